/*
 * Stores and reads CocktailSnapshot objects in the ownCocktail SQLite table through a Room
 * database, implementing OwnCocktailDao. The constructor prepares an insert-or-replace, a delete
 * and an update that match rows on cocktailKey, plus a statement that empties the table. Every
 * write method wraps its statement in a transaction, so a thrown exception leaves the table as it
 * was. The two list fields pass through CocktailIngredientConverter and CocktailPrepStepConverter
 * as text in both directions. findById and getAll map cursor rows back to CocktailSnapshot objects
 * by column name.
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

public class OwnCocktailDaoImpl implements OwnCocktailDao {
  /**
   * All adapters and queries below execute on this database, and the write methods use it to open
   * and close their transactions.
   */
  public final RoomDatabase __db;

  /**
   * Reused by both insert and insertAll, which rebind it for each snapshot.
   */
  public final EntityInsertionAdapter<CocktailSnapshot> __insertionAdapterOfOwnCocktail;

  /**
   * Only the snapshot's cocktailKey is bound, so two snapshots with the same key delete the same
   * row.
   */
  public final EntityDeletionOrUpdateAdapter<CocktailSnapshot> __deletionAdapterOfOwnCocktail;

  /**
   * Overwrites all seven columns of the row whose key equals the snapshot's cocktailKey.
   */
  public final EntityDeletionOrUpdateAdapter<CocktailSnapshot> __updateAdapterOfOwnCocktail;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Sets up the statement holders only; no row is read or written until a DAO method runs.
   */
  public OwnCocktailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOwnCocktail = new EntityInsertionAdapter<CocktailSnapshot>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a clash on a key constraint covering cocktailKey into an overwrite of
        // the stored row, so re-inserting a changed snapshot replaces it.
        return "INSERT OR REPLACE INTO `ownCocktail`(`cocktailKey`,`name`,`alcoholPercentage`,`ingredients`,`preparationSteps`,`createdTimestamp`,`updatedTimestamp`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CocktailSnapshot entity) {
        // Bind positions 1 to 7 must stay in the same order as the column list in createQuery; a
        // nullable reference is bound with bindNull.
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
        // The int and long fields are primitives and cannot be null, so they skip the null check.
        statement.bindLong(3, entity.alcoholPercentage);
        // The ingredient list is flattened to a single text value; a null from the converter is
        // stored as NULL.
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
    this.__deletionAdapterOfOwnCocktail = new EntityDeletionOrUpdateAdapter<CocktailSnapshot>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ownCocktail` WHERE `cocktailKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CocktailSnapshot entity) {
        // A null key binds NULL, and `cocktailKey = NULL` is never true in SQL, so such a delete
        // removes nothing.
        if (entity.cocktailKey == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.cocktailKey);
        }
      }
    };
    this.__updateAdapterOfOwnCocktail = new EntityDeletionOrUpdateAdapter<CocktailSnapshot>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT raises an exception on a constraint violation, and update's transaction then
        // discards the change; a key with no matching row updates nothing without error.
        return "UPDATE OR ABORT `ownCocktail` SET `cocktailKey` = ?,`name` = ?,`alcoholPercentage` = ?,`ingredients` = ?,`preparationSteps` = ?,`createdTimestamp` = ?,`updatedTimestamp` = ? WHERE `cocktailKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CocktailSnapshot entity) {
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
        // Position 8 feeds the WHERE clause with the same key written at position 1, so the row
        // keeps its key.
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
        // SQLite table names are case-insensitive, so this statement empties the same ownCocktail
        // table as the other queries.
        final String _query = "DELETE FROM OwnCocktail";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CocktailSnapshot cocktail) {
    // Without a call to setTransactionSuccessful, endTransaction rolls back, so an exception from
    // the insert undoes it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOwnCocktail.insert(cocktail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CocktailSnapshot> cocktails) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so if any snapshot fails, the ones written before
      // it are rolled back too.
      __insertionAdapterOfOwnCocktail.insert(cocktails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CocktailSnapshot cocktail) {
    __db.beginTransaction();
    try {
      // The count handle returns is ignored, so deleting a snapshot that was never stored is
      // silent.
      __deletionAdapterOfOwnCocktail.handle(cocktail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CocktailSnapshot cocktail) {
    __db.beginTransaction();
    try {
      // The affected-row count is ignored as well, hiding whether any row had this key.
      __updateAdapterOfOwnCocktail.handle(cocktail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after it ends, in the finally
    // block, so it returns for reuse on both success and failure.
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
  public CocktailSnapshot findById(final String id) {
    final String _sql = "SELECT * FROM ownCocktail WHERE cocktailKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // findById(null) binds NULL, which matches no row, and so returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Both the cursor and the pooled query are freed in the finally block on every exit path.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Missing columns make getColumnIndexOrThrow fail with IllegalArgumentException rather than
      // return a bad index.
      final int _cursorIndexOfCocktailKey = _cursor.getColumnIndexOrThrow("cocktailKey");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlcoholPercentage = _cursor.getColumnIndexOrThrow("alcoholPercentage");
      final int _cursorIndexOfIngredients = _cursor.getColumnIndexOrThrow("ingredients");
      final int _cursorIndexOfPreparationSteps = _cursor.getColumnIndexOrThrow("preparationSteps");
      final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
      final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
      final CocktailSnapshot _result;
      // An empty result makes moveToFirst false, and the method then returns null.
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
        // Parses the text written by the matching converter call at bind time; both sides must use
        // the same format.
        _tmpIngredients = CocktailIngredientConverter.stringToCocktailIngredientModel(_tmp);
        final List<GrammarRule> _tmpPreparationSteps;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfPreparationSteps);
        _tmpPreparationSteps = CocktailPrepStepConverter.stringToCocktailPrepStepModel(_tmp_1);
        final long _tmpCreatedTimestamp;
        _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
        final long _tmpUpdatedTimestamp;
        _tmpUpdatedTimestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
        _result = new CocktailSnapshot(_tmpCocktailKey,_tmpName,_tmpAlcoholPercentage,_tmpIngredients,_tmpPreparationSteps,_tmpCreatedTimestamp,_tmpUpdatedTimestamp);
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
  public List<CocktailSnapshot> getAll() {
    final String _sql = "SELECT * FROM ownCocktail";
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
      // Sized from the cursor's row count; no rows yields an empty list, not null.
      final List<CocktailSnapshot> _result = new ArrayList<CocktailSnapshot>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CocktailSnapshot _item;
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
        _item = new CocktailSnapshot(_tmpCocktailKey,_tmpName,_tmpAlcoholPercentage,_tmpIngredients,_tmpPreparationSteps,_tmpCreatedTimestamp,_tmpUpdatedTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
