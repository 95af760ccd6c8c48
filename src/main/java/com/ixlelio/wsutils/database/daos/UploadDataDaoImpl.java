/*
 * Carries out UploadDataDao against the RoomDatabase passed in. Each write opens a transaction,
 * runs its adapter or shared statement, marks success and ends the transaction. A failure
 * therefore rolls the write back. getDataById reads synchronously on the caller's thread.
 * getAllData instead hands a GetAllDataCallable to the invalidation tracker, so reads happen
 * whenever upload_queue_table changes while the LiveData is observed. getDb exposes the database
 * to that callable.
 */
package com.ixlelio.wsutils.database.daos;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import converters.FileConverter;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.UploadItem;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class UploadDataDaoImpl implements UploadDataDao {
    private final RoomDatabase __db;

    // The three adapters hold the insert, delete and update SQL with their binding of UploadItem
    // fields. They are created once and reuse their compiled statements.
    private final EntityInsertionAdapter __insertionAdapterOfUploadData;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUploadData;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfUploadData;

    // Shared statements are acquired before use and must be released afterwards, so a later call
    // can reuse the compiled statement.
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public UploadDataDaoImpl(RoomDatabase __db) {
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

    // Static accessor that lets GetAllDataCallable, a separate class, run its query on this DAO's
    // private database.
    public static RoomDatabase getDb(UploadDataDaoImpl dao) {
        return dao.__db;
    }

    @Override
    public long insert(final UploadItem uploadDataModel) {
        // Room's guard against running this blocking call inside a suspending transaction; it
        // throws rather than risk a deadlock.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the new row id. An item with id 0 gets an id chosen by SQLite. If the item's
            // id already exists, the insert aborts and throws; because setTransactionSuccessful is
            // never reached, endTransaction rolls back.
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
            // Matches the row by the item's id and overwrites every column with the item's current
            // fields. An id with no row changes nothing.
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
            // Deletes by the item's id only; its other fields are ignored.
            this.__deletionAdapterOfUploadData.handle(uploadItem);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteById(final long id) {
        this.__db.assertNotSuspendingTransaction();
        // Binding happens before the transaction starts. Release sits in finally after
        // endTransaction, so the statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, id);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Returning the statement lets the next deleteById reuse the compiled SQL instead of
            // preparing it again.
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData getAllData() {
        // Ascending id order puts older queued items first.
        final String _sql = "SELECT * from upload_queue_table ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final InvalidationTracker _invalidationTracker = this.__db.getInvalidationTracker();
        final String[] _tableNames = {"upload_queue_table"};
        final GetAllDataCallable _callable = new GetAllDataCallable(this, _statement);
        // The false flag means the query runs outside a transaction. The LiveData reruns the
        // callable whenever upload_queue_table is invalidated, and only while it is active.
        return _invalidationTracker.createLiveData(_tableNames, false, _callable);
    }

    @Override
    public UploadItem getDataById(final int id) {
        final String _sql = "SELECT * FROM upload_queue_table WHERE id = ?";
        // The query is taken from Room's pool with one bind slot, so it must be released in the
        // finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfContainer = CursorUtil.getColumnIndexOrThrow(_cursor, "container");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfAutofeature = CursorUtil.getColumnIndexOrThrow(_cursor, "autofeature");
            final UploadItem _result;
            // Because id is the primary key, at most one row matches. No match returns null rather
            // than throwing.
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
            // Unlike GetAllDataCallable, this one-shot query is done with its statement, so it is
            // released straight away.
            _statement.release();
        }
    }

    // No type converters are needed by this DAO; WSDatabase_Impl reports this empty list to Room.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
