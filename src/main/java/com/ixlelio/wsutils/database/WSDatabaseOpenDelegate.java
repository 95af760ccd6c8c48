/*
 * Sets up and checks the upload_queue_table schema for WSDatabase_Impl through RoomOpenHelper's
 * life cycle. RoomOpenHelper calls createAllTables on a fresh file, dropAllTables for destructive
 * migration, onPreMigrate and onPostMigrate around migrations, and onValidateSchema to compare the
 * live table with the expected columns. onOpen runs last, handing the open database back to
 * WSDatabase_Impl before the registered callbacks run.
 */
package com.ixlelio.wsutils.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.HashSet;

public final class WSDatabaseOpenDelegate extends RoomOpenHelper.Delegate {
  final WSDatabase_Impl database;

  public WSDatabaseOpenDelegate(final WSDatabase_Impl database, final int version) {
    super(version);
    this.database = database;
  }

  @Override
  public void createAllTables(final SupportSQLiteDatabase _db) {
    // Column types and NOT NULL flags here must match the expected TableInfo built in
    // onValidateSchema, or validation fails on the next open.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_queue_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `container` TEXT NOT NULL, `type` TEXT NOT NULL, `state` INTEGER NOT NULL, `media` TEXT, `thumbnail` TEXT, `description` TEXT NOT NULL, `autofeature` TEXT NOT NULL)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Room keeps the schema identity hash in a single row with key 42. On open, RoomOpenHelper
    // compares it with the hash passed in WSDatabase_Impl.createOpenHelper to detect a changed
    // schema.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89a177f1d64f4ec94504dfb2d736b17a')");
  }

  @Override
  public void dropAllTables(final SupportSQLiteDatabase _db) {
    _db.execSQL("DROP TABLE IF EXISTS `upload_queue_table`");
    if (database.getCallbacks() != null) {
      for (int _i = 0, _size = database.getCallbacks().size(); _i < _size; _i++) {
        database.getCallbacks().get(_i).getClass();
      }
    }
  }

  @Override
  public void onCreate(final SupportSQLiteDatabase _db) {
    if (database.getCallbacks() != null) {
      for (int _i = 0, _size = database.getCallbacks().size(); _i < _size; _i++) {
        RoomDatabase.Callback _callback = database.getCallbacks().get(_i);
        _callback.getClass();
        Intrinsics.checkNotNullParameter(_db, "db");
      }
    }
  }

  @Override
  public void onOpen(final SupportSQLiteDatabase _db) {
    // Runs before the user callbacks, so mDatabase and the invalidation tracker are already set
    // when those callbacks run.
    database.onDatabaseOpened(_db);
    if (database.getCallbacks() != null) {
      for (int _i = 0, _size = database.getCallbacks().size(); _i < _size; _i++) {
        database.getCallbacks().get(_i).onOpen(_db);
      }
    }
  }

  @Override
  public void onPreMigrate(final SupportSQLiteDatabase _db) {
    // Removes Room's full-text-search sync triggers before any migration changes the tables.
    DBUtil.dropFtsSyncTriggers(_db);
  }

  @Override
  public void onPostMigrate(final SupportSQLiteDatabase _db) {
  }

  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
    // Expected description of every column: name, SQL type, whether NOT NULL, and position in the
    // primary key. Only id has position 1; every other column has 0. media and thumbnail are the
    // only nullable columns.
    final HashMap<String, TableInfo.Column> _columnsUploadQueueTable = new HashMap<>(8);
    _columnsUploadQueueTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
    _columnsUploadQueueTable.put("container", new TableInfo.Column("container", "TEXT", true, 0, null, 1));
    _columnsUploadQueueTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
    _columnsUploadQueueTable.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
    _columnsUploadQueueTable.put("media", new TableInfo.Column("media", "TEXT", false, 0, null, 1));
    _columnsUploadQueueTable.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
    _columnsUploadQueueTable.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
    _columnsUploadQueueTable.put("autofeature", new TableInfo.Column("autofeature", "TEXT", true, 0, null, 1));
    // The table has no foreign keys and no indices, so both sets stay empty. The read table must
    // also have none to compare equal.
    final HashSet _foreignKeysUploadQueueTable = new HashSet<>(0);
    final HashSet _indicesUploadQueueTable = new HashSet<>(0);
    final TableInfo _infoUploadQueueTable = new TableInfo("upload_queue_table", _columnsUploadQueueTable, _foreignKeysUploadQueueTable, _indicesUploadQueueTable);
    final TableInfo _existingUploadQueueTable = TableInfo.read(_db, "upload_queue_table");
    // A mismatch returns a failed result whose message lists both the expected and the found
    // table. RoomOpenHelper then refuses to open the database.
    if (!_infoUploadQueueTable.equals(_existingUploadQueueTable)) {
      return new RoomOpenHelper.ValidationResult(false, "upload_queue_table(com.ixlelio.wsutils.database.objects.UploadData).\n"
              + " Expected:\n" + _infoUploadQueueTable + "\n"
              + " Found:\n" + _existingUploadQueueTable);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
