package exception;

/** A PDF page that could not be opened for rendering (RenderHandler.renderPage). */
public class RenderException extends Exception {
  /**
   * Index of the page that failed, for the caller to report.
   */
  public final int page;

  public RenderException(int page, Throwable cause) {
    super(cause);
    this.page = page;
  }
}
