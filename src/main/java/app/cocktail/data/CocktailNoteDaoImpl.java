/*
 * Stores and loads CocktailNote objects in the cocktailNote table of a RoomDatabase. The
 * constructor builds the write adapters once: insert-or-replace for insert and insertAll, a delete
 * and an update matched on noteKey, and a shared statement that empties the table. Each write runs
 * between beginTransaction and endTransaction and commits only if setTransactionSuccessful was
 * reached. Reads compile a RoomSQLiteQuery, map each cursor row to a new CocktailNote by column
 * name, then close the cursor and release the query whether or not they throw.
 */
package app.cocktail.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CocktailNoteDaoImpl implements CocktailNoteDao {
  public final RoomDatabase __db;

  /**
   * Writes a whole CocktailNote with INSERT OR REPLACE; both insert and insertAll use it.
   */
  public final EntityInsertionAdapter<CocktailNote> __insertionAdapterOfCocktailNote;

  /**
   * Matches on noteKey alone, so the other fields of the passed object play no part in which row
   * is removed.
   */
  public final EntityDeletionOrUpdateAdapter<CocktailNote> __deletionAdapterOfCocktailNote;

  public final EntityDeletionOrUpdateAdapter<CocktailNote> __updateAdapterOfCocktailNote;

  /**
   * Compiled once and shared; deleteAll borrows it with acquire and must hand it back with
   * release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CocktailNoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCocktailNote = new EntityInsertionAdapter<CocktailNote>(__db) {
      @Override
      public String createQuery() {
        // On a unique-constraint clash SQLite drops the existing row and inserts this one, so the
        // insert does not fail.
        return "INSERT OR REPLACE INTO `cocktailNote`(`noteKey`,`cocktailKey`,`createdTimestamp`,`updatedTimestamp`,`note`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CocktailNote value) {
        // Bind positions 1 to 5 must stay in the same order as the column list above. A null
        // string is bound with bindNull and becomes SQL NULL.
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
        // Timestamps are primitive longs and can't be null, so no null branch is needed.
        stmt.bindLong(3, value.createdTimestamp);
        stmt.bindLong(4, value.updatedTimestamp);
        if (value.note == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.note);
        }
      }
    };
    this.__deletionAdapterOfCocktailNote = new EntityDeletionOrUpdateAdapter<CocktailNote>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cocktailNote` WHERE `noteKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CocktailNote value) {
        // A null key binds NULL, and noteKey = NULL never matches in SQL, so nothing is deleted.
        if (value.noteKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.noteKey);
        }
      }
    };
    this.__updateAdapterOfCocktailNote = new EntityDeletionOrUpdateAdapter<CocktailNote>(__db) {
      @Override
      public String createQuery() {
        // If a constraint is violated the statement aborts and throws; update then never reaches
        // setTransactionSuccessful and rolls back. The SET writes noteKey back to the same value
        // it matches on, so the key itself never changes through this statement.
        return "UPDATE OR ABORT `cocktailNote` SET `noteKey` = ?,`cocktailKey` = ?,`createdTimestamp` = ?,`updatedTimestamp` = ?,`note` = ? WHERE `noteKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CocktailNote value) {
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
        // Position 6 fills the WHERE clause with the current key. An object keyed "k2" updates
        // only the row keyed "k2"; when none exists, nothing changes and nothing is thrown.
        if (value.noteKey == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.noteKey);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cocktailNote";
        return _query;
      }
    };
  }

  @Override
  public void delete(final CocktailNote cocktailNote) {
    // A throw inside handle leaves the transaction unmarked, so endTransaction rolls the delete
    // back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfCocktailNote.handle(cocktailNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is borrowed before the transaction starts and returned in finally after it
    // ends, on success or failure alike.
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
  public CocktailNote findById(final String noteKey) {
    // Only the exact key matches. A null key matches nothing.
    final String _sql = "SELECT * FROM cocktailNote WHERE noteKey = ? LIMIT 1";
    // The second argument is the number of bind parameters in the SQL, here 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (noteKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, noteKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are resolved by name once, before rows are read, and throw if a column is
      // absent.
      final int _cursorIndexOfNoteKey = _cursor.getColumnIndexOrThrow("noteKey");
      final int _cursorIndexOfCocktailKey = _cursor.getColumnIndexOrThrow("cocktailKey");
      final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      final CocktailNote _result;
      // An empty result returns null instead of throwing, so callers must handle a missing note.
      if(_cursor.moveToFirst()) {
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
        _result = new CocktailNote(_tmpNoteKey,_tmpCocktailKey,_tmpCreatedTimestamp,_tmpUpdatedTimestamp,_tmpNote);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing here covers both the normal return and any exception thrown while reading.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CocktailNote> getAll() {
    final String _sql = "SELECT * FROM cocktailNote";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNoteKey = _cursor.getColumnIndexOrThrow("noteKey");
      final int _cursorIndexOfCocktailKey = _cursor.getColumnIndexOrThrow("cocktailKey");
      final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final int _cursorIndexOfNote = _cursor.getColumnIndexOrThrow("note");
      // Capacity comes from the row count; with no rows the method returns an empty list, not
      // null.
      final List<CocktailNote> _result = new ArrayList<CocktailNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CocktailNote _item;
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
        _item = new CocktailNote(_tmpNoteKey,_tmpCocktailKey,_tmpCreatedTimestamp,_tmpUpdatedTimestamp,_tmpNote);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final CocktailNote cocktailNote) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCocktailNote.insert(cocktailNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CocktailNote> cocktailNoteList) {
    __db.beginTransaction();
    try {
      // All list items are written in one transaction: a failure on any item rolls back every
      // earlier item in the same call.
      __insertionAdapterOfCocktailNote.insert(cocktailNoteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CocktailNote cocktailNote) {
    __db.beginTransaction();
    try {
      // An update of a key not in the table changes zero rows and still commits.
      __updateAdapterOfCocktailNote.handle(cocktailNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
