/*
 * Persists MyBarIngredients in the myBarIngredients table, with each of its three string sets
 * stored as one text column through StringSetConverter. Insert-or-replace, update matched on uuid,
 * and delete-all each run inside a transaction that commits only when the call returns normally,
 * otherwise it rolls back. get reads at most one row and rebuilds the sets from their text form
 * into a fresh object.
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

public class MyBarIngredientsDaoImpl implements MyBarIngredientsDao {
  /**
   * Database that the adapters and the shared delete statement are bound to; transactions begin
   * and end on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MyBarIngredients> __insertionAdapterOfMyBarIngredients;

  public final EntityDeletionOrUpdateAdapter<MyBarIngredients> __updateAdapterOfMyBarIngredients;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MyBarIngredientsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyBarIngredients = new EntityInsertionAdapter<MyBarIngredients>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: if the row clashes with an existing one on a unique key, the old row is
        // removed and this one inserted, so insert also works as overwrite.
        return "INSERT OR REPLACE INTO `myBarIngredients`(`uuid`,`myBarIngredientKeys`,`addedMyBarIngredientKeys`,`removedMyBarIngredientKeys`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBarIngredients value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        // Placeholders follow the column list: 1 uuid, 2 to 4 the three sets as strings. A null
        // string from the converter is bound as SQL NULL, since bindString does not accept null.
        final String _tmp;
        _tmp = StringSetConverter.fromStringSet(value.myBarIngredientKeys);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = StringSetConverter.fromStringSet(value.addedMyBarIngredientKeys);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringSetConverter.fromStringSet(value.removedMyBarIngredientKeys);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
      }
    };
    this.__updateAdapterOfMyBarIngredients = new EntityDeletionOrUpdateAdapter<MyBarIngredients>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint conflict aborts this statement and undoes its changes. With no
        // row holding this uuid, update touches nothing, so the row must have been inserted first.
        return "UPDATE OR ABORT `myBarIngredients` SET `uuid` = ?,`myBarIngredientKeys` = ?,`addedMyBarIngredientKeys` = ?,`removedMyBarIngredientKeys` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyBarIngredients value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        final String _tmp;
        _tmp = StringSetConverter.fromStringSet(value.myBarIngredientKeys);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = StringSetConverter.fromStringSet(value.addedMyBarIngredientKeys);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringSetConverter.fromStringSet(value.removedMyBarIngredientKeys);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // Placeholder 5 is the WHERE key and repeats uuid; placeholder 1 gets the same value,
        // leaving the key unchanged.
        if (value.uuid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.uuid);
        }
      }
    };
    // Single compiled delete-all statement, taken with acquire and handed back with release so
    // repeated calls reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM myBarIngredients";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MyBarIngredients myBarIngredients) {
    // setTransactionSuccessful is reached only if the insert returns; endTransaction in finally
    // then commits, or rolls back when an exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyBarIngredients.insert(myBarIngredients);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MyBarIngredients myBarIngredients) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMyBarIngredients.handle(myBarIngredients);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is released after endTransaction in finally, returning it to the shared slot
    // even when the delete fails.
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
  public MyBarIngredients get() {
    // No WHERE clause: the first row SQLite yields is returned whatever its uuid, and LIMIT 1
    // keeps it to one row.
    final String _sql = "SELECT * FROM myBarIngredients LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved by column name once; getColumnIndexOrThrow throws
      // IllegalArgumentException when a column is absent.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfMyBarIngredientKeys = _cursor.getColumnIndexOrThrow("myBarIngredientKeys");
      final int _cursorIndexOfAddedMyBarIngredientKeys = _cursor.getColumnIndexOrThrow("addedMyBarIngredientKeys");
      final int _cursorIndexOfRemovedMyBarIngredientKeys = _cursor.getColumnIndexOrThrow("removedMyBarIngredientKeys");
      final MyBarIngredients _result;
      // On an empty table the result is null rather than a default object, so callers must check
      // before use.
      if (_cursor.moveToFirst()) {
        _result = new MyBarIngredients();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfMyBarIngredientKeys);
        // A NULL column becomes whatever toStringSet returns for null, replacing the empty set the
        // constructor set up.
        _result.myBarIngredientKeys = StringSetConverter.toStringSet(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAddedMyBarIngredientKeys);
        _result.addedMyBarIngredientKeys = StringSetConverter.toStringSet(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRemovedMyBarIngredientKeys);
        _result.removedMyBarIngredientKeys = StringSetConverter.toStringSet(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closing and query release happen in finally, even if converting a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
