/*
 * Shows a poll's title, description and list of questions, all taken from one content record. The
 * poll's content id comes from the fragment arguments, and getContent sends it to WSAPI2. When the
 * request succeeds, the result is stored in mContent, the two text views are filled and the list
 * items are replaced with the content's sub-items. Tapping an item opens it through
 * WSFragmentActivity, and refresh repeats the same request.
 */
package com.ixlelio.wsutils.fragments.polls;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

/**
 * Fragment to display a list of poll questions
 */
public class WSPollsListFragment extends WSBaseFragment {
    private View                        mView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private RecyclerView mRecyclerView;

    /**
     * Adapter holding the sub-content items of the poll.
     */
    private ContentAdapter              mContentAdapter;
    private ItemActionListener2 mOnItemClickListener;

    /**
     * Poll content to which the questions belong to.
     */
    private String                      mContentId      = "";
    /**
     * Stays null until the first successful request; it is kept when the view is rebuilt so the
     * title can be shown before a new response arrives.
     */
    private Content                     mContent;


    /**
     * Creates a fragment listing the questions of a poll.
     * @param contentid     Poll content id
     * @return WSPollsListFragment
     */
    public static WSPollsListFragment newInstance(String contentid, boolean fromMenu) {
        WSPollsListFragment fragment = new WSPollsListFragment();
        // The field is set directly, and the id is also saved in the arguments, which onCreateView
        // reads back when the fragment is recreated by the framework.
        fragment.mContentId = contentid;
        Bundle args = new Bundle();
        args.putString("contentid", contentid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments take precedence over the field, so a recreated fragment, whose fields start at
        // their defaults, still gets its id.
        if (getArguments() != null && getArguments().containsKey("contentid")) {
            mContentId = getArguments().getString("contentid");
        }
        // The view is inflated only once and reused, but the child views and adapter below are
        // looked up and rebuilt on every call.
        if (mView == null) {
            mView   = inflater.inflate(R.layout.fragment_polls_list, container, false);
        }

        mTitleTextView                         = mView.findViewById(WsUtilsViewIds.pollsListTitleTextView);
        mDescriptionTextView          =mView.findViewById(WsUtilsViewIds.pollsListDescriptionTextView);
        mRecyclerView                        = mView.findViewById(WsUtilsViewIds.pollsListRecyclerview);


        // Opens the clicked poll question
        mOnItemClickListener = new ItemActionListener2() {
            @Override
            public void onActionClick(View actionView, int position, int id){
            }

            @Override
            public void onItemClick(View itemView, int position) {
                // The cast relies on the adapter holding only the Content sub-items added in
                // onSuccess.
                Content content = (Content) mContentAdapter.get(position);
                WSFragmentActivity.launchPollContent(mActivity, content);
            }
        };
        // A new adapter replaces any earlier one, so the list stays empty until getContent's
        // response refills it.
        mContentAdapter      = new ContentAdapter(mActivity, 43, false);
        mContentAdapter.setOnItemClickListener(mOnItemClickListener);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mContentAdapter);


        ThemeColorUtils.setFontType(mTitleTextView, GNTTextView.FONT_TYPE_BOLD, null);
        ThemeColorUtils.setTextSize(mTitleTextView, 26f, mActivity);

        ThemeColorUtils.setFontType(mDescriptionTextView, GNTTextView.FONT_TYPE_REGULAR, null);
        ThemeColorUtils.setTextSize(mDescriptionTextView, 18f, mActivity);

        // Fills the header from an earlier response right away; setUI repeats this once fresh data
        // arrives.
        if(mContent != null){
            mTitleTextView.setText(mContent.getTitle());
            mDescriptionTextView.setText((mContent.getContent()));
        }

        // Get content
        getContent();
        return mView;
    }



    /**
     * Overrides the refresh method and calls getContent() to retrieve
     * the latest information from the online database
     */
    @Override
    public void refresh() {
        // Lets the base class do its own refresh first, then requests the poll again.
        super.refresh();
        getContent();


    }

    /**
     * Communication to the API to receive content from an API call.
     */
    private void getContent() {
        // With an empty id no request is made and the header and list keep their current state.
        if (!mContentId.equals("")) {
            ArrayMap params = new ArrayMap();
            WSAPI2.getContent2(getContext(),
                    mContentId,
                    params,
                    Content.class,
                    new VolleyCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            // The result is cast without a check, so it assumes getContent2
                            // returns the Content class passed above.
                            mContent = (Content) result;
                            setUI();

                            // Clearing before addAll replaces the list instead of appending, so
                            // repeated refreshes do not duplicate questions.
                            mContentAdapter.clear();
                            mContentAdapter.addAll((ArrayList) mContent.getSubcontent());
                            mContentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A failed request is only logged; the previous title, description and
                            // list stay on screen.
                            if (error != null) {
                                Logger.debug("pollslist getContent error");
                            }
                        }
                    });
        }
    }

    private void setUI(){
        // Does nothing until a response has been stored, so it cannot clear the header with empty
        // values.
        if(mContent != null){
            mTitleTextView.setText(mContent.getTitle());
            mDescriptionTextView.setText(mContent.getContent());
        }
    }
}
