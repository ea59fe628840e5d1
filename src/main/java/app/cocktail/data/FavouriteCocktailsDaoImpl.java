/*
 * Persists FavouriteCocktails in the favouriteCocktails table, storing each of its three string
 * sets as one text column through StringSetConverter. Writes go through an insert-or-replace
 * adapter, an update adapter matched on uuid, and a shared delete-all statement, each run in a
 * transaction that commits only when the call returns normally. get reads at most one row, builds
 * a fresh object and converts each text column back into a set.
 */
package app.cocktail.data;

import android.database.Cursor;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;

import app.cocktail.removed.db.converter.StringSetConverter;

public class FavouriteCocktailsDaoImpl implements FavouriteCocktailsDao {
  /**
   * Database shared by both adapters and the delete statement; all transactions run on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FavouriteCocktails> __insertionAdapterOfFavouriteCocktails;

  public final EntityDeletionOrUpdateAdapter<FavouriteCocktails> __updateAdapterOfFavouriteCocktails;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavouriteCocktailsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavouriteCocktails = new EntityInsertionAdapter<FavouriteCocktails>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: an insert that conflicts with an existing row on a unique key replaces that
        // row, so insert can overwrite as well as create.
        return "INSERT OR REPLACE INTO `favouriteCocktails`(`uuid`,`favouriteCocktailKeys`,`addedFavouriteCocktailKeys`,`removedFavouriteCocktailKeys`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteCocktails value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        final String _tmp;
        // Each set becomes one string through StringSetConverter; when the converter returns null
        // the column is bound as SQL NULL, since bindString does not accept null.
        _tmp = StringSetConverter.fromStringSet(value.favouriteCocktailKeys);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = StringSetConverter.fromStringSet(value.addedFavouriteCocktailKeys);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringSetConverter.fromStringSet(value.removedFavouriteCocktailKeys);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
      }
    };
    this.__updateAdapterOfFavouriteCocktails = new EntityDeletionOrUpdateAdapter<FavouriteCocktails>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint conflict aborts only this statement and undoes its changes. The
        // WHERE matches on uuid, so update changes nothing when no row with that uuid exists yet.
        return "UPDATE OR ABORT `favouriteCocktails` SET `uuid` = ?,`favouriteCocktailKeys` = ?,`addedFavouriteCocktailKeys` = ?,`removedFavouriteCocktailKeys` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteCocktails value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        final String _tmp;
        _tmp = StringSetConverter.fromStringSet(value.favouriteCocktailKeys);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = StringSetConverter.fromStringSet(value.addedFavouriteCocktailKeys);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringSetConverter.fromStringSet(value.removedFavouriteCocktailKeys);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // Placeholder 5 repeats uuid for the WHERE clause; placeholder 1 gets the same value, so
        // the key column keeps its value.
        if (value.uuid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.uuid);
        }
      }
    };
    // One compiled delete-all statement, handed out by acquire and returned by release so later
    // calls reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favouriteCocktails";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FavouriteCocktails favouriteCocktails) {
    // endTransaction in finally commits only after setTransactionSuccessful; an exception from the
    // adapter rolls back and propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavouriteCocktails.insert(favouriteCocktails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FavouriteCocktails favouriteCocktails) {
    __db.beginTransaction();
    try {
      // No rows match when the stored uuid differs from this object's, and the call then writes
      // nothing without failing.
      __updateAdapterOfFavouriteCocktails.handle(favouriteCocktails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Release happens after endTransaction in finally, so the shared statement is returned even if
    // the delete throws.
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
  public FavouriteCocktails get() {
    // There is no WHERE clause, so get ignores uuid and returns whichever row SQLite yields first;
    // LIMIT 1 caps the result at one row.
    final String _sql = "SELECT * FROM favouriteCocktails LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once; a missing column makes getColumnIndexOrThrow
      // throw IllegalArgumentException.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfFavouriteCocktailKeys = _cursor.getColumnIndexOrThrow("favouriteCocktailKeys");
      final int _cursorIndexOfAddedFavouriteCocktailKeys = _cursor.getColumnIndexOrThrow("addedFavouriteCocktailKeys");
      final int _cursorIndexOfRemovedFavouriteCocktailKeys = _cursor.getColumnIndexOrThrow("removedFavouriteCocktailKeys");
      final FavouriteCocktails _result;
      // An empty table yields null, not a default object, so callers must check for null before
      // use.
      if (_cursor.moveToFirst()) {
        // The no-argument constructor fills in defaults, but every field is overwritten from the
        // row; a NULL column becomes whatever toStringSet returns for null.
        _result = new FavouriteCocktails();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFavouriteCocktailKeys);
        _result.favouriteCocktailKeys = StringSetConverter.toStringSet(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAddedFavouriteCocktailKeys);
        _result.addedFavouriteCocktailKeys = StringSetConverter.toStringSet(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRemovedFavouriteCocktailKeys);
        _result.removedFavouriteCocktailKeys = StringSetConverter.toStringSet(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are released in finally, even if reading or converting a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
