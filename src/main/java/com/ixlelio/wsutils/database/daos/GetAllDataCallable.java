/*
 * Loads every upload_queue_table row as UploadItem objects for the LiveData returned by
 * UploadDataDaoImpl.getAllData. Room's invalidation tracker calls call() again each time the table
 * changes, reusing the same query object for every run. Each row is read column by column into a
 * new UploadItem. The media and thumbnail paths are turned into files through FileConverter. The
 * query is handed back to Room's pool only in finalize.
 */
package com.ixlelio.wsutils.database.daos;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import converters.FileConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import model.UploadItem;

public final class GetAllDataCallable implements Callable<List<UploadItem>> {
    final UploadDataDaoImpl dao;
    final RoomSQLiteQuery statement;

    public GetAllDataCallable(UploadDataDaoImpl dao, RoomSQLiteQuery stmt) {
        this.dao = dao;
        this.statement = stmt;
    }

    /**
     * The statement is kept across repeated calls, so it can't be released in call(). It goes back
     * to the pool when this callable is garbage-collected.
     */
    @Override
    public void finalize() {
        this.statement.release();
    }

    @Override
    public List<UploadItem> call() {
        // Runs the shared query on the DAO's database. The false flag leaves the cursor uncopied,
        // and there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(UploadDataDaoImpl.getDb(this.dao), this.statement, false, null);
        try {
            // Column positions are looked up once per call rather than per row. A missing column
            // throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfContainer = CursorUtil.getColumnIndexOrThrow(_cursor, "container");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfAutofeature = CursorUtil.getColumnIndexOrThrow(_cursor, "autofeature");
            // Sized to the row count, so an empty table returns an empty list, never null.
            final List<UploadItem> _result = new ArrayList<UploadItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                // container and type go through the constructor. Every other field, id included,
                // is set afterwards through setters.
                final UploadItem _item = new UploadItem(_tmpContainer, _tmpType);
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpState = _cursor.getInt(_cursorIndexOfState);
                _item.setState(_tmpState);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMedia)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMedia);
                }
                // The stored media path string becomes a file through FileConverter; the thumbnail
                // is read the same way below.
                _item.setMedia(FileConverter.toFile(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfThumbnail);
                }
                _item.setThumbnail(FileConverter.toFile(_tmp_1));
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _item.setDescription(_tmpDescription);
                final String _tmpAutofeature;
                if (_cursor.isNull(_cursorIndexOfAutofeature)) {
                    _tmpAutofeature = null;
                } else {
                    _tmpAutofeature = _cursor.getString(_cursorIndexOfAutofeature);
                }
                _item.setAutofeature(_tmpAutofeature);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor even when a column lookup or a converter throws.
            _cursor.close();
        }
    }
}
