/*
 * Base fragment for screens built around a bottom sheet: onCreateView inflates the subclass's main
 * layout once and then runs initUI once per instance. initUI applies an optional top margin, finds
 * the sheet container, fills it with the content layout and forwards sheet state changes to
 * overridable hook methods. Subclasses set mainLayoutRessource, and optionally
 * bottomSheetLayoutRessource and hastTopMargin, before onCreateView runs; mSettings and mStyle
 * come from WSBaseFragment.
 */
package com.ixlelio.wsutils.fragments.bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.behaviors.LockableBottomSheetBehavior;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSBaseFragment;

public class WSBottomSheetBaseFragment extends WSBaseFragment {
    /**
     * Behavior attached to the bottomsheet_container view; it stays null when the main layout has
     * no such view, so subclasses must check it before locking the sheet or changing its state.
     */
    protected LockableBottomSheetBehavior sheetBehavior;
    protected ConstraintLayout bottomSheet;
    protected ConstraintLayout bottomSheetContent;
    protected View handleBar;
    protected View mView;

    /**
     * Guards initUI so it runs only once per fragment instance, even when onCreateView is called
     * again with the cached mView.
     */
    private boolean UIAllreadyInitialized = false;

    protected int mainLayoutRessource;
    /**
     * A value of zero or below skips inflation and hides the sheet container instead.
     */
    protected int bottomSheetLayoutRessource = R.layout.bottomsheet_emtpy_content;

    protected Boolean hastTopMargin = true;

    public WSBottomSheetBaseFragment() {

    }

    public void initUI(Bundle savedInstanceState) {
        if (hastTopMargin) {
            // The params only exist when inflate received a non-null container, so with no
            // container this step is skipped; they must be FrameLayout params or the cast fails.
            FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
            if (rootLayoutParams != null) {
                rootLayoutParams.topMargin = DefaultSettings.getInstance().getTopMargin(getContext());
                mView.setLayoutParams(rootLayoutParams);
            }
        }

        bottomSheet = mView.findViewById(R.id.bottomsheet_container);

        if (bottomSheet != null) {
            // The container in the layout must declare a LockableBottomSheetBehavior, otherwise
            // this cast throws.
            sheetBehavior = (LockableBottomSheetBehavior) BottomSheetBehavior.from(bottomSheet);

            // Inflate bottom sheet content into the container
            if (bottomSheetLayoutRessource > 0) {
                // Passing the container as root attaches the inflated content to it directly.
                bottomSheetContent = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(bottomSheetLayoutRessource, bottomSheet);
                bottomSheet.setVisibility(View.VISIBLE);
            } else {
                bottomSheet.setVisibility(View.GONE);
            }


            sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onSlide(@NonNull View bottomSheet, float newState) {
                    onBottomSheetSlide(newState);
                }

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                    // Only these five states reach the hooks; any other state, such as half
                    // expanded, is ignored.
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            onBottomSheetCollapsed();
                            break;
                        case BottomSheetBehavior.STATE_DRAGGING:
                            onBottomSheetDragging();
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            onBottomSheetExpanded();
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            onBottomSheetHidden();
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            onBottomSheetSettling();
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is read here and again in onCreateView if it is still null there.
        if (mSettings != null) {
            mStyle = mSettings.getSettings().getStyle();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the inflated view keeps the sheet, its behavior and the registered callback when
        // the fragment's view is created again, for example after returning from the back stack.
        if (mView == null) {
            mView = inflater.inflate(mainLayoutRessource, container, false);
        }

        handleBar = mView.findViewById(R.id.bottomsheet_handlebar);
        if (handleBar != null) {
            // Moves the handle bar to the top of its parent's drawing order so sibling views do
            // not cover it.
            handleBar.bringToFront();
        }

        // Init Colors
        if (mSettings != null && mStyle == null) { // fall back in case onCreate did not set mStyle
            mStyle = mSettings.getSettings().getStyle();
        }

        if (!UIAllreadyInitialized) {
            initUI(savedInstanceState);
            UIAllreadyInitialized = true;
        }

        return mView;
    }

    /**
     * Empty hooks for subclasses to override, called from the sheet callback registered in initUI.
     */
    public void onBottomSheetDragging() {
    }

    public void onBottomSheetCollapsed() {
    }

    public void onBottomSheetExpanded() {
    }

    public void onBottomSheetHidden() {
    }

    public void onBottomSheetSettling() {
    }

    public void onBottomSheetSlide(float newState) {
    }

}
