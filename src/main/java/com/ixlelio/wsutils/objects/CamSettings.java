/*
 * Carries one set of camera options as plain fields: camera id, display orientation, quality,
 * target and origin sizes, ratio, mode, an overlay file and matrix, and several text labels.
 * String getters turn null into an empty string, and the numeric fields start from fixed defaults.
 * The overlay matrix is kept as a float array and converted to and from an android.graphics.Matrix
 * in the setter and getter, so the object itself holds only plain values.
 */
package com.ixlelio.wsutils.objects;

import android.graphics.Matrix;

import java.io.File;

public class CamSettings {
    /**
     * These are values for the mode field. mode starts at 0, which equals MODE_FULLSCREEN.
     */
    public static final int MODE_FULLSCREEN = 0;
    public static final int MODE_SQUARE = 1;

    private static final String TAG = CamSettings.class.getName();
    /**
     * Kept as text rather than a boolean, starting as "0". isAuto_feature returns this text, and a
     * null value reads back as an empty string.
     */
    private String auto_feature = "0";
    /**
     * The overlay matrix as its 9 values, which the Gson copy for the worker keeps.
     */
    private float[] matrix;
    private File overlay_file;
    private String container = "", object_type = "", description = "", screen_name = "", tag = "", color = "", message_key = "";
    private int camera_id = 0, display_orientation = 0, quality = 100, target_size = 400, origin_width = 0, origin_height = 0, target_width = 400, target_height = 400, mode = 0;
    private float ratio = 1.0f;

    public int getCamera_id() {
        return camera_id;
    }

    /**
     * Each String getter in this class returns an empty string in place of null, so a field set to
     * null reads back as empty.
     */
    public String getColor() {
        return color == null ? "" : color;
    }

    public String getContainer() {
        return container == null ? "" : container;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public int getDisplay_orientation() {
        return display_orientation;
    }

    /**
     * Builds a fresh Matrix from the stored nine values on every call, so changing the returned
     * Matrix does not alter these settings. Returns null until setMatrix has been called.
     */
    public Matrix getMatrix() {
        if (matrix == null) {
            return null;
        }
        Matrix values = new Matrix();
        values.setValues(matrix);
        return values;
    }

    public String getMessage_key() {
        return message_key == null ? "" : message_key;
    }

    public int getMode() {
        return mode;
    }

    public String getObject_type() {
        return object_type == null ? "" : object_type;
    }

    public int getOrigin_height() {
        return origin_height;
    }

    public int getOrigin_width() {
        return origin_width;
    }

    public File getOverlay_file() {
        return overlay_file;
    }

    public int getQuality() {
        return quality;
    }

    public float getRatio() {
        return ratio;
    }

    public String getScreen_name() {
        return screen_name == null ? "" : screen_name;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public int getTarget_height() {
        return target_height;
    }

    public int getTarget_size() {
        return target_size;
    }

    public int getTarget_width() {
        return target_width;
    }

    public String isAuto_feature() {
        return auto_feature == null ? "" : auto_feature;
    }

    public void setAuto_feature(String auto_feature) {
        this.auto_feature = auto_feature;
    }

    public void setCamera_id(int camera_id) {
        this.camera_id = camera_id;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay_orientation(int display_orientation) {
        this.display_orientation = display_orientation;
    }

    /**
     * Copies the nine values out of the given Matrix into a new array, so later changes to the
     * caller's Matrix are not seen here. The argument must be non-null, since getValues is called
     * on it.
     */
    public void setMatrix(Matrix matrix) {
        this.matrix = new float[9];
        matrix.getValues(this.matrix);
    }

    public void setMessage_key(String message_key) {
        this.message_key = message_key;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public void setOrigin_height(int origin_height) {
        this.origin_height = origin_height;
    }

    public void setOrigin_width(int origin_width) {
        this.origin_width = origin_width;
    }

    public void setOverlay_file(File overlay_file) {
        this.overlay_file = overlay_file;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Sets the same screen_name field that getScreen_name reads.
     */
    public void setScreenname(String screen_name) {
        this.screen_name = screen_name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTarget_height(int target_height) {
        this.target_height = target_height;
    }

    public void setTarget_size(int target_size) {
        this.target_size = target_size;
    }

    public void setTarget_width(int target_width) {
        this.target_width = target_width;
    }

    @Override
    public String toString() {
        // The matrix entry prints the array reference from Object.toString, not its nine values;
        // use getMatrix to inspect them.
        return "CamSettings {" +
                "container=\'" + container + "\', " +
                "object_type=\'" + object_type + "\', " +
                "camera_id=\'" + camera_id + "\', " +
                "display_orientation=\'" + display_orientation + "\', " +
                "description=\'" + description + "\', " +
                "screen_name=\'" + screen_name + "\', " +
                "tag=\'" + tag + "\', " +
                "quality=\'" + quality + "\', " +
                "target_size=\'" + target_size + "\', " +
                "ratio=\'" + ratio + "\', " +
                "origin_width=\'" + origin_width + "\', " +
                "origin_height=\'" + origin_height + "\', " +
                "target_width=\'" + target_width + "\', " +
                "target_height=\'" + target_height + "\', " +
                "mode=\'" + mode + "\', " +
                "auto_feature=\'" + auto_feature + "\', " +
                "overlay_file=\'" + overlay_file + "\', " +
                "matrix=\'" + matrix + "\', " +
                "color=\'" + color + "\', " +
                "message_key=\'" + message_key + "\'" +
                '}';
    }

}
