package com.ixlelio.wsutils.database.daos;

import androidx.room.l0_2;

import converters.FileConverter;

import objects.UploadItem;

import t1.i_2;

public final class UploadDataInsertionAdapter extends androidx.room.g_2 {
    final UploadDataDaoImpl dao;

    public UploadDataInsertionAdapter(UploadDataDaoImpl dao, l0_2 database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a fresh id. For
        // example, an item with id 0 is stored as id 1 in an empty table, while a nonzero id is
        // used as given. OR ABORT makes a duplicate id fail the statement.
        return "INSERT OR ABORT INTO `upload_queue_table` (`id`,`container`,`type`,`state`,`media`,`thumbnail`,`description`,`autofeature`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(i_2 statement, Object item) {
        bind(statement, (UploadItem) item);
    }

    /**
     * Bind positions 1 to 8 must follow the column order in createQuery. A null description or
     * autofeature is bound as NULL, so the NOT NULL columns make the insert fail.
     */
    public void bind(i_2 statement, UploadItem uploadItem) {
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
        // Files are stored as their path. When the converter yields null, the column gets NULL.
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
    }
}
