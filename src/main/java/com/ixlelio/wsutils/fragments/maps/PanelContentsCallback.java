/*
 * Receives the answer to WSPanelMapFragment.loadContents and turns it into the next panel page. On
 * success it keeps the very first answer as the fragment's initial content and replaces the full
 * content. It then picks the page type from the selected category and pushes the page without
 * animation. Half a second later it schedules a one-time screen reset through PanelTaskRunnable.
 * It shares the stack, the selected category and the flags with the fragment through static
 * accessors and package-visible fields. On error it pushes an empty page and lets
 * handleBackPressed pop it.
 */
package com.ixlelio.wsutils.fragments.maps;

import android.os.Handler;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.Contents;

/**
 * Callback for the content request: on success it builds the first stack page for the current
 * category level, and on error it pushes a page with no content and goes back.
 */
class PanelContentsCallback implements VolleyCallback<Contents> {
  final WSPanelMapFragment outerFragment;

  public PanelContentsCallback(WSPanelMapFragment fragment) {
    super();
    outerFragment = fragment;
  }

  @Override
  public void onSuccess(Contents contents) {
    // A null or empty list is ignored entirely: no content is stored, no page is pushed and no
    // reset is scheduled.
    if (contents.getContents() != null)
      if (contents.getContents().size() > 0) {
        // Only the first successful response is kept as the initial content, so later responses
        // replace the full content but never this snapshot.
        if (WSPanelMapFragment.getFullInitialContent(outerFragment) == null) {
          WSPanelMapFragment.setFullInitialContent(outerFragment, contents);
          // Distances are set only when a session location exists; otherwise the initial content
          // keeps whatever distances it already had.
          if (WSWorldShaking.sessionLocation != null)
            WSPanelMapFragment.getFullInitialContent(outerFragment)
                    .setDistances(WSWorldShaking.sessionLocation.getLatitude(), WSWorldShaking.sessionLocation.getLongitude());

        }
        // fullContent always follows the latest answer, whatever the current level.
        WSPanelMapFragment.setFullContent(outerFragment, contents.getContents());
        // Each new page disables the half-expanded panel state before it is opened.
        outerFragment.halfExpandedAllowed = false;
        WSPanelMapFragment.StackPage page;
        // For example, a selected category with two subcategories gives a "catview" page listing
        // them. A selected leaf category gives "catitemsview". No selection gives "maincatview"
        // with all categories.
        if (WSPanelMapFragment.getSelectedCategory(outerFragment) != null) {
          // A selected category with subcategories shows them; one without subcategories shows its
          // items directly.
          if (WSPanelMapFragment.getSelectedCategory(outerFragment).getSubcategories().size() > 0) {
            page = outerFragment.new StackPage("catview", WSPanelMapFragment.getSelectedCategory(outerFragment).getSubcategories(), contents);
          } else {
            page = outerFragment.new StackPage("catitemsview", null, contents);
          }
        } else {
          page = outerFragment.new StackPage("maincatview", WSPanelMapFragment.getCategories2(outerFragment), contents);
          // The offline map is requested only from the top-level view, once, and only after the
          // map and its style object are available.
          if (!outerFragment.offlineMapDone && WSPanelMapFragment.getMapboxMap(outerFragment) != null && WSPanelMapFragment.getMapboxMap(outerFragment).getStyle() != null) {
            // The bounds come from this page's items. If none has coordinates they are null, and
            // downloadOffline returns without setting offlineMapDone, so a later answer can try
            // again.
            WSPanelMapFragment.downloadOfflineMap(outerFragment, WSPanelMapFragment.getMapboxMap(outerFragment).getStyle(), WSPanelMapFragment.StackPage.getContentBounds(page));
          }
        }
        // Pages added from a response are opened without animation.
        this.addStackPage(page, Boolean.valueOf(false));
        (new Handler()).postDelayed(new PanelTaskRunnable(this, 0), 500L);
      }
  }

  // Invoked by PanelTaskRunnable once the delayed reset is due.
  public static void runDelayedReset(PanelContentsCallback callback) {
    // The reset is scheduled after every successful answer that has items. Because the flag lives
    // on the fragment, all callbacks created for one fragment share it.
    callback.resetFirstScreen();
  }

  /**
   * Resets the screen at most once per fragment, because the flag is cleared after the first
   * reset.
   */
  private void resetFirstScreen() {
    if (outerFragment.isFirstResetScreen) {
      outerFragment.resetScreen();
      outerFragment.isFirstResetScreen = false;
    }

  }

  /**
   * The page is pushed first and popped again if it cannot be opened, so the stack never keeps a
   * page that was not shown.
   */
  public void addStackPage(WSPanelMapFragment.StackPage page, Boolean animate) {
    // openStackPage returns false when the fragment's view is gone or the page has nothing to
    // show.
    WSPanelMapFragment.getStack(outerFragment).add(page);
    if (!WSPanelMapFragment.openStackPage(outerFragment, page, animate))
      WSPanelMapFragment.getStack(outerFragment).remove(WSPanelMapFragment.getStack(outerFragment).size() - 1);
  }

  @Override
  public void onError(VolleyError error) {
    // The pushed page has no contents and is popped again at once by handleBackPressed, which
    // reopens the page below with its category. If the stack was empty before, the new page is the
    // only entry, so it is neither popped nor opened.
    if (WSPanelMapFragment.getSelectedCategory(outerFragment) != null) {
      WSPanelMapFragment.getStack(outerFragment).add(outerFragment.new StackPage("catview", WSPanelMapFragment.getSelectedCategory(outerFragment).getSubcategories(), null));
    } else {
      WSPanelMapFragment.getStack(outerFragment).add(outerFragment.new StackPage("maincatview", WSPanelMapFragment.getCategories2(outerFragment), null));
    }

    outerFragment.handleBackPressed();
  }
}
