/*
 * Renders PDF page slices into bitmaps on the thread of the Looper given to the constructor.
 * enqueueRender wraps a request in a RenderTask message, and handleMessage runs renderPage on it.
 * renderPage opens the page once under PdfFile.lock, draws the slice with pdfium through a reused
 * matrix and reused bounds, and returns a RenderResult. The result is posted to the view's UI
 * thread when postResults is set; otherwise its bitmap is recycled, and open failures reach
 * pdfView.onPageError on the UI thread.
 */
package pdf.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import exception.RenderException;
import model.RenderResult;
import tasks.RenderResultPost;

public final class RenderHandler extends Handler {
  public final PDFView pdfView;
  /**
   * These scratch objects are reused by every renderPage call without synchronization, so renders
   * must stay on the handler's single looper thread.
   */
  public final RectF viewBounds = new RectF();
  public final Rect roundedBounds = new Rect();
  public final Matrix renderMatrix = new Matrix();
  public boolean postResults = false;

  public RenderHandler(Looper looper, PDFView pdfView) {
    super(looper);
    this.pdfView = pdfView;
  }

  public final void enqueueRender(int pageNumber, float width, float height, RectF bounds, boolean thumbnail, int cacheOrder, boolean bestQuality) {
    sendMessage(obtainMessage(1, new RenderTask(width, height, bounds, pageNumber, thumbnail, cacheOrder, bestQuality)));
  }

  public final RenderResult renderPage(RenderTask task) throws RenderException {
    PdfFile pdf = this.pdfView.g;

    // open page
    int pageNumber = task.pageNumber;
    int documentPage = pdf.convertPageIndex(pageNumber);
    if (documentPage >= 0) {
      synchronized (PdfFile.lock) {
        // A page is opened at most once, and success or failure is stored in openedPages. A page
        // that failed earlier is not retried, and the check below then returns null for it.
        if (pdf.openedPages.indexOfKey(documentPage) < 0) {
          try {
            pdf.pdfiumCore.openPage(pdf.pdfDocument, documentPage);
            pdf.openedPages.put(documentPage, true);
          } catch (Exception e) {
            pdf.openedPages.put(documentPage, false);
            throw new RenderException(pageNumber, e);
          }
        }
      }
    }

    int w = Math.round(task.width);
    int h = Math.round(task.height);
    // Null is returned when a rounded dimension is 0 or the page is not marked open.
    if (w != 0 && h != 0 && pdf.openedPages.get(pdf.convertPageIndex(task.pageNumber), false)) {
      Bitmap render;

      // create bitmap
      try {
        // RGB_565 uses 2 bytes per pixel and has no alpha; ARGB_8888 uses 4 bytes per pixel.
        render = Bitmap.createBitmap(w, h, task.bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      } catch (IllegalArgumentException e) {
        Log.e("h4.r", "Cannot create bitmap", e);
        return null;
      }

      // map the page slice onto the bitmap area
      RectF pageSliceBounds = task.bounds;
      Matrix matrix = renderMatrix;
      matrix.reset();
      // The whole page is scaled so the slice fills the bitmap. With bounds (0.25, 0.5, 0.75, 1.0)
      // and a 200x100 bitmap, the matrix translates by (-50, -50) and scales by 2 on both axes, so
      // (0, 0, 200, 100) maps to (-100, -100, 300, 100): a 400x200 page drawn at (-100, -100).
      matrix.postTranslate(-pageSliceBounds.left * w, -pageSliceBounds.top * h);
      matrix.postScale(1 / pageSliceBounds.width(), 1 / pageSliceBounds.height());
      RectF viewBounds = this.viewBounds;
      viewBounds.set(0.0F, 0.0F, (float) w, (float) h);
      matrix.mapRect(viewBounds);
      viewBounds.round(roundedBounds);

      // render page
      int pagenum = task.pageNumber;
      Rect rbounds = roundedBounds;
      boolean renderAnnotations = task.renderAnnotations;
      int pageIndex = pdf.convertPageIndex(pagenum);
      pdf.pdfiumCore.renderPageBitmap(pdf.pdfDocument, render, pageIndex, rbounds.left, rbounds.top, rbounds.width(), rbounds.height(), renderAnnotations);

      return new RenderResult(task.pageNumber, render, task.bounds, task.thumbnail, task.cacheOrder);
    }
    return null;
  }

  @Override
  public final void handleMessage(Message message) {
    View view = this.pdfView;
    RenderTask task = (RenderTask) message.obj;

    try {
      RenderResult result = this.renderPage(task);
      // A null result (zero size, unopened page or failed bitmap) is dropped with no callback.
      if (result != null) {
        if (postResults) {
          view.post(new RenderResultPost(1, this, result));
        } else {
          result.bitmap.recycle();
        }
      }
    } catch (RenderException e) {
      view.post(() -> pdfView.onPageError(e));
    }

  }
}
