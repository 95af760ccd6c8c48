package com.ixlelio.wsutils.database.daos;

import androidx.room.l0_2;

import objects.UploadItem;

import t1.i_2;

public final class UploadDataDeletionAdapter extends androidx.room.f_2 {
    final UploadDataDaoImpl dao;

    public UploadDataDeletionAdapter(UploadDataDaoImpl dao, l0_2 database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // Rows are matched by id alone, and the item's other fields are ignored. An id with no row
        // deletes nothing.
        return "DELETE FROM `upload_queue_table` WHERE `id` = ?";
    }

    @Override
    public void bind(i_2 statement, Object item) {
        bind(statement, (UploadItem) item);
    }

    public void bind(i_2 statement, UploadItem uploadItem) {
        statement.H(1, uploadItem.getId());
    }
}
