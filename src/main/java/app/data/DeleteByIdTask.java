/*
 * Background task that deletes the record whose id is the first argument; any others are ignored.
 * Any exception is printed and swallowed, so the task still ends with null, and the log line is
 * written only after a successful delete.
 */
package app.data;

import android.os.AsyncTask;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.database.daos.UploadDataDao;

/**
 * Delete {@link UploadItem} by id asynchronous operation
 */
public final class DeleteByIdTask extends AsyncTask<Integer, Void, Void> {

    private UploadDataDao mAsyncTaskDao;

    public DeleteByIdTask(UploadDataDao dao) {
        mAsyncTaskDao = dao;
    }

    @Override
    public Void doInBackground(final Integer... params) {
        try {
            mAsyncTaskDao.deleteById(params[0]);
            Logger.info(DataRepository.getTag(), "Operation Deletion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
