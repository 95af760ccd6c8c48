/*
 * Shows a webcam either as a web page or as a zoomable image. The choice depends on whether the
 * content's settings hold a webcam provider with a URL. onCreateView inflates only on its first
 * call and keeps the view. With a provider URL it loads the web layout and opens that page in a
 * WebView. Otherwise it uses the image layout and has Picasso load the content's image into a
 * PhotoView. After a successful load, the callback goes through the static onImageLoaded to set
 * the zoom limits.
 */
package com.ixlelio.wsutils.fragments.webcams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Displays an Imageview or a webview
 */

public class WSWebcamWebViewFragment extends WSBaseFragment {

  ///////////////////////////////////////////////////////////////////////////
  // MARK: VARS
  ///////////////////////////////////////////////////////////////////////////

  private Content mContent;

  private View mView;
  /**
   * Assigned only in the image branch; it stays null when the web layout is used.
   */
  private PhotoView mImageView;
  private WebView mWebView;

  ///////////////////////////////////////////////////////////////////////////
  // MARK: STATIC
  ///////////////////////////////////////////////////////////////////////////

  public static WSWebcamWebViewFragment newInstance(Content content, boolean isInWebView) {
    WSWebcamWebViewFragment f = new WSWebcamWebViewFragment();

    f.mContent = content;

    return f;
  }

  ///////////////////////////////////////////////////////////////////////////
  // MARK: PRIVATE METHODS
  ///////////////////////////////////////////////////////////////////////////

  private void setPhotoViewSettings() {
    // The image can zoom from its fitted size (1x) up to three times that, with 2x as the middle
    // step.
    final float DEFAULT_MIN_SCALE = 1.0f;
    final float DEFAULT_MID_SCALE = 2.0f;
    final float DEFAULT_MAX_SCALE = 3.0f;

    mImageView.setMinimumScale(DEFAULT_MIN_SCALE);
    mImageView.setMediumScale(DEFAULT_MID_SCALE);
    mImageView.setMaximumScale(DEFAULT_MAX_SCALE);
  }

  private void setupImageViewType() {

    // The assignment inside the condition stores the looked-up view. The image loads only when
    // that view exists, content was given and the image string is not empty.
    if ((mImageView = mView.findViewById(WsUtilsViewIds.image)) != null && mContent != null && !mContent.getImage().isEmpty()) {
      Picasso.get()
              .load(mContent.getImage())
              .into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                  // Zoom limits are applied only after a successful load, so a failed load leaves
                  // PhotoView's own defaults in place.
                  onImageLoaded(WSWebcamWebViewFragment.this);
                }

                @Override
                public void onError(Exception e) {

                }
              });
    }
  }

  private void setupWebViewType(String url) {

    mWebView = mView.findViewById(WsUtilsViewIds.webcamWebView);
    // Pages that rely on scripts or browser storage need these two settings to run.
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setDomStorageEnabled(true);
    // With a plain WebViewClient set, links followed inside the page load in this WebView instead
    // of being handed to another app.
    mWebView.setWebViewClient(new WebViewClient());

    mWebView.loadUrl(url);
  }

  ///////////////////////////////////////////////////////////////////////////
  // MARK: STATIC CALLBACKS
  ///////////////////////////////////////////////////////////////////////////

  public static void onImageLoaded(WSWebcamWebViewFragment f) {
    // This static entry point takes the fragment explicitly and forwards to its private zoom
    // setup.
    f.setPhotoViewSettings();
  }

  ///////////////////////////////////////////////////////////////////////////
  // MARK: OVERRIDE METHODS
  ///////////////////////////////////////////////////////////////////////////

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // The first call decides between the web layout and the image layout. Later calls return the
    // cached view unchanged.
    if (mView == null) {

      String url = null;

      // url stays null when there is no content or no provider, and then the image layout is used.
      // A provider whose URL is null also falls back to the image.
      if (mContent != null && mContent.getSettings().getWebcamProvider() != null)
        url = mContent.getSettings().getWebcamProvider().getUrl();

      if (url == null) {
        mView = inflater.inflate(R.layout.fragment_image_view, container, false);
        setupImageViewType();
      } else {
        mView = inflater.inflate(R.layout.fragment_webcamwebview, container, false);
        setupWebViewType(url);
      }
    }

    return mView;
  }

}
