/*
 * Declares the upload-queue operations UploadDataDaoImpl carries out on upload_queue_table:
 * insert, update, delete by item or id, clear, and read by id or as observable data.
 */
package com.ixlelio.wsutils.database.daos;

import androidx.lifecycle.LiveData;

import model.UploadItem;

public interface UploadDataDao {
    String TAG = "a";

    LiveData getAllData();

    long insert(UploadItem uploadDataModel);

    void update(UploadItem uploadItem);

    void delete(UploadItem uploadItem);

    void deleteById(long id);

    void deleteAll();

    UploadItem getDataById(int id);
}
