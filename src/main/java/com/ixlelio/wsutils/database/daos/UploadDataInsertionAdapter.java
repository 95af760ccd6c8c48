/*
 * Holds the INSERT SQL for upload_queue_table and binds the eight UploadItem fields to it in
 * column order. UploadDataDaoImpl.insert calls it through insertAndReturnId inside a transaction.
 */
package com.ixlelio.wsutils.database.daos;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import converters.FileConverter;

import model.UploadItem;

public final class UploadDataInsertionAdapter extends EntityInsertionAdapter {
    final UploadDataDaoImpl dao;

    public UploadDataInsertionAdapter(UploadDataDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key picks a fresh id. An
        // id of 7, for example, is stored as 7. OR ABORT makes a duplicate id, or NULL in a NOT
        // NULL column, fail the statement with an exception instead of replacing or skipping the
        // row.
        return "INSERT OR ABORT INTO `upload_queue_table` (`id`,`container`,`type`,`state`,`media`,`thumbnail`,`description`,`autofeature`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (UploadItem) item);
    }

    public void bind(SupportSQLiteStatement statement, UploadItem uploadItem) {
        // Parameters 1 to 8 follow the column list in createQuery. Reordering either one alone
        // stores values in the wrong columns.
        statement.bindLong(1, uploadItem.getId());
        if (uploadItem.getContainer() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, uploadItem.getContainer());
        }
        if (uploadItem.getType() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, uploadItem.getType());
        }
        statement.bindLong(4, uploadItem.getState());
        // Files are stored as path strings through FileConverter. A null result leaves the
        // nullable media column empty.
        final String _tmp = FileConverter.toPath(uploadItem.getMedia());
        if (_tmp == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, _tmp);
        }
        final String _tmp_1 = FileConverter.toPath(uploadItem.getThumbnail());
        if (_tmp_1 == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, _tmp_1);
        }
        if (uploadItem.getDescription() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, uploadItem.getDescription());
        }
        if (uploadItem.getAutofeature() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, uploadItem.getAutofeature());
        }
    }
}
