/*
 * Base fragment that loads one Content item by ID through WsApi.getContent and hands the result to
 * subclasses. Success stores the content and its ID in protected fields and then calls
 * onNewContent; failure logs the error and calls onNewContentError. Both hooks are empty here, so
 * subclasses override them to react, and they can read mContent inside onNewContent.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import androidx.collection.ArrayMap;

public class WSContentBaseFragment extends WSBaseFragment
{
    private static final String TAG = WSContentBaseFragment.class.getName();

    protected String mContentID;
    protected Content mContent;

    static String getLogTag()
    {
        return TAG;
    }

    /**
     * Gets a Content's info from its ID
     */
    public void getContent(String contentID)
    {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The ID is sent as the id request parameter.
        params.put("id", contentID);

        WsApi.getContent(getContext(), params, new ThrowableCallback<Content>()
        {
            @Override
            public void onSuccess(Content content)
            {
                mContent = content;
                // The stored ID is taken from the returned content, not from the requested
                // contentID argument.
                mContentID = mContent.getId();
                onNewContent();
            }

            @Override
            public void onError(Throwable throwable)
            {
                if (throwable != null) { Logger.error(getLogTag(), throwable.toString());}
                onNewContentError();
            }
        });
    }

    public void onNewContent() { }

    public void onNewContentError() { }

}
