/*
 * Concrete WSDatabase that wires Room's machinery to the single upload_queue_table.
 * createOpenHelper builds the SQLite helper around a WSDatabaseOpenDelegate at schema version 2.
 * The delegate reports opens back through onDatabaseOpened, which starts invalidation tracking.
 * The invalidation tracker lets LiveData queries rerun on table changes. data() lazily creates one
 * shared UploadDataDaoImpl for this database.
 */
package com.ixlelio.wsutils.database;

import android.content.Context;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.ixlelio.wsutils.database.daos.UploadDataDao;
import com.ixlelio.wsutils.database.daos.UploadDataDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class WSDatabase_Impl extends WSDatabase {
    private volatile UploadDataDao _uploadDataDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only upload_queue_table is observed; there are no full-text-search shadow tables or
        // views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "upload_queue_table");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `upload_queue_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Checkpoints the write-ahead log into the main file after the transaction ends, so
            // the VACUUM that follows works on all committed pages.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only outside a transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 2 and the identity hash here must agree with createAllTables in the delegate. A
        // mismatch with the stored values triggers migration or, with
        // fallbackToDestructiveMigration, a wipe.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new WSDatabaseOpenDelegate(this, 2), "89a177f1d64f4ec94504dfb2d736b17a", "7a2e6700883ed95ab861b9f425168cab");
        final Context _context = config.context;
        final String _name = config.name;
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    // RoomDatabase's members are protected: these let WSDatabaseOpenDelegate, a separate class, reach them.
    List<? extends RoomDatabase.Callback> getCallbacks() {
        return mCallbacks;
    }

    void onDatabaseOpened(SupportSQLiteDatabase db) {
        // Stores the open handle in RoomDatabase's field and starts invalidation tracking on it.
        // LiveData from the DAO is only notified after this runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // UploadDataDaoImpl needs no type converters, so the list for its interface is empty.
        _typeConvertersMap.put(UploadDataDao.class, UploadDataDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public UploadDataDao data() {
        // Double-checked lazy creation on the volatile field gives every caller the same DAO per
        // database instance.
        if (_uploadDataDao != null) {
            return _uploadDataDao;
        } else {
            synchronized(this) {
                if(_uploadDataDao == null) {
                    _uploadDataDao = new UploadDataDaoImpl(this);
                }
                return _uploadDataDao;
            }
        }
    }
}
