// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc:android-pdf-viewer, not served; pdfium can't render here): opens the file, reports pages, draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pages are counted by matching page markers in the raw text, so pages kept in compressed object
 * streams are not counted, unlike in the library.
 */
public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private int pageCount, currentPage;
    private float maxZoom = 10f;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public class Configurator {
        private final File file;
        private int defaultPage, spacing;
        private boolean enableSwipe = true, enableDoubletap = true, swipeHorizontal, annotationRendering, antialiasing = true;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnErrorListener onError;
        private OnPageErrorListener onPageError;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * These settings are stored but never read, as nothing is drawn.
         */
        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator enableSwipe(boolean enable) { enableSwipe = enable; return this; }
        public Configurator enableDoubletap(boolean enable) { enableDoubletap = enable; return this; }
        public Configurator swipeHorizontal(boolean horizontal) { swipeHorizontal = horizontal; return this; }
        public Configurator enableAnnotationRendering(boolean enable) { annotationRendering = enable; return this; }
        public Configurator enableAntialiasing(boolean enable) { antialiasing = enable; return this; }
        public Configurator spacing(int dp) { spacing = dp; return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { pageFitPolicy = policy; return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }
        public Configurator onError(OnErrorListener l) { onError = l; return this; }
        public Configurator onPageError(OnPageErrorListener l) { onPageError = l; return this; }

        /** Reads the file and counts its pages; an unreadable or non-PDF file goes to the error listener. */
        public void load() {
            // Loading and every callback happen on the caller's thread before load returns,
            // whereas the library decodes in the background and reports afterwards.
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                String text = new String(bytes, StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF-")) throw new IOException("not a PDF file: " + file);
                int n = 0;
                for (Matcher m = PAGE.matcher(text); m.find(); ) n++;
                pageCount = n;
                currentPage = Math.max(0, Math.min(defaultPage, n - 1));
                if (onLoad != null) onLoad.loadComplete(n);
                if (n == 0) {
                    if (onPageError != null) onPageError.onPageError(0, new IOException("no pages in " + file));
                } else if (onPageChange != null) {
                    onPageChange.onPageChanged(currentPage, n);
                }
            } catch (IOException | RuntimeException e) {
                pageCount = 0;
                if (onError != null) onError.onError(e);
            }
        }
    }
}
