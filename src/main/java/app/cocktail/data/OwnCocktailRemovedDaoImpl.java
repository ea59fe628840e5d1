/*
 * Maps OwnCocktailRecord objects to rows of the ownCocktailRemoved table and back, through Room.
 * The constructor builds one statement adapter for each kind of write: insert, delete by key,
 * update, and delete-all. Each adapter binds a record's fields to numbered placeholders. The write
 * methods run these adapters inside a database transaction that commits only if no exception
 * escapes. The two list fields are stored as JSON text through CocktailIngredientConverter and
 * CocktailPrepStepConverter: they are written on bind and parsed back in findById and getAll.
 */
package app.cocktail.data;

import android.database.Cursor;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.db.SupportSQLiteStatement;
import app.cocktail.removed.db.converter.CocktailIngredientConverter;
import app.cocktail.removed.db.converter.CocktailPrepStepConverter;
import app.model.GrammarRule;
import app.model.IngredientQuantity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class OwnCocktailRemovedDaoImpl implements OwnCocktailRecordDao {

    public final RoomDatabase __db;
    public final EntityInsertionAdapter<OwnCocktailRecord> __insertionAdapterOfOwnCocktailRemoved;
    public final EntityDeletionOrUpdateAdapter<OwnCocktailRecord> __deletionAdapterOfOwnCocktailRemoved;
    public final EntityDeletionOrUpdateAdapter<OwnCocktailRecord> __updateAdapterOfOwnCocktailRemoved;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public OwnCocktailRemovedDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means that a row clashing with a stored row on a unique constraint
        // replaces that row instead of failing, so inserting such a record again overwrites the
        // stored one.
        this.__insertionAdapterOfOwnCocktailRemoved = new EntityInsertionAdapter<OwnCocktailRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ownCocktailRemoved`(`cocktailKey`,`name`,`alcoholPercentage`,`ingredients`,`preparationSteps`,`createdTimestamp`,`updatedTimestamp`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OwnCocktailRecord value) {
                // Placeholders are 1-based and follow the column order in the INSERT text: 1 is
                // the key, 2 the name, 3 alcoholPercentage, 4 the ingredients JSON, 5 the
                // preparation steps JSON, and 6 and 7 the timestamps. If the column list is
                // reordered, these indexes must change with it.
                if (value.cocktailKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.cocktailKey);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.alcoholPercentage);
                // Gson writes a null list as the text null, and the reader parses that text back
                // as a null list, not an empty one.
                final String _tmp = CocktailIngredientConverter.cocktailIngredientModelToString(value.ingredients);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                final String _tmp_1 = CocktailPrepStepConverter.cocktailPrepStepModelToString(value.preparationSteps);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                stmt.bindLong(6, value.createdTimestamp);
                stmt.bindLong(7, value.updatedTimestamp);
            }
        };
        // Deletes match on cocktailKey alone, so only the key of the passed record is bound; its
        // other fields have no effect.
        this.__deletionAdapterOfOwnCocktailRemoved = new EntityDeletionOrUpdateAdapter<OwnCocktailRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ownCocktailRemoved` WHERE `cocktailKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OwnCocktailRecord value) {
                if (value.cocktailKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.cocktailKey);
                }
            }
        };
        // UPDATE OR ABORT throws on a constraint violation; the exception skips
        // setTransactionSuccessful in update, and the write is rolled back.
        this.__updateAdapterOfOwnCocktailRemoved = new EntityDeletionOrUpdateAdapter<OwnCocktailRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ownCocktailRemoved` SET `cocktailKey` = ?,`name` = ?,`alcoholPercentage` = ?,`ingredients` = ?,`preparationSteps` = ?,`createdTimestamp` = ?,`updatedTimestamp` = ? WHERE `cocktailKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OwnCocktailRecord value) {
                if (value.cocktailKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.cocktailKey);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.alcoholPercentage);
                final String _tmp = CocktailIngredientConverter.cocktailIngredientModelToString(value.ingredients);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                final String _tmp_1 = CocktailPrepStepConverter.cocktailPrepStepModelToString(value.preparationSteps);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                stmt.bindLong(6, value.createdTimestamp);
                stmt.bindLong(7, value.updatedTimestamp);
                // Placeholder 8 is the WHERE key and carries the same value as placeholder 1. A
                // record with key "a" updates the row where cocktailKey = 'a'. If its key is
                // changed to "b", no row matches and nothing is updated, so a stored key cannot be
                // changed through this statement.
                if (value.cocktailKey == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.cocktailKey);
                }
            }
        };
        // The DELETE is compiled once and reused by deleteAll through acquire and release.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ownCocktailRemoved";
                return _query;
            }
        };
    }

    @Override
    public void insert(OwnCocktailRecord cocktailRemoved) {
        // setTransactionSuccessful runs only after the write returns, and endTransaction runs in
        // finally. If the write throws, the success mark is never set, so endTransaction rolls the
        // write back. The other write methods follow the same pattern.
        __db.beginTransaction();
        try {
            __insertionAdapterOfOwnCocktailRemoved.insert(cocktailRemoved);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<OwnCocktailRecord> cocktailRemoved) {
        __db.beginTransaction();
        try {
            // All records go in one transaction, so a failure on any row also rolls back the rows
            // written before it; an empty list writes nothing.
            __insertionAdapterOfOwnCocktailRemoved.insert(cocktailRemoved);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(OwnCocktailRecord cocktailRemoved) {
        __db.beginTransaction();
        try {
            // handle binds the record into the DELETE and runs it; a key that matches no row
            // changes nothing and raises no error.
            __deletionAdapterOfOwnCocktailRemoved.handle(cocktailRemoved);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(OwnCocktailRecord cocktailRemoved) {
        __db.beginTransaction();
        try {
            // A record with no stored row updates zero rows and does not create one.
            __updateAdapterOfOwnCocktailRemoved.handle(cocktailRemoved);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally, after
        // endTransaction, so it goes back for reuse even if the delete throws.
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

    // Returns null when nothing matches. With LIMIT 1 only the first matching row is read. A null
    // key binds NULL, and NULL = anything is never true, so the result is null.
    @Override
    public OwnCocktailRecord findById(String cocktailKey) {
        final String _sql = "SELECT * FROM ownCocktailRemoved WHERE cocktailKey = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (cocktailKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cocktailKey);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before any row is read;
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
            final int _cursorIndexOfCocktailRemovedId = _cursor.getColumnIndexOrThrow("cocktailKey");
            final int _cursorIndexOfCocktailName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAlcoholPercentage = _cursor.getColumnIndexOrThrow("alcoholPercentage");
            final int _cursorIndexOfIngredientSet = _cursor.getColumnIndexOrThrow("ingredients");
            final int _cursorIndexOfPreparationSteps = _cursor.getColumnIndexOrThrow("preparationSteps");
            final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
            final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
            final OwnCocktailRecord _result;
            if (_cursor.moveToFirst()) {
                final String _tmpCocktailRemovedId;
                _tmpCocktailRemovedId = _cursor.getString(_cursorIndexOfCocktailRemovedId);
                final String _tmpCocktailName;
                _tmpCocktailName = _cursor.getString(_cursorIndexOfCocktailName);
                final int _tmpAlcoholPercentage;
                _tmpAlcoholPercentage = _cursor.getInt(_cursorIndexOfAlcoholPercentage);
                final List<IngredientQuantity> _tmpIngredientSet;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfIngredientSet);
                // A NULL ingredients column becomes an empty list through the converter, not null;
                // the same holds for the preparation steps.
                _tmpIngredientSet = CocktailIngredientConverter.stringToCocktailIngredientModel(_tmp);
                final List<GrammarRule> _tmpPreparationSteps;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfPreparationSteps);
                _tmpPreparationSteps = CocktailPrepStepConverter.stringToCocktailPrepStepModel(_tmp_1);
                final long _tmpCreatedTimestamp;
                _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
                final long _tmpUpdatedTimestamp;
                _tmpUpdatedTimestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
                _result = new OwnCocktailRecord(_tmpCocktailRemovedId, _tmpCocktailName, _tmpAlcoholPercentage, _tmpIngredientSet, _tmpPreparationSteps, _tmpCreatedTimestamp, _tmpUpdatedTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both calls sit in finally, so the cursor is closed and the query released even when
            // a converter throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<OwnCocktailRecord> getAll() {
        final String _sql = "SELECT * FROM ownCocktailRemoved";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCocktailRemovedId = _cursor.getColumnIndexOrThrow("cocktailKey");
            final int _cursorIndexOfCocktailName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfAlcoholPercentage = _cursor.getColumnIndexOrThrow("alcoholPercentage");
            final int _cursorIndexOfIngredientSet = _cursor.getColumnIndexOrThrow("ingredients");
            final int _cursorIndexOfPreparationSteps = _cursor.getColumnIndexOrThrow("preparationSteps");
            final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
            final int _cursorIndexOfUpdatedTimestamp = _cursor.getColumnIndexOrThrow("updatedTimestamp");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            final List<OwnCocktailRecord> _result = new ArrayList<OwnCocktailRecord>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop ends after the last row.
            while (_cursor.moveToNext()) {
                final OwnCocktailRecord _item;
                final String _tmpCocktailRemovedId;
                _tmpCocktailRemovedId = _cursor.getString(_cursorIndexOfCocktailRemovedId);
                final String _tmpCocktailName;
                _tmpCocktailName = _cursor.getString(_cursorIndexOfCocktailName);
                final int _tmpAlcoholPercentage;
                _tmpAlcoholPercentage = _cursor.getInt(_cursorIndexOfAlcoholPercentage);
                final List<IngredientQuantity> _tmpIngredientSet;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfIngredientSet);
                _tmpIngredientSet = CocktailIngredientConverter.stringToCocktailIngredientModel(_tmp);
                final List<GrammarRule> _tmpPreparationSteps;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfPreparationSteps);
                _tmpPreparationSteps = CocktailPrepStepConverter.stringToCocktailPrepStepModel(_tmp_1);
                final long _tmpCreatedTimestamp;
                _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
                final long _tmpUpdatedTimestamp;
                _tmpUpdatedTimestamp = _cursor.getLong(_cursorIndexOfUpdatedTimestamp);
                _item = new OwnCocktailRecord(_tmpCocktailRemovedId, _tmpCocktailName, _tmpAlcoholPercentage, _tmpIngredientSet, _tmpPreparationSteps, _tmpCreatedTimestamp, _tmpUpdatedTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
