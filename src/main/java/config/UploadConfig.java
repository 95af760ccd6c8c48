package config;

/**
 * Upload settings: with COMPRESS, WSVideoUploadWorker re-encodes a video (VideoCompressor) before
 * posting it.
 */
public final class UploadConfig {

    /**
     * A compile-time constant, so code branching on it is fixed when the app is built.
     */
    public static final boolean COMPRESS = true;

    private UploadConfig() {
    }
}
