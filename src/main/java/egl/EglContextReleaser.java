package egl;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import eglcore.EglConstants;
import eglcore.EglContextWrapper;
import eglcore.EglSurfaceWrapper;

/**
 * Holder for EGL state.
 */
public final class EglContextReleaser extends EglContextBase {
    public EglContextReleaser(EGLContext _context) {
        super(new EglContextWrapper(_context));
    }

    /**
     * Unbinds first, then destroys the context, releases this thread's EGL state and terminates
     * the display. The fields are reset afterwards, so a second call skips every EGL call.
     */
    public final void release() {
        if (this.display != EglConstants.NO_DISPLAY) {
            final EglSurfaceWrapper NO_SURFACE = EglConstants.NO_SURFACE;
            final EglContextWrapper NO_CONTEXT = EglConstants.NO_CONTEXT;
            // The context must stop being current before it is destroyed, or EGL only marks it for
            // deletion.
            EGL14.eglMakeCurrent(this.display.display, NO_SURFACE.surface, NO_SURFACE.surface, NO_CONTEXT.context);
            EGL14.eglDestroyContext(this.display.display, this.context.context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.display.display);
        }

        this.display = EglConstants.NO_DISPLAY;
        this.context = EglConstants.NO_CONTEXT;
        this.surface = null;
    }

    @Override
    public final void finalize() {
        // A no-op if release was already called, since display is then NO_DISPLAY.
        release();
    }
}
