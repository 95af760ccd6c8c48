package egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.util.Log;

import android.opengl.EGLExt;

import com.otaliastudios.opengl.internal.EglConfig;
import com.otaliastudios.opengl.internal.EglDisplay;
import kotlin.jvm.internal.Intrinsics;

public abstract class EglConfigChooser {
    /**
     * Chooses an RGBA8888 EGLConfig for the given display.
     *
     * @param display    EGL display we choose config for.
     * @param glVersion  OpenGL ES major version; 3 or higher also requests ES3 support.
     * @param recordable Whether the config must be recordable.
     * @return Config, or null if none matched.
     */
    public static EglConfig chooseConfig(EglDisplay display, int glVersion, boolean recordable) {
        Intrinsics.checkNotNullParameter(display, "display");
        int renderableType;
        int[] attribList;
        int[] numConfigs;
        EGLConfig[] tempConfigs;
        boolean result;

        // For 3 or higher, a config must support both ES2 and ES3.
        if (glVersion >= 3) {
            renderableType = EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR;
        } else {
            renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        }
        attribList = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RENDERABLE_TYPE, renderableType, recordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, recordable ? 1 : 0, EGL14.EGL_NONE};
        EglConfig[] checkedConfigs = new EglConfig[1];
        numConfigs = new int[1];
        // There is only one slot, so at most the first matching config is returned.
        tempConfigs = new EGLConfig[1];
        // When recordable is false, the recordable pair becomes EGL_NONE, 0, and that EGL_NONE
        // ends the list early. The trailing EGL_NONE ends it when recordable is true.
        result = EGL14.eglChooseConfig(display.getNative(), attribList, 0, tempConfigs, 0, tempConfigs.length, numConfigs, 0);
        if (result) {
            for (int i = 0; i < tempConfigs.length; i++) {
                EGLConfig config = tempConfigs[i];
                checkedConfigs[i] = config == null ? null : new EglConfig(config);
            }
        }
        // A successful call with zero matches still returns true. The slot then stays null, so
        // null comes back without a warning.
        if (!result) {
            Log.w("EglConfigChooser", "Unable to find RGB8888 / " + glVersion + " EGLConfig");
            return null;
        } else {
            return checkedConfigs[0];
        }
    }
}
