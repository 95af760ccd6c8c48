/*
 * Keeps one Room database for the upload queue, built on the first call to getDatabase and shared
 * after that. Its DAO, reached through data(), works on upload_queue_table.
 */
package com.ixlelio.wsutils.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixlelio.wsutils.database.daos.UploadDataDao;

public abstract class WSDatabase extends RoomDatabase {
    private static final String TAG = WSDatabase.class.getName();
    private static final String UPLOAD_QUEUE_DATABASE = "database";
    public static final String UPLOAD_QUEUE_TABLE = "upload_queue_table";
    private static volatile WSDatabase INSTANCE;

    public WSDatabase() {
    }

    public abstract UploadDataDao data();

    public static WSDatabase getDatabase(final Context context)
    {
        // The unlocked check skips the lock once the instance exists. The locked check stops two
        // threads that both passed the first check from building it twice. The volatile field
        // makes the finished instance visible to other threads.
        if (INSTANCE == null)
        {
            synchronized (WSDatabase.class)
            {
                if (INSTANCE == null)
                {
                    // Using the application context keeps the singleton from holding on to a
                    // shorter-lived Activity.
                    RoomDatabase.Builder<WSDatabase> builder = Room.databaseBuilder(
                            context.getApplicationContext(),
                            WSDatabase.class,
                            UPLOAD_QUEUE_DATABASE
                    );
                    // If the stored schema version differs and no migration is registered, Room
                    // drops and recreates the tables, so queued rows are lost.
                    builder.fallbackToDestructiveMigration();
                    INSTANCE = builder.build();
                }
            }
        }
        return INSTANCE;
    }
}
