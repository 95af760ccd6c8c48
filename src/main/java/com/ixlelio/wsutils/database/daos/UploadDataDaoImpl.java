package com.ixlelio.wsutils.database.daos;

import android.database.Cursor;
import android.support.v4.media.MediaBrowserCompat;

import androidx.lifecycle.d0_2;
import androidx.room.l0_2;
import androidx.room.m_2;
import androidx.room.p0_2;
import androidx.room.r_2;
import androidx.room.s0_2;
import androidx.room.v0_2;

import com.bumptech.glide.GlideBuilder$WaitForFramesAfterTrimMemory;

import converters.FileConverter;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import objects.UploadItem;

import t1.i_2;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class UploadDataDaoImpl implements UploadDataDao {
    private final l0_2 __db;

    private final androidx.room.g_2 __insertionAdapterOfUploadData;
    private final androidx.room.f_2 __deletionAdapterOfUploadData;
    private final androidx.room.f_2 __updateAdapterOfUploadData;

    private final v0_2 __preparedStmtOfDeleteById;
    private final v0_2 __preparedStmtOfDeleteAll;

    // All adapters and statements are built once, bound to the same database, and reused for every
    // call.
    public UploadDataDaoImpl(l0_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfUploadData = new UploadDataInsertionAdapter(this,
                __db);
        this.__deletionAdapterOfUploadData = new UploadDataDeletionAdapter(this,
                __db);
        this.__updateAdapterOfUploadData = new UploadDataUpdateAdapter(this,
                __db);
        this.__preparedStmtOfDeleteById = new DeleteByIdStatement(this,
                __db);
        this.__preparedStmtOfDeleteAll = new DeleteAllStatement(this,
                __db);
    }

    public static l0_2 getDb(UploadDataDaoImpl dao) {
        return dao.__db;
    }

    @Override
    public long insert(final UploadItem uploadDataModel) {
        // Each write runs in its own transaction. If the adapter throws, endTransaction rolls back
        // because success was never set.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            final long _result = this.__insertionAdapterOfUploadData.insertAndReturnId(uploadDataModel);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(final UploadItem uploadItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfUploadData.handle(uploadItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(final UploadItem uploadItem) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfUploadData.handle(uploadItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteById(final long id) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts. It is released
        // only after the transaction ends, in finally, so it returns to the pool even on failure.
        final i_2 _stmt = this.__preparedStmtOfDeleteById.acquire();
        _stmt.H(1, id);
        this.__db.beginTransaction();
        try {
            _stmt.p();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Acquire and release follow the same pattern as deleteById, with no parameters to bind.
        final i_2 _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.p();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public d0_2 getAllData() {
        // Ordering by id ascending keeps the queue in insertion order, since AUTOINCREMENT ids
        // only grow.
        final String _sql = "SELECT * from upload_queue_table ORDER BY id ASC";
        final p0_2 _statement = p0_2.m(0, _sql);
        final r_2 _invalidationTracker = this.__db.getInvalidationTracker();
        final String[] _tableNames = {"upload_queue_table"};
        final GetAllDataCallable _callable = new GetAllDataCallable(this, _statement);
        // Every observed table name must be known to the invalidation tracker. An unknown name
        // throws IllegalArgumentException here rather than failing later when data is observed.
        final String[] _resolvedTables = _invalidationTracker.d(_tableNames);
        // every observed table must be known to the invalidation tracker
        for (String _table : _resolvedTables) {
            final Map _knownTables = _invalidationTracker.d;
            final String _lowerName = _table.toLowerCase(Locale.US);
            if (!_knownTables.containsKey(_lowerName)) {
                throw new IllegalArgumentException("There is no table with name ".concat(_table));
            }
        }
        final m_2 _liveDataContainer = _invalidationTracker.j;
        // The returned object reruns the callable with the same statement each time it re-queries.
        return new s0_2((l0_2) _liveDataContainer.a, _liveDataContainer, _callable, _resolvedTables);
    }

    // Reads the first matching row and returns null when there is none.
    @Override
    public UploadItem getDataById(final int id) {
        final String _sql = "SELECT * FROM upload_queue_table WHERE id = ?";
        final p0_2 _statement = p0_2.m(1, _sql);
        _statement.H(1, id);
        // The statement is bound before the check. A failed check leaves this statement
        // unreleased.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = GlideBuilder$WaitForFramesAfterTrimMemory.m(this.__db, _statement);
        try {
            final int _cursorIndexOfId = MediaBrowserCompat.f(_cursor, "id");
            final int _cursorIndexOfContainer = MediaBrowserCompat.f(_cursor, "container");
            final int _cursorIndexOfType = MediaBrowserCompat.f(_cursor, "type");
            final int _cursorIndexOfState = MediaBrowserCompat.f(_cursor, "state");
            final int _cursorIndexOfMedia = MediaBrowserCompat.f(_cursor, "media");
            final int _cursorIndexOfThumbnail = MediaBrowserCompat.f(_cursor, "thumbnail");
            final int _cursorIndexOfDescription = MediaBrowserCompat.f(_cursor, "description");
            final int _cursorIndexOfAutofeature = MediaBrowserCompat.f(_cursor, "autofeature");
            final UploadItem _result;
            if (_cursor.moveToFirst()) {
                final String _tmpContainer;
                if (_cursor.isNull(_cursorIndexOfContainer)) {
                    _tmpContainer = null;
                } else {
                    _tmpContainer = _cursor.getString(_cursorIndexOfContainer);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                _result = new UploadItem(_tmpContainer, _tmpType);
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpState = _cursor.getInt(_cursorIndexOfState);
                _result.setState(_tmpState);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMedia)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMedia);
                }
                _result.setMedia(FileConverter.toFile(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfThumbnail);
                }
                _result.setThumbnail(FileConverter.toFile(_tmp_1));
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _result.setDescription(_tmpDescription);
                final String _tmpAutofeature;
                if (_cursor.isNull(_cursorIndexOfAutofeature)) {
                    _tmpAutofeature = null;
                } else {
                    _tmpAutofeature = _cursor.getString(_cursorIndexOfAutofeature);
                }
                _result.setAutofeature(_tmpAutofeature);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // This statement is used once, so it is released right after the cursor is closed,
            // unlike the one in getAllData.
            _statement.r();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
