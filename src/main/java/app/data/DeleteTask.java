/*
 * Background task that deletes the item given as the first argument through the DAO. Any exception
 * is printed and swallowed, so the task still ends with null, and the log line appears only after
 * the delete succeeds.
 */
package app.data;

import android.os.AsyncTask;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.database.daos.UploadDataDao;

import model.UploadItem;

/**
 * Remove a record from the database
 */
public final class DeleteTask extends AsyncTask<UploadItem, Void, Void> {

    private UploadDataDao mAsyncTaskDao;

    public DeleteTask(UploadDataDao dao) {
        mAsyncTaskDao = dao;
    }

    @Override
    public Void doInBackground(final UploadItem... params) {
        try {
            mAsyncTaskDao.delete(params[0]);
            Logger.info(DataRepository.getTag(), "Operation Deletion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
