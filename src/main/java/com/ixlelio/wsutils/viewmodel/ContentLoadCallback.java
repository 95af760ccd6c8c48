package com.ixlelio.wsutils.viewmodel;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Content;

/**
 * Callback class to pass loaded content to the LiveData object of a ContentViewModel
 */
public final class ContentLoadCallback implements ThrowableCallback<Content> {

    /** ContentViewModel to trigger UI Updates by using LiveData object*/
    final ContentViewModel contentViewModel;

    @Override
    public void onSuccess(Content result) {
        // Pushes the loaded content into the view model's LiveData; this runs on the thread that
        // invokes the callback.
        ContentViewModel.getContentLiveData(contentViewModel).setValue(result);
    }

    public ContentLoadCallback(ContentViewModel contentViewModel) {
        this.contentViewModel = contentViewModel;
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors are only printed; the LiveData keeps its previous value, which may be null.
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
