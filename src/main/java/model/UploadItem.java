/*
 * Room entity where each field is a column and the File fields are stored through FileConverter.
 * The constructor sets only container and type; Room fills id on insert, and the other fields come
 * from setters or from Room when a row is read. toString leaves out description and autofeature.
 */
package model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import converters.FileConverter;

import java.io.File;

/**
 * One row of the upload queue (upload_queue_table): a picture ("PIC"), video ("VID") or text
 * ("TXT") for a container, with its state (2 = uploading, 1 = failed and waiting for a retry).
 */
@Entity(tableName = "upload_queue_table")
@TypeConverters(FileConverter.class)
public class UploadItem {

    /**
     * With autoGenerate, 0 counts as unset, so Room assigns a new key when the item is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    @NonNull
    @ColumnInfo(name = "container")
    private String container;

    @NonNull
    @ColumnInfo(name = "type")
    private String type;

    /**
     * A new item starts at 0 until setState is called.
     */
    @ColumnInfo(name = "state")
    private int state;

    @ColumnInfo(name = "media")
    private File media;

    @ColumnInfo(name = "thumbnail")
    private File thumbnail;

    @NonNull
    @ColumnInfo(name = "description")
    private String description;

    /**
     * Same rule as description: setAutofeature has to be called before insertion.
     */
    @NonNull
    @ColumnInfo(name = "autofeature")
    private String autofeature;

    /**
     * Room builds rows read from the table with this constructor, matching its parameters to the
     * container and type columns by name, and sets the other fields through their setters.
     */
    public UploadItem(@NonNull String container, @NonNull String type) {
        this.container = container;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getContainer() {
        return container;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public File getMedia() {
        return media;
    }

    public void setMedia(File media) {
        this.media = media;
    }

    public File getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    public void setDescription(@NonNull String description) {
        this.description = description;
    }

    @NonNull
    public String getAutofeature() {
        return autofeature;
    }

    public void setAutofeature(@NonNull String autofeature) {
        this.autofeature = autofeature;
    }

    @NonNull
    @Override
    public String toString() {
        return "UploadItem{id=" + id + ", container=" + container + ", type=" + type + ", state=" + state
                + ", media=" + media + ", thumbnail=" + thumbnail + "}";
    }
}
