/*
 * Background task that updates the item given as the first argument through the DAO. Any exception
 * is printed and swallowed, so the task still ends with null, and the log line appears only after
 * the update succeeds.
 */
package app.data;

import android.os.AsyncTask;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.database.daos.UploadDataDao;

import model.UploadItem;

/**
 * Update a record from the database
 */
public final class UpdateTask extends AsyncTask<UploadItem, Void, Void> {

    private UploadDataDao mAsyncTaskDao;

    public UpdateTask(UploadDataDao dao) {
        mAsyncTaskDao = dao;
    }

    @Override
    public Void doInBackground(final UploadItem... params) {
        try {
            mAsyncTaskDao.update(params[0]);
            Logger.info(DataRepository.getTag(), "Operation Update");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
