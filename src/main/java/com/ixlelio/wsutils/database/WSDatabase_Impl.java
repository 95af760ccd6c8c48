package com.ixlelio.wsutils.database;

import android.content.Context;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.e_2;
import androidx.room.o0_2;
import androidx.room.r_2;

import com.ixlelio.wsutils.database.daos.UploadDataDao;
import com.ixlelio.wsutils.database.daos.UploadDataDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import t1.b_2;
import t1.d_2;
import t1.f_2;

import u1.l_2;

@SuppressWarnings("unchecked")
public final class WSDatabase_Impl extends WSDatabase {
    private volatile UploadDataDao _uploadDataDao;

    @Override
    public r_2 createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new r_2(this, _shadowTablesMap, _viewTables, "upload_queue_table");
    }

    @Override
    public void clearAllTables() {
        // The table is cleared inside a transaction so a failure leaves the rows intact.
        super.assertNotMainThread();
        final b_2 _db = ((l_2) super.getOpenHelper()).f();
        try {
            super.beginTransaction();
            _db.k("DELETE FROM `upload_queue_table`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction must end before the checkpoint and VACUUM, because SQLite refuses
            // VACUUM inside an open transaction.
            super.endTransaction();
            _db.T("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when A() is false.
            if (!_db.A()) {
                _db.k("VACUUM");
            }
        }
    }

    @Override
    public f_2 createOpenHelper(e_2 config) {
        // Both hash strings must match the identity hash that createAllTables writes into
        // room_master_table. The 2 given here is the schema version.
        final o0_2 _openCallback = new o0_2(config, new WSDatabaseOpenDelegate(this, 2), "89a177f1d64f4ec94504dfb2d736b17a", "7a2e6700883ed95ab861b9f425168cab");
        final Context _context = config.a;
        final String _name = config.b;
        final d_2 _sqliteConfig = new d_2(_context, _name, _openCallback, false, false);
        return config.c.c(_sqliteConfig);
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

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(UploadDataDao.class, UploadDataDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * The DAO is created lazily and only once per database, using double-checked locking on the
     * volatile field.
     */
    @Override
    public UploadDataDao data() {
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
