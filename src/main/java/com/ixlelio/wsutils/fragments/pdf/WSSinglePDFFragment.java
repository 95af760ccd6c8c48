package com.ixlelio.wsutils.fragments.pdf;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Fragment that downloads a PDF document from a URL, keeps a copy of it in the
 * cache directory and displays it in a PDF view.
 * <p>
 * Cached copies older than the cache lifetime are deleted and downloaded again.
 */
public class WSSinglePDFFragment extends WSBaseFragment implements
        OnLoadCompleteListener,
        OnPageChangeListener,
        OnErrorListener,
        OnPageErrorListener {

    // =============================================================================================
    // Class-global variables
    // =============================================================================================

    private DefaultSettings     mSettings;
    private View                mView;
    private PDFView pdfView;
    private ProgressBar         progressBar, progressBarCyclic;
    /**
     * Cache lifetime of the file in seconds.
     */
    private Integer             mCacheLifetime = 604800;

    private String              mUrl;



    // =============================================================================================
    // Set up and initialization methods
    // =============================================================================================

    /**
     * Creates a new instance of this fragment.
     *
     * @param url           Document URL
     */
    public static WSSinglePDFFragment newInstance(String url) {
        WSSinglePDFFragment fragment = new WSSinglePDFFragment();
        fragment.mUrl = url;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        mStyle = mSettings.getSettings().getStyle();
        // This lets the document rotate with the device in every direction while this fragment is
        // created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. However, getPDF below runs again
        // each time and starts a new download task.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_single_pdf, container, false);
        }

        try{
            pdfView=mView.findViewById(WsUtilsViewIds.pdfView);
            progressBar=mView.findViewById(WsUtilsViewIds.progressBar);
            progressBarCyclic=mView.findViewById(WsUtilsViewIds.progressBar_cyclic);
            getPDF();
            if (mSettings != null) {
                mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // This is outside the try block. If the lookups above failed, the progress bars are null
        // here.
        if (mStyle != null && mStyle.getColors() != null) {
            progressBar.getProgressDrawable().setColorFilter(mStyle.getColors().getAccent_color(), PorterDuff.Mode.MULTIPLY);
            progressBarCyclic.getIndeterminateDrawable().setColorFilter(mStyle.getColors().getPrimary_color(), PorterDuff.Mode.MULTIPLY);
        }

        return mView;
    }


    // =============================================================================================
    // Methods
    // =============================================================================================

    private void getPDF() {
        new DownloadFileFromURL().execute(mUrl);
    }
    // =============================================================================================
    // Overridden parent methods
    // =============================================================================================

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("WSPDF", "onDestroy");
    }

    @Override
    public void loadComplete(int nbPages) {
        Logger.debug("WSPDF", "PDF LOADED!");
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        Logger.debug("WSPDF", "PDF PAGE CHANGED!");
    }

    @Override
    public void onError(Throwable t) {
        Logger.debug("WSPDF", "PDF COULD NOT BE LOADED!");
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Logger.debug("WSPDF", "PDF PAGE COULD NOT BE LOADED!");
    }



    // =============================================================================================
    // File Download
    // =============================================================================================
    /**
     * Downloading document file in background thread.
     * If a file was stored in cache, it is retrieved from there. A progress
     * bar displays the download progress.
     *
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, File> {

        /**
         * Downloading file in background thread.
         *
         * @param f_url DownloadURL
         */
        @Override
        public File doInBackground(String... f_url) {
            try {

                // Getting filename and date
                String   filename = getFileNameFromURL(mUrl, mCacheLifetime);
                Date     now      = new Date();
                // With the default 604800 seconds the cutoff is seven days before now; files last
                // modified before it count as stale.
                Date     mindate  = DateUtils.addSeconds(now, -mCacheLifetime);

                // Checking if a copy of the document already exists in
                // the cache directory. Once retrieved, the file is delivered
                // to the PDF viewer.
                File f = new File(mActivity.getCacheDir(), filename);
                // A missing file has lastModified 0, so it also lands here, and deleting it is
                // harmless. A file older than the lifetime is removed so that the exists check
                // below fails and a fresh copy is downloaded.
                if (f.lastModified() < mindate.getTime()) {
                    f.delete();
                }
                // Only a file younger than the lifetime survives to here, and it is returned
                // without any network access. "100" fills the progress bar at once.
                if (f.exists()) {
                    publishProgress("100");
                    return f;
                }


                // The download reads f_url[0], while the cache name above is built from mUrl. Both
                // come from getPDF, which passes mUrl, so they agree only while that stays so.
                URL url                = new URL(f_url[0]);
                URLConnection conn     = url.openConnection();
                conn.connect();

                // This will be used to display progress to the user
                int lengthOfFile       = conn.getContentLength();
                // Download the file
                InputStream input      = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output    = new FileOutputStream(f);

                byte       data[]      = new byte[1024];
                long       total       = 0;
                int        count;



                // Each 1024-byte chunk publishes a percentage. For example, 5120 bytes of 10240
                // gives 5120*100/10240 = 50. total is a long so total*100 cannot overflow for
                // large files.
                try {
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Publishing the progress
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        // Writing data to file
                        output.write(data, 0, count);
                    }

                    // Flushing output
                    output.flush();
                } catch (Exception e) {
                    // Do not keep an incomplete copy in the cache
                    f.delete();
                    output.close();
                    input.close();
                    throw e;
                }

                // Closing streams
                output.close();
                input.close();

                return f;


            } catch (Exception e) {
                Logger.error("SINGLEPDFREADER", e.getMessage());
            }

            return null;
        }

        /**
         * Before starting background thread.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Updating progress bars
         *
         * @param progress Download progress (in %)
         */
        @Override
        public void onProgressUpdate(String... progress) {
            // Setting progress percentage
            getProgressBar().setProgress(Integer.parseInt(progress[0]));
            getProgressBarCyclic().setProgress(Integer.parseInt(progress[0]));
            Logger.debug("WSSINGLEPDFREADER", progress[0]);
        }

        /**
         * After completing background task, the
         * PDF document is made visible and the progress
         * bars are hidden.
         *
         * @param result Pointer to the file
         */
        @Override
        public void onPostExecute(File result) {
            getProgressBar().setVisibility(View.GONE);
            getProgressBarCyclic().setVisibility(View.GONE);
            // Opening a PDF file from the given path
            if (result != null) {
                Logger.debug("WSSINGLEPDFREADER", result.getAbsolutePath());
                openPDF(result);
            }
        }

        /**
         * Builds the cache file name from the last path segment of the URL,
         * without query and fragment, prefixed with the cache lifetime and
         * a hash of the full URL.
         * Returns an empty string for a null or malformed URL or for a URL
         * that ends with its host.
         *
         * @param url       URL of the document
         * @param lifetime  Life time of the file
         * @return          filename filename including life-time extension
         */
        private String getFileNameFromURL(String url, Integer lifetime) {
            if (url == null) {
                return "";
            }
            try {
                URL resource = new URL(url);
                String host = resource.getHost();
                if (host.length() > 0 && url.endsWith(host)) {
                    // handle ...example.com
                    return "";
                }
            } catch(MalformedURLException e) {
                return "";
            }

            // lastIndexOf returns -1 when there is no slash, giving start 0. Example:
            // ".../docs/a.pdf?x=1#p" becomes "a.pdf".
            int startIndex = url.lastIndexOf('/') + 1;
            int length  = url.length();

            // find end index for ? or #
            int endIndex = url.lastIndexOf('?');
            if (endIndex == -1){
                endIndex = length;
            }

            int hashIndex = url.lastIndexOf('#');
            // A '#' before the '?' ends the name earlier. A '#' after it is ignored because the
            // query end already comes first.
            if (hashIndex != -1 && hashIndex < endIndex) {
                endIndex = hashIndex;
            }

            // calculate file name
            String filename = "wscache_" + Integer.toString(lifetime) + "_" + Integer.toHexString(url.hashCode()) + "_" + url.substring(startIndex, endIndex);

            return filename;
        }

        /**
         * Opens the file in the PDF view.
         *
         * @param f     Pointer to the file
         */
        private void openPDF(File f) {
            // configure the PDF view for the downloaded file and load it
            getPdfView().fromFile(f)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .enableDoubletap(true)
                    .swipeHorizontal(false)
                    .enableAntialiasing(true)
                    .spacing(0)
                    .enableAnnotationRendering(false)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .onLoad(WSSinglePDFFragment.this)
                    .onPageChange(WSSinglePDFFragment.this)
                    .onError(WSSinglePDFFragment.this)
                    .onPageError(WSSinglePDFFragment.this)
                    .load();
            // The zoom cap is applied after load() is called.
            getPdfView().setMaxZoom(120f);
        }
    }
    // =============================================================================================
    // Getters and setters
    // =============================================================================================

    private PDFView getPdfView() {
        return pdfView;
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private ProgressBar getProgressBarCyclic() {
        return progressBarCyclic;
    }

}
