/*
 * Holds the reusable compiled "delete every upload_queue_table row" statement.
 * UploadDataDaoImpl.deleteAll acquires it, runs it and releases it.
 */
package com.ixlelio.wsutils.database.daos;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllStatement extends SharedSQLiteStatement {
    final UploadDataDaoImpl dao;

    public DeleteAllStatement(UploadDataDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM upload_queue_table";
    }
}
