/*
 * Holds one int that serves as a minimum height for size filtering and as the value that zza
 * passes to zzma.zzh. Through the two-argument constructor, the same int can also hold the handle
 * of a freshly compiled OpenGL ES shader.
 */
package geometry;

import android.opengl.GLES20;

import com.google.android.gms.internal.ads.zzem;
import com.google.android.gms.internal.ads.zzly;
import com.google.android.gms.internal.ads.zzma;

import com.otaliastudios.opengl.core.Egloo;

public final class MinHeightFilter implements zzem, SizeFilter {

  public final int minHeight;

  public MinHeightFilter(int minHeight) {
    this.minHeight = minHeight;
  }

  /**
   * Only the int argument is kept; the long and zzly arguments are ignored.
   */
  public MinHeightFilter(int width, long zza, zzly zzd) {
    this.minHeight = width;
  }

  /**
   * GLES20 calls need a current GL context on the calling thread.
   */
  public MinHeightFilter(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    Egloo.checkGlError("glCreateShader type=" + type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] compiled = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
    // On failure the info log is read before the shader is deleted, because deleting it first
    // would lose the log.
    if (compiled[0] == 0) {
      String error = "Could not compile shader " + type + ": '"
              + GLES20.glGetShaderInfoLog(shader) + "' source: " + source;
      GLES20.glDeleteShader(shader);
      throw new RuntimeException(error);
    }
    // The compiled shader handle is stored in minHeight.
    this.minHeight = shader;
  }

  public final boolean accepts(Size size) {
    return size.height >= this.minHeight;
  }

  @Override
  public void zza(Object obj) {
    ((zzma) obj).zzh(this.minHeight);
  }

}
