/*
 * Background insert of the first argument. The log line is written before the insert runs, and the
 * id returned by the DAO becomes the task result that the callback form of DataRepository.insert
 * reads through get().
 */
package app.data;

import android.os.AsyncTask;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.database.daos.UploadDataDao;

import model.UploadItem;

/**
 * Insert into the database a {@link UploadItem}
 */
public final class InsertTask extends AsyncTask<UploadItem, Void, Long> {

    private UploadDataDao mAsyncTaskDao;

    public InsertTask(UploadDataDao dao) {
        mAsyncTaskDao = dao;
    }

    @Override
    public Long doInBackground(final UploadItem... params) {
        Logger.info(DataRepository.getTag(), "Operation Insertion");
        return mAsyncTaskDao.insert(params[0]);
    }

}
