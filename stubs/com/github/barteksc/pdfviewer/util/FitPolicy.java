// Stand-in for android-pdf-viewer's FitPolicy (com.github.barteksc:android-pdf-viewer, not served).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
