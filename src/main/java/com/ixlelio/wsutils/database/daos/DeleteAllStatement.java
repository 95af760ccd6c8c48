package com.ixlelio.wsutils.database.daos;

import androidx.room.l0_2;
import androidx.room.v0_2;

public final class DeleteAllStatement extends v0_2 {
    final UploadDataDaoImpl dao;

    public DeleteAllStatement(UploadDataDaoImpl dao, l0_2 database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // Removes every queued row, but the AUTOINCREMENT counter is not reset by this statement.
        return "DELETE FROM upload_queue_table";
    }
}
