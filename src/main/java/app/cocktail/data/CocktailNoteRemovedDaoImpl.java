/*
 * Reads and writes CocktailNoteRecord rows in the cocktailNoteRemoved table, matching single rows
 * by noteKey. The constructor builds one reusable adapter per kind of write (insert-or-replace,
 * delete by key, update by key) and a shared delete-all statement, all tied to the same
 * RoomDatabase. Each public write wraps its adapter call in a transaction that commits only if the
 * call returns, so an exception rolls it back and propagates. Reads acquire a RoomSQLiteQuery, map
 * each cursor row by column name into a new CocktailNoteRecord, and close the cursor and release
 * the query in finally.
 */
package app.cocktail.data;

import android.database.Cursor;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;

import java.util.ArrayList;
import java.util.List;

public class CocktailNoteRemovedDaoImpl implements CocktailNoteRecordDao {
  /**
   * Database that every adapter and statement below is bound to; all transactions begin and end on
   * it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CocktailNoteRecord> __insertionAdapterOfCocktailNoteRemoved;

  public final EntityDeletionOrUpdateAdapter<CocktailNoteRecord> __deletionAdapterOfCocktailNoteRemoved;

  public final EntityDeletionOrUpdateAdapter<CocktailNoteRecord> __updateAdapterOfCocktailNoteRemoved;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CocktailNoteRemovedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCocktailNoteRemoved = new EntityInsertionAdapter<CocktailNoteRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: if the new row conflicts with an existing one on a unique key, SQLite drops
        // the old row and inserts this one instead of failing, so insert can also overwrite.
        return "INSERT OR REPLACE INTO `cocktailNoteRemoved`(`noteKey`,`cocktailKey`,`createdTimestamp`,`updatedTimestamp`,`note`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CocktailNoteRecord value) {
        // Placeholders are 1-based and follow the column list above: 1 noteKey, 2 cocktailKey, 3
        // and 4 the timestamps, 5 note. Null strings are bound as SQL NULL because bindString does
        // not accept null.
        if (value.noteKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.noteKey);
        }
        if (value.cocktailKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cocktailKey);
        }
        // Primitive longs cannot be null, so the timestamps are bound directly with no null check.
        stmt.bindLong(3, value.createdTimestamp);
        stmt.bindLong(4, value.updatedTimestamp);
        if (value.note == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.note);
        }
      }
    };
    this.__deletionAdapterOfCocktailNoteRemoved = new EntityDeletionOrUpdateAdapter<CocktailNoteRecord>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound; a record whose noteKey matches no row deletes nothing and raises
        // no error.
        return "DELETE FROM `cocktailNoteRemoved` WHERE `noteKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CocktailNoteRecord value) {
        if (value.noteKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.noteKey);
        }
      }
    };
    this.__updateAdapterOfCocktailNoteRemoved = new EntityDeletionOrUpdateAdapter<CocktailNoteRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint conflict aborts this one statement and undoes its changes.
        // Placeholders 1 and 6 both receive the record's noteKey, so the key column is rewritten
        // with the value it already has.
        return "UPDATE OR ABORT `cocktailNoteRemoved` SET `noteKey` = ?,`cocktailKey` = ?,`createdTimestamp` = ?,`updatedTimestamp` = ?,`note` = ? WHERE `noteKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CocktailNoteRecord value) {
        if (value.noteKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.noteKey);
        }
        if (value.cocktailKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cocktailKey);
        }
        stmt.bindLong(3, value.createdTimestamp);
        stmt.bindLong(4, value.updatedTimestamp);
        if (value.note == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.note);
        }
        // Placeholder 6 feeds the WHERE clause, selecting the row whose key the record carries; a
        // null key matches nothing because NULL = NULL is not true in SQL.
        if (value.noteKey == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.noteKey);
        }
      }
    };
    // One compiled delete-all statement shared between calls; acquire hands it out and release
    // returns it for reuse.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cocktailNoteRemoved";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CocktailNoteRecord record) {
    // endTransaction in finally commits only if setTransactionSuccessful was reached; if the
    // insert throws, the transaction rolls back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCocktailNoteRemoved.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CocktailNoteRecord> records) {
    __db.beginTransaction();
    try {
      // The whole list is written inside one transaction, so a failure part way through rolls back
      // the rows of this list that were already written.
      __insertionAdapterOfCocktailNoteRemoved.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CocktailNoteRecord record) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCocktailNoteRemoved.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CocktailNoteRecord record) {
    __db.beginTransaction();
    try {
      // If no row has the record's noteKey, the update changes nothing and does not fail.
      __updateAdapterOfCocktailNoteRemoved.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is released after endTransaction in finally, so it goes back to the shared
    // slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public CocktailNoteRecord findById(final String noteKey) {
    // The key match plus LIMIT 1 yields at most one row. Example: findById(null) binds NULL,
    // noteKey = NULL is never true, the cursor is empty and null is returned.
    final String _sql = "SELECT * FROM cocktailNoteRemoved WHERE noteKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (noteKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before reading; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks any of these columns.
      final int _cursorIndexOfNoteKey = _cursor.getColumnIndexOrThrow("noteKey");
      final int _cursorIndexOfCocktailKey = _cursor.getColumnIndexOrThrow("cocktailKey");
      final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final CocktailNoteRecord _result;
      // moveToFirst is false on an empty result, which gives null rather than an exception.
      if (_cursor.moveToFirst()) {
        final String _tmpNoteKey;
        _tmpNoteKey = _cursor.getString(_cursorIndexOfNoteKey);
        final String _tmpCocktailKey;
        _tmpCocktailKey = _cursor.getString(_cursorIndexOfCocktailKey);
        final long _tmpCreatedTimestamp;
        _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
        final long _tmpUpdatedTimestamp;
        _tmpUpdatedTimestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result = new CocktailNoteRecord(_tmpNoteKey,_tmpCocktailKey,_tmpCreatedTimestamp,_tmpUpdatedTimestamp,_tmpNote);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closing and query release run even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CocktailNoteRecord> getAll() {
    final String _sql = "SELECT * FROM cocktailNoteRemoved";
    // The query has no placeholders, so it is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNoteKey = _cursor.getColumnIndexOrThrow("noteKey");
      final int _cursorIndexOfCocktailKey = _cursor.getColumnIndexOrThrow("cocktailKey");
      final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      final List<CocktailNoteRecord> _result = new ArrayList<CocktailNoteRecord>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass reads one row; order is whatever
      // SQLite returns, as there is no ORDER BY.
      while(_cursor.moveToNext()) {
        final CocktailNoteRecord _item;
        final String _tmpNoteKey;
        _tmpNoteKey = _cursor.getString(_cursorIndexOfNoteKey);
        final String _tmpCocktailKey;
        _tmpCocktailKey = _cursor.getString(_cursorIndexOfCocktailKey);
        final long _tmpCreatedTimestamp;
        _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
        final long _tmpUpdatedTimestamp;
        _tmpUpdatedTimestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item = new CocktailNoteRecord(_tmpNoteKey,_tmpCocktailKey,_tmpCreatedTimestamp,_tmpUpdatedTimestamp,_tmpNote);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
