/*
 * Checks the PDF viewer on two routes. One is the drawer's entry, which opens the reader directly.
 * The other is a tapped row of the documents list, which opens a reader that next takes. The first
 * route also compares the cached file with the bytes the backend stores.
 */
package com.ixlelio.wsutils.fragments.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's PDF entry, or a PDF tapped in a PDF list, downloads the document from the backend, caches it and hands it to the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest extends AppRun {

    @Test
    public void downloadsCachesAndShowsThePdf() throws Exception {
        WorldShaking shell = shell(false);
        WSFragmentActivity reader = drawer(shell, "Programmheft");
        PDFView pdf = reader.findViewById(WsUtilsViewIds.pdfView);
        // The page count stays at 0 until the document reaches the viewer, so the wait ends once
        // it is loaded.
        waitFor(() -> pdf.getPageCount() > 0, 20000);
        assertEquals("the viewer has the document's page", 1, pdf.getPageCount());

        Map<String, byte[]> files = stored("files");
        // The cache name is wscache_604800_, then the hex of the address's String.hashCode, then
        // the file name. It must match the app's naming exactly, or reading it below fails.
        File cached = new File(reader.getCacheDir(), "wscache_604800_" + Integer.toHexString("https://media.example/files/doc.pdf".hashCode()) + "_doc.pdf");
        // Byte-for-byte equality shows the cache holds the download unchanged.
        assertArrayEquals("the cached copy is the backend's file", files.get("doc.pdf"), Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void aPdfTappedInTheListOpensWithItsPages() throws Exception {
        WSFragmentActivity list = drawer(shell(false), "Dokumente");
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 0, 20000);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        WSFragmentActivity reader = next(list, WSFragmentActivity.class);
        PDFView pdf = reader.findViewById(WsUtilsViewIds.pdfView);
        waitFor(() -> pdf.getPageCount() > 0, 20000);
        assertEquals("the viewer has the listed document's page", 1, pdf.getPageCount());
    }
}
