package com.ixlelio.wsutils.database.daos;

import androidx.room.l0_2;
import androidx.room.v0_2;

public final class DeleteByIdStatement extends v0_2 {
    final UploadDataDaoImpl dao;

    public DeleteByIdStatement(UploadDataDaoImpl dao, l0_2 database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // Deletes by id without needing a whole item. A missing id is not an error.
        return "DELETE FROM upload_queue_table WHERE id = ?";
    }
}
