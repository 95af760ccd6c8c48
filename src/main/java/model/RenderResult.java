package model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** One rendered slice of a PDF page, as RenderHandler.renderPage returns it. */
public final class RenderResult {
  /**
   * Only the references are final. The bitmap is shared, not copied, so recycling it affects every
   * holder of this result.
   */
  public final int page;
  public final Bitmap bitmap;
  public final RectF bounds;
  public final boolean thumbnail;
  public final int cacheOrder;

  public RenderResult(int page, Bitmap bitmap, RectF bounds, boolean thumbnail, int cacheOrder) {
    this.page = page;
    this.bitmap = bitmap;
    this.bounds = bounds;
    this.thumbnail = thumbnail;
    this.cacheOrder = cacheOrder;
  }
}
