package com.ixlelio.wsutils.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.objects.Content;

import androidx.collection.ArrayMap;

/**
 * ViewModel class for content handling
 *
 */
public final class ContentViewModel extends AndroidViewModel {

    private static final String TAG = "com.ixlelio.wsutils.viewmodel.c";

    /** ID of current Content */
    private String mId = "";

    /** Content LiveData */
    private MutableLiveData<Content> mContent;

    /** Application context */
    private Context mContext;

    /**
     * Constructor of ContentViewModel
     *
     * @param application Parent Application class
     */
    public ContentViewModel(Application application) {
        super(application);
        mContent = new MutableLiveData<>();
        mContext = application.getApplicationContext();
    }

    /**
     * Loads content as LiveData object by using WsApi helper class
     *
     * @param id ID of current Content
     */
    private void loadContent(String id) {

        try {
            ArrayMap<String, String> requestParams = new ArrayMap<>();
            requestParams.put("id", id);

            // The callback writes into mContent, so the result reaches every observer of the
            // LiveData returned by getContent.
            WsApi.getContent(mContext, requestParams, new ContentLoadCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Getter for content LiveData
     *
     * @param id ID of current Content
     * @return content LiveData object
     */
    public MutableLiveData<Content> getContent(String id) {

        // A null id is stored as an empty string so later reloads and the request parameter never
        // carry null.
        if (null == id) {
            id = "";
        }
        mId = id;

        // Content is fetched only on the first call or while nothing has loaded yet; a different
        // id passed later is stored but does not trigger a reload until updateContent is called.
        if (mContent.getValue() == null) {
            loadContent(mId);
        }

        return mContent;
    }

    /**
     * Updates content LiveData object 
     * calling the loadContent method
     */
    public void updateContent() {
        // Reloads with the id stored by the last getContent call, which is empty if getContent was
        // never called.
        loadContent(mId);
    }

    /**
     * Static accessor that lets the callback class reach the private LiveData.
     */
    public static MutableLiveData<Content> getContentLiveData(ContentViewModel contentViewModel) {
        return contentViewModel.mContent;
    }
}
