/*
 * Wraps a platform EGLContext and tears down the EGL state it holds when released.
 */
package egl;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import com.otaliastudios.opengl.internal.EglContext;
import com.otaliastudios.opengl.internal.EglKt;
import com.otaliastudios.opengl.internal.EglSurface;

/**
 * Holder for EGL state.
 */
public final class EglContextReleaser extends EglContextBase {
    public EglContextReleaser(EGLContext _context) {
        super(new EglContext(_context));
    }

    public final void release() {
        // Teardown runs only while a display is set: unbind the current surfaces and context,
        // destroy the context, release the thread's EGL state, then terminate the display.
        if (this.display != EglKt.getEGL_NO_DISPLAY()) {
            final EglSurface NO_SURFACE = EglKt.getEGL_NO_SURFACE();
            final EglContext NO_CONTEXT = EglKt.getEGL_NO_CONTEXT();
            EGL14.eglMakeCurrent(this.display.getNative(), NO_SURFACE.getNative(), NO_SURFACE.getNative(), NO_CONTEXT.getNative());
            EGL14.eglDestroyContext(this.display.getNative(), this.context.getNative());
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.display.getNative());
        }

        // Fields are reset even when no display was set, so a repeated release, such as from
        // finalize, skips teardown.
        this.display = EglKt.getEGL_NO_DISPLAY();
        this.context = EglKt.getEGL_NO_CONTEXT();
        this.surface = null;
    }

    @Override
    public final void finalize() {
        release();
    }
}
