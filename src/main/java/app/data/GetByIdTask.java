/*
 * Background lookup returning the DAO's record for the first id argument. Callers read it through
 * get(), as DataRepository.getDataById does, and exceptions are not caught here.
 */
package app.data;

import android.os.AsyncTask;

import com.ixlelio.wsutils.database.daos.UploadDataDao;

import model.UploadItem;

/**
 * Get {@link UploadItem} by id asynchronous operation
 */
public final class GetByIdTask extends AsyncTask<Integer, Void, UploadItem> {

    private UploadDataDao mAsyncTaskDao;

    public GetByIdTask(UploadDataDao dao) {
        mAsyncTaskDao = dao;
    }

    @Override
    public UploadItem doInBackground(final Integer... params) {
        return mAsyncTaskDao.getDataById(params[0]);
    }

}
