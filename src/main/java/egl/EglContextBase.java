/*
 * Sets up EGL in the constructor: it gets the default display, initializes it, picks a config for
 * OpenGL ES 2 and creates a context that shares objects with sharedContext. The display, context
 * and config stay in fields for subclasses. Failing to get the display, to initialize it or to
 * find a config throws RuntimeException.
 */
package egl;

import android.opengl.EGL14;

import com.otaliastudios.opengl.core.Egloo;
import com.otaliastudios.opengl.internal.EglConfig;
import com.otaliastudios.opengl.internal.EglContext;
import com.otaliastudios.opengl.internal.EglDisplay;
import com.otaliastudios.opengl.internal.EglKt;

/**
 * EGL state of an OpenGL ES 2 context on the default display, shared with the given context.
 */
public abstract class EglContextBase {

    /**
     * No-display and no-context placeholders, which the constructor overwrites.
     */
    protected EglDisplay display = EglKt.getEGL_NO_DISPLAY();
    protected EglContext context = EglKt.getEGL_NO_CONTEXT();
    /**
     * The config the context was made with.
     */
    protected EglConfig surface;

    protected EglContextBase(EglContext sharedContext) {
        display = EglKt.eglGetDefaultDisplay();
        if (display.equals(EglKt.getEGL_NO_DISPLAY())) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // EGL writes the version numbers into these one-element arrays; nothing reads them
        // afterwards.
        int[] major = new int[1];
        int[] minor = new int[1];
        if (!EglKt.eglInitialize(display, major, minor)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        EglConfig config = EglConfigChooser.chooseConfig(display, 2, false);
        if (config == null) {
            throw new RuntimeException("Unable to find a suitable EGLConfig");
        }
        // The attribute list asks for client version 2 to match the chosen config and ends with
        // EGL_NONE.
        context = EglKt.eglCreateContext(display, config, sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE});
        // Checks the creation call for an EGL error before the config is stored.
        Egloo.checkEglError("eglCreateContext (2)");
        surface = config;
    }
}
