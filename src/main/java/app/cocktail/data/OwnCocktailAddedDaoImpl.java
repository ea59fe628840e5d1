/*
 * Stores and reads Cocktail objects in the ownCocktailAdded SQLite table through a Room database.
 * The constructor builds four reusable statements: an insert-or-replace, a delete and an update
 * matched on cocktailKey, and a delete of every row. Each write method runs one of them inside a
 * transaction, so a failure rolls back its changes. The ingredient and preparation-step lists are
 * turned into strings by the two converter classes on the way in and parsed back on the way out.
 * findById and getAll rebuild a Cocktail from each cursor row, locating columns by name.
 */
package app.cocktail.data;

import android.database.Cursor;
import android.arch.persistence.db.SupportSQLiteStatement;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import app.model.GrammarRule;
import app.model.IngredientQuantity;
import app.cocktail.removed.db.converter.CocktailIngredientConverter;
import app.cocktail.removed.db.converter.CocktailPrepStepConverter;

import java.util.ArrayList;
import java.util.List;

public class OwnCocktailAddedDaoImpl implements CocktailDao {
  /**
   * Every adapter and query below runs against this database, and its begin, set-successful and
   * end transaction calls wrap each write method.
   */
  public final RoomDatabase __db;

  /**
   * insert and insertAll both use this one insert statement rather than building a new one per
   * call.
   */
  public final EntityInsertionAdapter<Cocktail> __insertionAdapterOfOwnCocktailAdded;

  /**
   * Matches rows by cocktailKey alone; the other fields of the passed Cocktail play no part in the
   * delete.
   */
  public final EntityDeletionOrUpdateAdapter<Cocktail> __deletionAdapterOfOwnCocktailAdded;

  /**
   * Rewrites every column of the row whose cocktailKey equals the passed Cocktail's key.
   */
  public final EntityDeletionOrUpdateAdapter<Cocktail> __updateAdapterOfOwnCocktailAdded;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only sets up the statement holders; nothing touches the table until one of the DAO methods is
   * called.
   */
  public OwnCocktailAddedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOwnCocktailAdded = new EntityInsertionAdapter<Cocktail>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a key constraint covers cocktailKey, inserting a Cocktail
        // whose key is already stored overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `ownCocktailAdded`(`cocktailKey`,`name`,`alcoholPercentage`,`ingredients`,`preparationSteps`,`createdTimestamp`,`updatedTimestamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Cocktail entity) {
        // Placeholders 1 to 7 follow the column list in the query above; reference fields that may
        // be null go through bindNull rather than bindString.
        if (entity.cocktailKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.cocktailKey);
        }
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        // Primitive fields cannot be null, so they are bound directly with no null check; the int
        // percentage widens to long.
        statement.bindLong(3, entity.alcoholPercentage);
        // The ingredient list is stored as one text column, and whatever the converter returns for
        // the list decides whether the column gets NULL or text.
        final String _tmp = CocktailIngredientConverter.cocktailIngredientModelToString(entity.ingredients);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = CocktailPrepStepConverter.cocktailPrepStepModelToString(entity.preparationSteps);
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        statement.bindLong(6, entity.createdTimestamp);
        statement.bindLong(7, entity.updatedTimestamp);
      }
    };
    this.__deletionAdapterOfOwnCocktailAdded = new EntityDeletionOrUpdateAdapter<Cocktail>(__db) {
      @Override
      public String createQuery() {
        // A Cocktail with a null key binds NULL, and in SQL `cocktailKey = NULL` matches no row,
        // so nothing is deleted.
        return "DELETE FROM `ownCocktailAdded` WHERE `cocktailKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Cocktail entity) {
        if (entity.cocktailKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.cocktailKey);
        }
      }
    };
    this.__updateAdapterOfOwnCocktailAdded = new EntityDeletionOrUpdateAdapter<Cocktail>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception, which the
        // transaction in update then rolls back; a key that matches no row changes nothing and
        // raises no error.
        return "UPDATE OR ABORT `ownCocktailAdded` SET `cocktailKey` = ?,`name` = ?,`alcoholPercentage` = ?,`ingredients` = ?,`preparationSteps` = ?,`createdTimestamp` = ?,`updatedTimestamp` = ? WHERE `cocktailKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Cocktail entity) {
        if (entity.cocktailKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.cocktailKey);
        }
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        statement.bindLong(3, entity.alcoholPercentage);
        final String _tmp = CocktailIngredientConverter.cocktailIngredientModelToString(entity.ingredients);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = CocktailPrepStepConverter.cocktailPrepStepModelToString(entity.preparationSteps);
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        statement.bindLong(6, entity.createdTimestamp);
        statement.bindLong(7, entity.updatedTimestamp);
        // Placeholder 8 is the WHERE key; because placeholder 1 writes the same value, an update
        // never moves a row to a different key.
        if (entity.cocktailKey == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.cocktailKey);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments and removes every row of the table.
        final String _query = "DELETE FROM ownCocktailAdded";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Cocktail snapshot) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOwnCocktailAdded.insert(snapshot);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Cocktail> snapshots) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on, for example, the third of
      // five entities leaves none of the five stored.
      __insertionAdapterOfOwnCocktailAdded.insert(snapshots);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Cocktail snapshot) {
    __db.beginTransaction();
    try {
      // The deleted-row count returned by handle is dropped, so deleting a Cocktail that is not
      // stored finishes silently.
      __deletionAdapterOfOwnCocktailAdded.handle(snapshot);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Cocktail snapshot) {
    __db.beginTransaction();
    try {
      // The changed-row count is dropped here too, so a caller cannot tell whether the key
      // existed.
      __updateAdapterOfOwnCocktailAdded.handle(snapshot);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction opens and handed back in the finally
    // block after it closes, so the next deleteAll can use it even when this one throws.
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
  public Cocktail findById(final String id) {
    final String _sql = "SELECT * FROM ownCocktailAdded WHERE cocktailKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which no row equals, so findById(null) returns null instead of
    // throwing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The cursor and the pooled query are both freed in the finally block below, whether the
    // method returns or a converter throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Looking columns up by name makes a table that lacks one of them fail here with
      // IllegalArgumentException instead of reading the wrong fields.
      final int _cursorIndexOfCocktailKey = _cursor.getColumnIndexOrThrow("cocktailKey");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlcoholPercentage = _cursor.getColumnIndexOrThrow("alcoholPercentage");
      final int _cursorIndexOfIngredients = _cursor.getColumnIndexOrThrow("ingredients");
      final int _cursorIndexOfPreparationSteps = _cursor.getColumnIndexOrThrow("preparationSteps");
      final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final Cocktail _result;
      // moveToFirst is false on an empty result, which is how an unknown id becomes a null return.
      if(_cursor.moveToFirst()) {
        final String _tmpCocktailKey;
        _tmpCocktailKey = _cursor.getString(_cursorIndexOfCocktailKey);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpAlcoholPercentage;
        _tmpAlcoholPercentage = _cursor.getInt(_cursorIndexOfAlcoholPercentage);
        final List<IngredientQuantity> _tmpIngredients;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIngredients);
        // This converter is the counterpart of the one used when binding, so the two must agree on
        // the string format.
        _tmpIngredients = CocktailIngredientConverter.stringToCocktailIngredientModel(_tmp);
        final List<GrammarRule> _tmpPreparationSteps;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPreparationSteps);
        _tmpPreparationSteps = CocktailPrepStepConverter.stringToCocktailPrepStepModel(_tmp_1);
        final long _tmpCreatedTimestamp;
        _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
        final long _tmpUpdatedTimestamp;
        _tmpUpdatedTimestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        _result = new Cocktail(_tmpCocktailKey,_tmpName,_tmpAlcoholPercentage,_tmpIngredients,_tmpPreparationSteps,_tmpCreatedTimestamp,_tmpUpdatedTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Cocktail> getAll() {
    final String _sql = "SELECT * FROM ownCocktailAdded";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCocktailKey = _cursor.getColumnIndexOrThrow("cocktailKey");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlcoholPercentage = _cursor.getColumnIndexOrThrow("alcoholPercentage");
      final int _cursorIndexOfIngredients = _cursor.getColumnIndexOrThrow("ingredients");
      final int _cursorIndexOfPreparationSteps = _cursor.getColumnIndexOrThrow("preparationSteps");
      final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<Cocktail> _result = new ArrayList<Cocktail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Cocktail _item;
        final String _tmpCocktailKey;
        _tmpCocktailKey = _cursor.getString(_cursorIndexOfCocktailKey);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpAlcoholPercentage;
        _tmpAlcoholPercentage = _cursor.getInt(_cursorIndexOfAlcoholPercentage);
        final List<IngredientQuantity> _tmpIngredients;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfIngredients);
        _tmpIngredients = CocktailIngredientConverter.stringToCocktailIngredientModel(_tmp);
        final List<GrammarRule> _tmpPreparationSteps;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPreparationSteps);
        _tmpPreparationSteps = CocktailPrepStepConverter.stringToCocktailPrepStepModel(_tmp_1);
        final long _tmpCreatedTimestamp;
        _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
        final long _tmpUpdatedTimestamp;
        _tmpUpdatedTimestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        _item = new Cocktail(_tmpCocktailKey,_tmpName,_tmpAlcoholPercentage,_tmpIngredients,_tmpPreparationSteps,_tmpCreatedTimestamp,_tmpUpdatedTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
