package com.ixlelio.wsutils.database;

import androidx.room.h0_2;
import androidx.room.m0_2;
import androidx.room.n0_2;

import com.bumptech.glide.GlideBuilder$WaitForFramesAfterTrimMemory;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.HashSet;

import r1.e_2;

import t1.b_2;

public final class WSDatabaseOpenDelegate extends m0_2 {
  final WSDatabase_Impl database;

  public WSDatabaseOpenDelegate(final WSDatabase_Impl database, final int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(final b_2 _db) {
    // The columns and their NOT NULL flags must match onValidateSchema exactly, or validation
    // reports a mismatch. Only media and thumbnail may hold NULL.
    _db.k("CREATE TABLE IF NOT EXISTS `upload_queue_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `container` TEXT NOT NULL, `type` TEXT NOT NULL, `state` INTEGER NOT NULL, `media` TEXT, `thumbnail` TEXT, `description` TEXT NOT NULL, `autofeature` TEXT NOT NULL)");
    _db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Row 42 stores the identity hash. INSERT OR REPLACE keeps a single row even if this runs
    // again, and the hash must equal the first hash passed in createOpenHelper.
    _db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89a177f1d64f4ec94504dfb2d736b17a')");
  }

  @Override
  public void dropAllTables(final b_2 _db) {
    _db.k("DROP TABLE IF EXISTS `upload_queue_table`");
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        ((h0_2) database.mCallbacks.get(_i)).getClass();
      }
    }
  }

  @Override
  public void onCreate(final b_2 _db) {
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        h0_2 _callback = (h0_2) database.mCallbacks.get(_i);
        _callback.getClass();
        Intrinsics.checkNotNullParameter(_db, "db");
      }
    }
  }

  @Override
  public void onOpen(final b_2 _db) {
    // The database is stored before the invalidation tracker is initialised and before callbacks
    // run, so both see an open handle.
    database.mDatabase = _db;
    database.internalInitInvalidationTracker(_db);
    if (database.mCallbacks != null) {
      for (int _i = 0, _size = database.mCallbacks.size(); _i < _size; _i++) {
        ((h0_2) database.mCallbacks.get(_i)).a(_db);
      }
    }
  }

  @Override
  public void onPreMigrate(final b_2 _db) {
    GlideBuilder$WaitForFramesAfterTrimMemory.e(_db);
  }

  @Override
  public void onPostMigrate(final b_2 _db) {
  }

  /**
   * This builds the expected table description and compares it with what the opened database
   * reports. On a mismatch it returns a failed result whose text shows both, and on a match it
   * returns success with no message.
   */
  @Override
  public n0_2 onValidateSchema(final b_2 _db) {
    final HashMap<String, r1.a_2> _columnsUploadQueueTable = new HashMap<>(8);
    _columnsUploadQueueTable.put("id", new r1.a_2(1, 1, "id", "INTEGER", null, true));
    _columnsUploadQueueTable.put("container", new r1.a_2(0, 1, "container", "TEXT", null, true));
    _columnsUploadQueueTable.put("type", new r1.a_2(0, 1, "type", "TEXT", null, true));
    _columnsUploadQueueTable.put("state", new r1.a_2(0, 1, "state", "INTEGER", null, true));
    // The last argument is the not-null flag. It is false only for media and thumbnail, matching
    // the CREATE TABLE statement.
    _columnsUploadQueueTable.put("media", new r1.a_2(0, 1, "media", "TEXT", null, false));
    _columnsUploadQueueTable.put("thumbnail", new r1.a_2(0, 1, "thumbnail", "TEXT", null, false));
    _columnsUploadQueueTable.put("description", new r1.a_2(0, 1, "description", "TEXT", null, true));
    _columnsUploadQueueTable.put("autofeature", new r1.a_2(0, 1, "autofeature", "TEXT", null, true));
    final HashSet _foreignKeysUploadQueueTable = new HashSet<>(0);
    final HashSet _indicesUploadQueueTable = new HashSet<>(0);
    final e_2 _infoUploadQueueTable = new e_2("upload_queue_table", _columnsUploadQueueTable, _foreignKeysUploadQueueTable, _indicesUploadQueueTable);
    final e_2 _existingUploadQueueTable = e_2.a(_db, "upload_queue_table");
    if (!_infoUploadQueueTable.equals(_existingUploadQueueTable)) {
      return new n0_2("upload_queue_table(com.ixlelio.wsutils.database.objects.UploadData).\n"
              + " Expected:\n" + _infoUploadQueueTable + "\n"
              + " Found:\n" + _existingUploadQueueTable, false);
    }
    return new n0_2(null, true);
  }
}
