/*
 * Shared access point to the upload-item table. The constructor fetches the DAO and its live list
 * once, and each write or lookup is handed to a new AsyncTask wrapping that DAO. Plain writes
 * return at once. The callback insert and getDataById block the caller on get() until the
 * background work ends. The task classes log under the tag this class exposes.
 */
package app.data;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.ixlelio.wsutils.database.WSDatabase;
import com.ixlelio.wsutils.database.daos.UploadDataDao;

import java.util.List;

import model.UploadItem;

/**
 * Singleton repository running the database operations in background tasks.
 */
public final class DataRepository {

    private static final String TAG = "h";
    /**
     * Created lazily by getInstance. The second null check inside the lock stops two threads that
     * passed the first check from both creating an instance.
     */
    private static DataRepository INSTANCE;
    private UploadDataDao mDao;

    /**
     * Fetched once in the constructor; getAllData hands out this same LiveData each time.
     */
    private LiveData<List<UploadItem>> mAllData;

    public DataRepository(final Application application) {
        WSDatabase db = WSDatabase.getDatabase(application);
        mDao = db.data();
        mAllData = mDao.getAllData();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The application argument is used only by the first call that creates the instance; later
     * calls ignore it.
     */
    public static DataRepository getInstance(final Application application) {
        if (INSTANCE == null) {
            synchronized (DataRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataRepository(application);
                }
            }
        }
        return INSTANCE;
    }

    public LiveData<List<UploadItem>> getAllData() {
        return mAllData;
    }

    public void insert(UploadItem item) {
        new InsertTask(mDao).execute(item);
    }

    /**
     * Insert a new {@link UploadItem}, wait for the result and report via callback
     * the id of the inserted record if successful, otherwise an error.
     **/
    public void insert(UploadItem item, final InsertCallback callback) {
        // get() blocks the calling thread until the insert finishes. If it throws, the
        // callback receives onError.
        long id = 0;
        try {
            id = new InsertTask(mDao).execute(item).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            // Only a positive id counts as success, so the initial 0 left by a failed get()
            // reaches onError. A null callback means the result is dropped.
            if (id > 0) {
                callback.onSuccess(id);
            } else {
                callback.onError();
            }
        }
    }

    public void update(UploadItem item) {
        new UpdateTask(mDao).execute(item);
    }

    public void delete(UploadItem item) {
        new DeleteTask(mDao).execute(item);
    }

    public void deleteById(int id) {
        new DeleteByIdTask(mDao).execute(id);
    }

    public void deleteAll() {
        new DeleteAllTask(mDao).execute();
    }

    /**
     * Blocks until the lookup ends. It returns null if the task throws, otherwise whatever the DAO
     * returned.
     */
    public UploadItem getDataById(int id) {
        UploadItem item = null;
        try {
            item = new GetByIdTask(mDao).execute(id).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public boolean exists(int id) {
        UploadItem item = getDataById(id);
        // True only when a record came back and its id equals the one asked for. For example,
        // exists(5) is false when the lookup yields null.
        return item != null && (id == item.getId());
    }

}
