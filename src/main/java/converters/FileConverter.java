package converters;

import androidx.room.TypeConverter;

import java.io.File;

/**
 * Room converter for the upload queue: a {@link File} is stored as its absolute path.
 */
public final class FileConverter {

    private FileConverter() {
    }

    @TypeConverter
    public static File toFile(String path) {
        // Null maps to null both ways, so an empty column stays empty.
        return path == null ? null : new File(path);
    }

    @TypeConverter
    public static String toPath(File file) {
        // Stored absolute, so a relative File reads back as its absolute path.
        return file == null ? null : file.getAbsolutePath();
    }
}
