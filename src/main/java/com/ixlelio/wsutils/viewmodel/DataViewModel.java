package com.ixlelio.wsutils.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import model.UploadItem;
import app.data.DataRepository;

/**
 * ViewModel class for receiving data (incomming Webshare) from room database
 *
 */
public final class DataViewModel extends AndroidViewModel {

    private static final String TAG = "d";

    /** Parent Application class */
    private Application mApplication;

    /**
     * DataViewModel constructor method
     *
     * @param application Parent Application class
     */
    public DataViewModel(Application application) {
        super(application);
        mApplication = application;
    }

    /**
     * Deleting data from database
     *
     * @param uploadItem data from database
     */
    public void delete(UploadItem uploadItem) {
        // Every method looks up the repository singleton through the application, so this view
        // model holds no database state of its own.
        DataRepository.getInstance(mApplication).delete(uploadItem);
    }

    /**
     * Deleting all data from database
     */
    public void deleteAll() {
        DataRepository.getInstance(mApplication).deleteAll();
    }

    /**
     * Getting all data from database
     */
    public LiveData getAllData() {
        // The returned LiveData comes from the repository and is not typed here.
        return DataRepository.getInstance(mApplication).getAllData();
    }

    /**
     * Getting data (incomming Webshare) from room database by id
     *
     * @param dataId ID of data
     * @return Requested data by id
     */
    public UploadItem getDataById(int dataId) {
        // Returns the item directly rather than as LiveData, so the call runs on the caller's
        // thread.
        return DataRepository.getInstance(mApplication).getDataById(dataId);
    }

    /**
     * Saving data in room database
     *
     * @param uploadItem New data to save
     */
    public void insert(UploadItem uploadItem) {
        DataRepository.getInstance(mApplication).insert(uploadItem);
    }
}
