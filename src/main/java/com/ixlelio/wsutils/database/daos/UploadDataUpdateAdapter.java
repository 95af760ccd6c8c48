/*
 * Holds the UPDATE SQL for upload_queue_table and binds an UploadItem's fields to it.
 * UploadDataDaoImpl.update calls it through handle inside a transaction, rewriting the row whose
 * id equals the item's id.
 */
package com.ixlelio.wsutils.database.daos;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import converters.FileConverter;

import model.UploadItem;

public final class UploadDataUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    final UploadDataDaoImpl dao;

    public UploadDataUpdateAdapter(UploadDataDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // The statement sets every column, id included, and selects the row by the final id
        // parameter. OR ABORT turns a constraint failure into an exception.
        return "UPDATE OR ABORT `upload_queue_table` SET `id` = ?,`container` = ?,`type` = ?,`state` = ?,`media` = ?,`thumbnail` = ?,`description` = ?,`autofeature` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (UploadItem) item);
    }

    public void bind(SupportSQLiteStatement statement, UploadItem uploadItem) {
        // Parameters 1 to 8 mirror the insertion adapter's binding and the SET column order.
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
        // The WHERE id takes the same value as parameter 1. The id therefore never changes, and an
        // item whose id has no row updates nothing.
        statement.bindLong(9, uploadItem.getId());
    }
}
