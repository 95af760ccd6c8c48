package app.data;

/**
 * Insert {@link UploadItem} callback
 */
public interface InsertCallback {

    /**
     * Called when the insert returns a zero or negative id.
     */
    void onError();

    /**
     * Receives the new row id, which is always above zero.
     */
    void onSuccess(long id);

}
