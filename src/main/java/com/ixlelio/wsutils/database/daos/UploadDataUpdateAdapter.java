package com.ixlelio.wsutils.database.daos;

import androidx.room.l0_2;

import converters.FileConverter;

import objects.UploadItem;

import t1.i_2;

public final class UploadDataUpdateAdapter extends androidx.room.f_2 {
    final UploadDataDaoImpl dao;

    public UploadDataUpdateAdapter(UploadDataDaoImpl dao, l0_2 database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // Every column is overwritten, including id. The WHERE id is the ninth parameter.
        return "UPDATE OR ABORT `upload_queue_table` SET `id` = ?,`container` = ?,`type` = ?,`state` = ?,`media` = ?,`thumbnail` = ?,`description` = ?,`autofeature` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(i_2 statement, Object item) {
        bind(statement, (UploadItem) item);
    }

    public void bind(i_2 statement, UploadItem uploadItem) {
        // Positions 1 to 8 follow the SET order. A null description or autofeature violates NOT
        // NULL and aborts the update.
        statement.H(1, uploadItem.getId());
        if (uploadItem.getContainer() == null) {
            statement.u(2);
        } else {
            statement.l(2, uploadItem.getContainer());
        }
        if (uploadItem.getType() == null) {
            statement.u(3);
        } else {
            statement.l(3, uploadItem.getType());
        }
        statement.H(4, uploadItem.getState());
        final String _tmp = FileConverter.toPath(uploadItem.getMedia());
        if (_tmp == null) {
            statement.u(5);
        } else {
            statement.l(5, _tmp);
        }
        final String _tmp_1 = FileConverter.toPath(uploadItem.getThumbnail());
        if (_tmp_1 == null) {
            statement.u(6);
        } else {
            statement.l(6, _tmp_1);
        }
        if (uploadItem.getDescription() == null) {
            statement.u(7);
        } else {
            statement.l(7, uploadItem.getDescription());
        }
        if (uploadItem.getAutofeature() == null) {
            statement.u(8);
        } else {
            statement.l(8, uploadItem.getAutofeature());
        }
        // The same id is bound here as at position 1, so the row keeps its key. An id with no row
        // changes nothing.
        statement.H(9, uploadItem.getId());
    }
}
