/*
 * Holds the reusable compiled statement that deletes one upload_queue_table row by id.
 * UploadDataDaoImpl.deleteById binds the id as parameter 1 before running it.
 */
package com.ixlelio.wsutils.database.daos;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByIdStatement extends SharedSQLiteStatement {
    final UploadDataDaoImpl dao;

    public DeleteByIdStatement(UploadDataDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM upload_queue_table WHERE id = ?";
    }
}
