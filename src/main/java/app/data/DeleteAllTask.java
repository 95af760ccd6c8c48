/*
 * Background task that clears all upload items through the DAO and then logs the operation. Unlike
 * the other delete tasks, it lets any exception from the DAO propagate.
 */
package app.data;

import android.os.AsyncTask;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.database.daos.UploadDataDao;

/**
 * Delete all {@link UploadItem} asynchronous operation
 */
public final class DeleteAllTask extends AsyncTask<Void, Void, Void> {

    private UploadDataDao mAsyncTaskDao;

    public DeleteAllTask(UploadDataDao dao) {
        mAsyncTaskDao = dao;
    }

    @Override
    public Void doInBackground(final Void... params) {
        mAsyncTaskDao.deleteAll();
        Logger.info(DataRepository.getTag(), "Operation delete all");
        return null;
    }

}
