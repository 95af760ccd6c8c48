/*
 * Describes one slice to render; every field is final except renderAnnotations, which the
 * constructor leaves false.
 */
package pdf.render;

import android.graphics.RectF;

/** One page slice queued on RenderHandler (the message's obj). */
public final class RenderTask {
  public final float width;
  public final float height;
  public final RectF bounds;
  public final int pageNumber;
  public final boolean thumbnail;
  public final int cacheOrder;
  public final boolean bestQuality;
  /**
   * Can be set after construction, before the task is handled.
   */
  public boolean renderAnnotations;

  public RenderTask(float width, float height, RectF bounds, int pageNumber, boolean thumbnail, int cacheOrder, boolean bestQuality) {
    this.width = width;
    this.height = height;
    this.bounds = bounds;
    this.pageNumber = pageNumber;
    this.thumbnail = thumbnail;
    this.cacheOrder = cacheOrder;
    this.bestQuality = bestQuality;
  }
}
