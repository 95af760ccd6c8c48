// Stand-in for android-pdf-viewer's OnPageChangeListener (com.github.barteksc:android-pdf-viewer, not served).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
