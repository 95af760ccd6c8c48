/*
 * Holds the delete-by-id SQL for UploadItem and binds each item to it. UploadDataDaoImpl.delete
 * uses it inside its transaction.
 */
package com.ixlelio.wsutils.database.daos;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import model.UploadItem;

public final class UploadDataDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    final UploadDataDaoImpl dao;

    public UploadDataDeletionAdapter(UploadDataDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `upload_queue_table` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (UploadItem) item);
    }

    public void bind(SupportSQLiteStatement statement, UploadItem uploadItem) {
        // Only the primary key is bound, so any item carrying the same id deletes that row.
        statement.bindLong(1, uploadItem.getId());
    }
}
