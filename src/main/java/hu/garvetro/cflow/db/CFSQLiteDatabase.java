/*
 * Stores a cocktail library in one SQLite database and reaches it through a single shared
 * instance. UI code gets Cursors whose key column is aliased to _id, while package import writes a
 * whole package's dictionaries, ingredients, categories, quantities, steps, images, cocktails and
 * tags inside one transaction. After those rows are written, tag samples and tag categories are
 * derived from link rows written earlier in the same import. Remote cocktails share Lib_Cocktails
 * with local ones and are told apart by the [Remote] flag, which several listing queries filter
 * on. Favourites, bar contents, ingredient cabinets and purchases live in their own tables. The
 * nested static classes hold each table's column names and build its CREATE TABLE and index
 * statements.
 */
package hu.garvetro.cflow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.TimingLogger;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.ISO8601DateParser;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.inapp.PurchaseState;
import hu.garvetro.cflow.model.Category;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.ImageType;
import hu.garvetro.cflow.model.Ingredient;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.model.Package;
import hu.garvetro.cflow.model.PreparationStep;
import hu.garvetro.cflow.model.Quantity;
import hu.garvetro.cflow.model.RecipeIngredient;
import hu.garvetro.cflow.model.RecipePreparationStep;
import hu.garvetro.cflow.model.RemoteCocktail;
import hu.garvetro.cflow.model.RemoteCocktailList;
import hu.garvetro.cflow.model.SimilarCocktailKey;
import hu.garvetro.cflow.model.Tag;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

/**
 * Every query and write goes through the one SQLiteDatabase opened in the constructor. Listing
 * methods return open Cursors that the caller must close. Single-object reads such as getCocktail
 * and getPackage close their cursors themselves, each in a finally block.
 */
public class CFSQLiteDatabase {

    /**
     * Created on the first instance() call. After that it is returned unchanged, so any Context
     * passed later is ignored.
     */
    private static CFSQLiteDatabase sInstance = null;

    /**
     * The same handle is handed out by getDatabase. Transactions begun through either path
     * therefore act on the same connection.
     */
    private SQLiteDatabase mDatabase;
    /**
     * In this class only the constructor calls it, to create and then open the database.
     */
    private final CFSQLiteHelper mDatabaseOpenHelper;

    /**
     * Used to separate tokens when clauses are assembled in a StringBuilder. Without it, keywords
     * would run into identifiers, for example ANDLib_Cocktails.
     */
    private static final String SPACE = " ";
    /**
     * Log tag for the CFLog messages and for the TimingLogger in insertPackage.
     */
    private static final String TAG = "SQliteDatabase";

    /**
     * On the first call this creates the wrapper, and with it the database, on the calling thread.
     * Every later call returns the cached wrapper whatever Context it is given.
     */
    public static CFSQLiteDatabase instance(final Context context) {
        if (sInstance == null) {
            sInstance = new CFSQLiteDatabase(context);
        }
        return sInstance;
    }

    /**
     * Runs the helper's create step and then its open step, and keeps the SQLiteDatabase that the
     * open step returns. Reversing the two calls would open before the create step has run.
     */
    private CFSQLiteDatabase(Context context) {
        mDatabaseOpenHelper = new CFSQLiteHelper(context);
        mDatabaseOpenHelper.createDataBase();
        mDatabase = mDatabaseOpenHelper.openDataBase();
    }

    /**
     * Reports the file path of the open database as SQLiteDatabase gives it.
     */
    public String getPath() {
        return mDatabase.getPath();
    }

    /**
     * Collects every [Key] in Lib_Packages, enabled or not, into a new list. An empty table gives
     * an empty list. The finally block closes the cursor even though the return sits inside the
     * try. getUndeliveredPackages calls this to skip products whose package is already installed.
     */
    public List<String> installedPackages() {
        Cursor c = mDatabase.query(Packages.TABLE_NAME, new String[] {
                Packages.KEY
        }, null, null, null, null, null);

        List<String> list = Lists.newArrayList();
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
            return list;
        } finally {
            c.close();
        }

    }

    /**
     * Lists enabled, local cocktails whose [Key] is one of the given strings, sorted by NameKey.
     * Each string is wrapped in single quotes and the results are joined into a literal IN list:
     * {a, b} becomes [Key] IN ('a','b'). An empty set leaves the text IN (). The returned cursor
     * belongs to the caller.
     */
    public Cursor getCocktails(final Set<String> selectedPackages) {
        Collection<String> transformedKeys = Collections2.transform(selectedPackages,
                new Function<String, String>() {

                    @Override
                    public String apply(String s) {
                        // The quotes are added as text, so the values become SQL literals inside
                        // the selection and are not bound parameters.
                        return String.format("'%s'", s);
                    }
                });

        // columns
        String[] columns = new String[] {
                String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY, Cocktails.THUMB_IMAGE,
                Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION
        };
        // selection
        StringBuilder sb = new StringBuilder(DBUtil.where(Cocktails.ENABLED));
        sb.append(CFSQLiteDatabase.SPACE).append("AND").append(CFSQLiteDatabase.SPACE);
        sb.append(DBUtil.where(Cocktails.REMOTE));
        sb.append(CFSQLiteDatabase.SPACE).append("AND").append(CFSQLiteDatabase.SPACE);
        // Collections2.transform is a lazy view. Joiner walks it here once, and that walk is when
        // each value is quoted.
        sb.append(String.format("%s IN (%s)", Cocktails.KEY, Joiner.on(",").join(
                transformedKeys)));
        // The arguments are bound in the order the placeholders appear: the first fills the
        // ENABLED term and the second fills the REMOTE term. Swapping them would list disabled or
        // remote rows instead.
        String[] selectionArgs = new String[] {
                Integer.toString(DBUtil.boolToInt(true)),
                Integer.toString(DBUtil.boolToInt(false))
        };
        String groupBy = null;
        String having = null;
        String orderBy = Cocktails.NAME_KEY;
        return mDatabase.query(Cocktails.TABLE_NAME, columns, sb.toString(), selectionArgs,
                groupBy, having, orderBy);
    }

    /**
     * Lists ingredients whose [Key] is in the given set, with the three price columns, ordered by
     * NameKey. It builds the same quoted IN list as getCocktails. No bind arguments are passed
     * because this selection has no placeholders.
     */
    public Cursor getIngredients(final Set<String> selectedPackages) {
        Collection<String> transformedKeys = Collections2.transform(selectedPackages,
                new Function<String, String>() {

                    @Override
                    public String apply(String s) {
                        return String.format("'%s'", s);
                    }
                });

        // columns
        String[] columns = new String[] {
                String.format("%s as _id", Ingredients.KEY), Ingredients.NAME_KEY,
                Ingredients.PRICE_USD, Ingredients.PRICE_GBP, Ingredients.PRICE_EUR
        };
        // selection

        String selection = String.format("%s IN (%s)", Ingredients.KEY, Joiner.on(",").join(
                transformedKeys));
        String groupBy = null;
        String having = null;
        String orderBy = Ingredients.NAME_KEY;
        return mDatabase.query(Ingredients.TABLE_NAME, columns, selection, null, groupBy, having, orderBy);

    }

    /**
     * Creates a cabinet under a freshly generated random UUID and returns that key. It returns
     * null when insert reports failure with -1. Callers never choose cabinet keys; they read them
     * back through getCabinets as _id.
     */
    public String createCabinet(String cabinetName) {
        String id = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put(Cabinets.KEY, id);
        values.put(Cabinets.NAME, cabinetName);
        long rowId = mDatabase.insert(Cabinets.TABLE_NAME, null, values);
        return (rowId == -1) ? null : id;
    }

    /**
     * Lists every cabinet except the one whose [Key] equals excludeKey. The key is aliased to _id
     * so a CursorAdapter can use it. A key that matches no cabinet excludes nothing, so every
     * cabinet is returned.
     */
    public Cursor getCabinets(final String excludeKey) {
        String selection = String.format("%s != ?", Cabinets.KEY);
        String[] columns = new String[] {
                DBUtil.as(Cabinets.KEY, "_id"), Cabinets.NAME
        };

        return mDatabase.query(Cabinets.TABLE_NAME, columns, selection, new String[] {
                excludeKey
        }, null, null, null);
    }
    
    /**
     * Uses the same projection as the overload above, but with no filter and no defined order.
     */
    public Cursor getCabinets(){
        String[] columns = new String[] {
                DBUtil.as(Cabinets.KEY, "_id"), Cabinets.NAME
        };
        
        return mDatabase.query(Cabinets.TABLE_NAME, columns, null, null, null, null, null);
    }

    /**
     * Enables or disables a package and all of its cocktails with two UPDATE statements. The first
     * matches cocktails through a subquery on Lib_Cocktails_Packages, with packageKey as its only
     * argument. The second flips the package row itself. A cocktail linked to two packages keeps
     * the state of whichever package was set last.
     */
    public void setStatus(String packageKey, boolean status) {

        StringBuilder sb = new StringBuilder(Cocktails.KEY);
        sb.append(" IN (");
        sb.append("SELECT ").append(CocktailsPackages.FK_COCKTAIL_KEY);
        sb.append(" FROM ").append(CocktailsPackages.TABLE_NAME);
        sb.append(" WHERE ").append(DBUtil.where(CocktailsPackages.FK_PACKAGE_KEY));
        sb.append(" )");

        // update all cocktails in the package
        ContentValues values = new ContentValues();
        values.put(Cocktails.ENABLED, DBUtil.boolToInt(status));
        // Only cocktails linked to the package change; a package key with no link rows updates no
        // cocktails.
        mDatabase.update(Cocktails.TABLE_NAME, values, sb.toString(), new String[] {
                packageKey
        });

        // update package
        sb.setLength(0);
        // The builder was emptied just before, so the package update gets only the package key
        // term.
        sb.append(DBUtil.where(Packages.KEY));
        // Clearing drops the cocktail column from the values, so this UPDATE sets only the
        // package's Enabled column.
        values.clear();
        values.put(Packages.ENABLED, DBUtil.boolToInt(status));
        mDatabase.update(Packages.TABLE_NAME, values, sb.toString(), new String[] {
                packageKey
        });
    }

    /**
     * Finds cocktails, local and remote alike, whose translated name or remote name contains the
     * constraint text. The results are ordered by cocktail key. The remote columns are included so
     * that one cursor can show both kinds of cocktail.
     */
    public Cursor search(final String constraint) {

        // These names are table-qualified because both joined tables have a [Key] column.
        final String dictionaryEntryKey = DBUtil.qualifyName(DictionaryEntries.TABLE_NAME, DictionaryEntries.KEY);
        final String cocktailKey = DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.NAME_KEY);
        // This variable and dicLangNull hold the same qualified language column. The join compares
        // the first with the current language and the second with the literal text 'null'.
        final String dictioanryEntriesKey = DBUtil.qualifyName(DictionaryEntries.TABLE_NAME,
                DictionaryEntries.FK_DICTIONARY_LANGUAGE);
        // The current language is written into the join text as a quoted literal, not passed as a
        // bind argument.
        final String lang = Dictionary.getLanguage();
        final String dicLangNull = DBUtil.qualifyName(DictionaryEntries.TABLE_NAME,
                DictionaryEntries.FK_DICTIONARY_LANGUAGE);

        // This is the WHERE part: both LIKE terms receive the same pattern. SQLite's LIKE ignores
        // case for ASCII letters by default, so GIN also finds gin.
        final StringBuilder left = new StringBuilder();
        left.append(DictionaryEntries.VALUE).append(" LIKE ?");
        left.append(CFSQLiteDatabase.SPACE).append("OR").append(CFSQLiteDatabase.SPACE);
        left.append(Cocktails.REMOTE_NAME).append(" LIKE ?");

        // Holds the FROM clause that is passed to query as the table. It reads: Lib_Cocktails left
        // join Lib_Dictionary_Entries on ( entry [Key] = Lib_Cocktails.NameKey AND ( language =
        // '<lang>' OR language = 'null' ) ). The left join keeps cocktails that have no dictionary
        // entry, so they can still match on RemoteName.
        final StringBuilder wheres = new StringBuilder();
        wheres.append(Cocktails.TABLE_NAME).append(CFSQLiteDatabase.SPACE).append("left");
        wheres.append(CFSQLiteDatabase.SPACE).append("join");
        wheres.append(CFSQLiteDatabase.SPACE).append(DictionaryEntries.TABLE_NAME);
        wheres.append(CFSQLiteDatabase.SPACE).append("on").append(CFSQLiteDatabase.SPACE).append("(");
        wheres.append(CFSQLiteDatabase.SPACE).append(dictionaryEntryKey).append(CFSQLiteDatabase.SPACE).append("=");
        wheres.append(CFSQLiteDatabase.SPACE).append(cocktailKey).append(CFSQLiteDatabase.SPACE).append("AND");
        wheres.append(CFSQLiteDatabase.SPACE).append("(").append(CFSQLiteDatabase.SPACE).append(dictioanryEntriesKey);
        // A cocktail with an entry in the current language and another under 'null' yields two
        // rows, one for each entry.
        wheres.append(CFSQLiteDatabase.SPACE).append("=").append(CFSQLiteDatabase.SPACE).append("'").append(lang).append("'");
        wheres.append(CFSQLiteDatabase.SPACE).append("OR").append(CFSQLiteDatabase.SPACE).append(dicLangNull);
        // This compares with the four-letter text null, not with SQL NULL, so entries whose
        // language column is actually NULL do not join.
        wheres.append(CFSQLiteDatabase.SPACE).append("=").append(CFSQLiteDatabase.SPACE).append("'null'");
        wheres.append(CFSQLiteDatabase.SPACE).append(")");
        wheres.append(CFSQLiteDatabase.SPACE).append(")");

        final String selection = left.toString();

        final String orderBy = String
                .format("%s", DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.KEY));

        String[] columns = new String[] {
                String.format("%s as _id", DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.KEY)),
                Cocktails.NAME_KEY, Cocktails.THUMB_IMAGE, Cocktails.INGREDIENT_LIST,
                Cocktails.SAVE_LOCATION, Cocktails.REMOTE, Cocktails.REMOTE_NAME,
                Cocktails.REMOTE_PACKAGE_KEY, Cocktails.REMOTE_PACKAGE_NAME,
                Cocktails.REMOTE_IMAGE_URL
        };
        // Wraps the constraint in % wildcards for a substring match, so rum becomes %rum%. Any %
        // or _ inside the constraint keeps its LIKE meaning.
        final String special = String.format("%%%s%%", constraint);
        final String[] args = new String[] {
                special, special
        };
        return mDatabase.query(wheres.toString(), columns, selection, args, null, null, orderBy);
    }

    /**
     * Returns a cursor over every Lib_Packages row, disabled packages included. [Key] appears both
     * as _id and under its own name. TitleKey is listed twice, so the cursor has two columns with
     * that name.
     */
    public Cursor getInstalledPackages() {
        final String[] columns = new String[] {
                String.format("%s as _id", Packages.KEY), Packages.KEY, Packages.TITLE_KEY,
                Packages.COCKTAILS_COUNT, Packages.LONG_DESCRIPTION_KEY, Packages.TITLE_KEY,
                Packages.SIZE, Packages.DESCRIPTION_KEY, Packages.VERSION, Packages.THUMB,
                Packages.LOCATION, Packages.UPLOAD_DATE, Packages.FREE
        };

        final String where = null;
        final String[] selectionArgs = null;
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        return mDatabase.query(Packages.TABLE_NAME, columns, where, selectionArgs, groupBy, having,
                orderBy);
    }

    /**
     * Lists the local cocktails recorded as similar to cocktailKey, highest SimilarityFactor
     * first. The join maps each FKSimilarCocktailKey to its Lib_Cocktails row. Similar keys with
     * no matching cocktail row drop out of the inner join.
     */
    public Cursor getSimiliarCocktails(final String cocktailKey) {
        StringBuilder table = new StringBuilder(SimilarCocktails.TABLE_NAME);
        table.append(" JOIN ").append(Cocktails.TABLE_NAME);
        table.append(" ON (").append(DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.KEY));
        table.append(" = ")
                .append(DBUtil.qualifyName(SimilarCocktails.TABLE_NAME,
                        SimilarCocktails.FK_SIMILAR_COCKTAIL_KEY)).append(")");
        // The unqualified names such as [Key] and NameKey resolve because, of the two joined
        // tables, only Lib_Cocktails has them.
        final String[] columns = new String[] {
                String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY, Cocktails.THUMB_IMAGE,
                Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION
        };
        final StringBuilder selectionSb = new StringBuilder(
                DBUtil.where(SimilarCocktails.FK_COCKTAIL_KEY));
        selectionSb.append(" AND ");
        selectionSb.append(DBUtil.where(Cocktails.REMOTE));

        final String selection = selectionSb.toString();
        // The first argument matches the source cocktail and the second the REMOTE term, in the
        // order of the selection.
        final String[] selectionArgs = new String[] {
                cocktailKey, Integer.toString(DBUtil.boolToInt(false))
        };
        final String groupBy = null;
        final String having = null;
        final String orderBy = String.format("%s DESC", SimilarCocktails.SIMILARITY_FACTOR);

        return mDatabase.query(table.toString(), columns, selection, selectionArgs, groupBy, having,
                orderBy);
    }

    /**
     * Returns true when Favourites holds a row for the key. The primary key on FK_CocktailKey
     * allows at most one such row. The null check in finally covers the case where query throws
     * before c is assigned.
     */
    public boolean isFavourite(final String cocktailKey) {
        Cursor c = null;
        try {
            final String[] columns = new String[] {
                    Favourites.FK_COCKTAIL_KEY
            };
            final String selection = String.format("%s = ?", Favourites.FK_COCKTAIL_KEY);
            final String[] selectionArgs = new String[] {
                    cocktailKey
            };
            final String groupBy = null;
            final String having = null;
            final String orderBy = null;

            c = mDatabase.query(Favourites.TABLE_NAME, columns, selection, selectionArgs, groupBy,
                    having, orderBy);

            return (c.getCount() != 0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Joins Favourites to Lib_Cocktails and sorts by NameKey. A favourite whose cocktail row no
     * longer exists drops out of the join. No ENABLED or REMOTE term is applied.
     */
    public Cursor getFavourites() {
        StringBuilder table = new StringBuilder(Favourites.TABLE_NAME);
        table.append(" JOIN ").append(Cocktails.TABLE_NAME);
        table.append(" ON (").append(DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.KEY));
        table.append(" = ").append(DBUtil.qualifyName(Favourites.TABLE_NAME, Favourites.FK_COCKTAIL_KEY))
                .append(")");
        final String[] columns = new String[] {
                String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY, Cocktails.THUMB_IMAGE,
                Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION
        };

        final String groupBy = null;
        final String having = null;
        final String orderBy = Cocktails.NAME_KEY;

        return mDatabase.query(table.toString(), columns, null, null, groupBy, having,
                orderBy);
    }

    /**
     * Has the same shape as getFavourites, but over AvailableCocktails, which addToMyBar fills and
     * clearMyBar empties.
     */
    public Cursor getMyBar() {
        StringBuilder table = new StringBuilder(AvailableCocktails.TABLE_NAME);
        table.append(" JOIN ").append(Cocktails.TABLE_NAME);
        table.append(" ON (").append(DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.KEY));
        table.append(" = ")
                .append(DBUtil.qualifyName(AvailableCocktails.TABLE_NAME,
                        AvailableCocktails.FK_COCKTAIL_KEY)).append(")");
        final String[] columns = new String[] {
                String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY, Cocktails.THUMB_IMAGE,
                Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION
        };

        final String groupBy = null;
        final String having = null;
        final String orderBy = Cocktails.NAME_KEY;

        return mDatabase.query(table.toString(), columns, null, null, groupBy, having,
                orderBy);
    }

    /**
     * Passes straight through to the shared handle. Every call must be matched by endTransaction.
     */
    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    /**
     * Marks the current transaction to be committed when endTransaction is called.
     */
    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    /**
     * Commits if the transaction was marked successful and rolls back otherwise. With nested
     * transactions, the work commits only when every level was marked successful.
     */
    public void endTransaction() {
        mDatabase.endTransaction();
    }

    /**
     * Exposes the same handle all methods here use, so work done on it joins any transaction
     * opened through this wrapper.
     */
    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. That includes adding a key
     * that is already a favourite, because FK_CocktailKey is the primary key.
     */
    public long addFavourites(String cocktailKey) {
        ContentValues values = new ContentValues();

        values.put(Favourites.FK_COCKTAIL_KEY, cocktailKey);

        return mDatabase.insert(Favourites.TABLE_NAME, null, values);
    }

    /**
     * The id argument is matched against FK_CocktailKey, so it must be a cocktail key. A key that
     * is not a favourite deletes nothing.
     */
    public void removeFavourites(String id) {
        final String where = String.format("%s = ?", Favourites.FK_COCKTAIL_KEY);
        mDatabase.delete(Favourites.TABLE_NAME, where, new String[] {
                id
        });
    }

    /**
     * Adds one cocktail to AvailableCocktails. A key already present violates the primary key;
     * insert then returns -1, and that result is discarded here.
     */
    public void addToMyBar(String key) {
        ContentValues values = new ContentValues();
        values.put(AvailableCocktails.FK_COCKTAIL_KEY, key);
        mDatabase.insert(AvailableCocktails.TABLE_NAME, null, values);

    }

    /**
     * A null where clause deletes every AvailableCocktails row.
     */
    public void clearMyBar() {
        mDatabase.delete(AvailableCocktails.TABLE_NAME, null, null);

    }

    /**
     * Removes all of the cabinet's ingredient marks but keeps its Lib_Cabinets row; deleteCabinet
     * removes both.
     */
    public void clearCabinet(final String cabinetKey) {
        String selection = DBUtil.where(AvailableIngredients.FK_CABINET_KEY);
        mDatabase.delete(AvailableIngredients.TABLE_NAME, selection, new String[] {
                cabinetKey
        });
    }

    /**
     * Builds a full Cocktail with four queries: the cocktail row, its images, its preparation
     * steps sorted by [Order], and its ingredients with their quantity and ingredient image. If
     * the first query finds no row, no scalar fields are set on the builder, yet the later queries
     * still run and build() is still called.
     */
    public Cocktail getCocktail(final String cocktailKey) {
        ArrayList<Image> images = null;

        Cocktail.Builder cBuilder = new Cocktail.Builder();
        String[] columns = new String[] {
                Cocktails.KEY,
                Cocktails.COLOR_B,
                Cocktails.COLOR_G,
                Cocktails.COLOR_R,
                Cocktails.GLASS_KEY,
                Cocktails.METHOD_KEY,
                Cocktails.NAME_KEY,
                Cocktails.SAVE_LOCATION
        };
        String where = String.format("%s = ?", Cocktails.KEY);
        String[] selectionArgs = new String[] {
                cocktailKey
        };

        // The selectionArgs array holding only cocktailKey is reused by the image and step queries
        // that follow, each of which has a single cocktail-key term.
        Cursor c = mDatabase.query(Cocktails.TABLE_NAME, columns, where, selectionArgs, null, null,
                null);

        try {
            // Only the first row is read, and [Key] is the table's primary key, so there is at
            // most one.
            if (c.moveToFirst()) {
                cBuilder.r(c.getInt(c.getColumnIndex(Cocktails.COLOR_R)));
                cBuilder.g(c.getInt(c.getColumnIndex(Cocktails.COLOR_G)));
                cBuilder.b(c.getInt(c.getColumnIndex(Cocktails.COLOR_B)));
                cBuilder.glassKey(c.getString(c.getColumnIndex(Cocktails.GLASS_KEY)));
                cBuilder.methodKey(c.getString(c.getColumnIndex(Cocktails.METHOD_KEY)));
                // [Key] and [SaveLocation] carry square brackets in their constants, so their
                // names go through DBUtil.strip before getColumnIndex. The other columns in this
                // row have no brackets.
                cBuilder.key(c.getString(c.getColumnIndex(DBUtil.strip(Cocktails.KEY))));
                // The stored text must be the name of a LocationType constant, which is how
                // insertCocktails writes it with name(). valueOf throws otherwise, and a NULL
                // column gives valueOf a null argument.
                LocationType locationType = LocationType.valueOf(c.getString(c.getColumnIndex(DBUtil
                        .strip(Cocktails.SAVE_LOCATION))));
                cBuilder.location(locationType);
                cBuilder.nameKey(c.getString(c.getColumnIndex(Cocktails.NAME_KEY)));
            }
        } finally {
            c.close();
        }

        // IMAGES
        StringBuilder tableBuilder = new StringBuilder(ImagesCocktails.TABLE_NAME);
        // Joins the cocktail's image link rows to Lib_Images on the file name, which is the images
        // table's primary key.
        tableBuilder.append(DBUtil.join(Images.TABLE_NAME,
                DBUtil.qualifyName(ImagesCocktails.TABLE_NAME, ImagesCocktails.FK_IMAGE_FILE_NAME),
                DBUtil.qualifyName(Images.TABLE_NAME, Images.FILE_NAME)));
                
        where = DBUtil.where(ImagesCocktails.FK_COCKTAIL_KEY);
        columns = new String[] {
                Images.FILE_NAME, Images.HASH, Images.HEIGHT, Images.WIDTH, Images.SIZE,
                Images.IMAGE_TYPE
        };
        // selectionArgs still holds only cocktailKey, which matches the single FKCocktailKey term.
        c = mDatabase.query(tableBuilder.toString(), columns, where, selectionArgs, null, null, null);

        try {
            images = Lists.newArrayList();
            while (c.moveToNext()) {
                // Reads by position, following the columns array: 0 file name, 1 hash, 2 height, 3
                // width, 4 size, 5 image type.
                Image i = new Image(c.getString(0), null, c.getInt(3), c.getInt(2), c.getInt(4), c
                        .getString(1), null);
                // ImageType.valueOf requires the stored text to be a constant name, which is how
                // insertImages stores it.
                i.setImageType(ImageType.valueOf(c.getString(5)));
                images.add(i);
            }
        } finally {
            c.close();
        }
        cBuilder.images(images);

        ArrayList<RecipePreparationStep> prepSteps;
        // Preparation steps

        StringBuilder recipePrepBuilder = new StringBuilder(RecipePreparationSteps.TABLE_NAME);
        // Links each recipe step row to its Lib_Preparation_Steps row through the step key. The
        // query sorts by [Order], so the list follows the recipe sequence.
        recipePrepBuilder.append(DBUtil.join(PreparationSteps.TABLE_NAME,
                DBUtil.qualifyName(RecipePreparationSteps.TABLE_NAME,
                        RecipePreparationSteps.FK_PREPARATION_STEP_KEY),
                DBUtil.qualifyName(PreparationSteps.TABLE_NAME, PreparationSteps.KEY)));

        where = DBUtil.where(RecipePreparationSteps.FK_COCKTAIL_KEY);
        columns = new String[] {
                PreparationSteps.KEY, PreparationSteps.DESCRIPTION_KEY, PreparationSteps.STEP_TYPE,
                RecipePreparationSteps.ORDER
        };

        // The sort column, [Order], is bracketed in the constant because ORDER is an SQL keyword.
        c = mDatabase.query(recipePrepBuilder.toString(), columns, where, selectionArgs, null, null,
                RecipePreparationSteps.ORDER);

        try {
            prepSteps = Lists.newArrayList();
            while (c.moveToNext()) {
                PreparationStep p = new PreparationStep();
                RecipePreparationStep ps = new RecipePreparationStep();

                // Positions are 0 step key, 1 description key and 2 step type. [Order] is selected
                // for sorting, and the step's place in the list carries the sequence.
                p.setDescriptionKey(c.getString(1));
                p.setKey(c.getString(0));
                p.setStepTypeString(c.getString(2));

                ps.setPreparationStep(p);
                // The recipe step reuses the preparation step's key, which is the value
                // insertCocktailPreparationStep stored as FKPreparationStepKey.
                ps.setKey(p.getKey());

                prepSteps.add(ps);
            }
        } finally {
            c.close();
        }
        cBuilder.preparationSteps(prepSteps);

        // Ingredients

        List<RecipeIngredient> recipeIngredients;

        // Chains Lib_Recipe_Ingredients to Lib_Ingredients, Lib_Quantities, Lib_Images_Ingredients
        // and Lib_Images. The WHERE clause also tests Lib_Images.ImageType, so only recipe
        // ingredients with an image of type Ingredient produce a row. An ingredient with two such
        // images produces two rows and appears twice.
        StringBuilder recipeIngredinetsBuilder = new StringBuilder(RecipeIngredients.TABLE_NAME);
        recipeIngredinetsBuilder.append(DBUtil.join(Ingredients.TABLE_NAME,
                DBUtil.qualifyName(Ingredients.TABLE_NAME, Ingredients.KEY),
                DBUtil.qualifyName(RecipeIngredients.TABLE_NAME, RecipeIngredients.FK_INGREDIENT_KEY)));
        recipeIngredinetsBuilder.append(DBUtil.join(Quantities.TABLE_NAME,
                DBUtil.qualifyName(Quantities.TABLE_NAME, Quantities.KEY), 
                DBUtil.qualifyName(RecipeIngredients.TABLE_NAME, RecipeIngredients.FK_QUANTITY_KEY)));
        recipeIngredinetsBuilder.append(DBUtil.leftjoin(ImagesIngredients.TABLE_NAME,
                DBUtil.qualifyName(ImagesIngredients.TABLE_NAME, ImagesIngredients.FK_INGREDIENT_KEY), 
                DBUtil.qualifyName(Ingredients.TABLE_NAME, Ingredients.KEY)));
        recipeIngredinetsBuilder.append(DBUtil.join(Images.TABLE_NAME,
                DBUtil.qualifyName(ImagesIngredients.TABLE_NAME, ImagesIngredients.FK_IMAGE_FILE_NAME),
                DBUtil.qualifyName(Images.TABLE_NAME, Images.FILE_NAME)));

        where = new StringBuilder().append(DBUtil.where(DBUtil.qualifyName(
                RecipeIngredients.TABLE_NAME, RecipeIngredients.FK_COCKTAIL_KEY)))
                .append(" AND ")
                .append(DBUtil.where(DBUtil.qualifyName(Images.TABLE_NAME, Images.IMAGE_TYPE)))
                .toString();
        // The second argument fixes the image type to the Ingredient constant's name, which is the
        // text insertImages stores.
        selectionArgs = new String[] {
                cocktailKey, ImageType.Ingredient.name()
        };
        // Columns are table-qualified because [Key] and NameKey exist in several of the joined
        // tables, and the values are read by position below.
        columns = new String[] {
                DBUtil.qualifyName(Ingredients.TABLE_NAME, Ingredients.KEY),
                DBUtil.qualifyName(Ingredients.TABLE_NAME, Ingredients.NAME_KEY),
                DBUtil.qualifyName(Ingredients.TABLE_NAME, Ingredients.SAVE_LOCATION),
                DBUtil.qualifyName(Quantities.TABLE_NAME, Quantities.KEY),
                DBUtil.qualifyName(Quantities.TABLE_NAME, Quantities.NAME_KEY),
                DBUtil.qualifyName(Quantities.TABLE_NAME, Quantities.PLURAL_NAME_KEY),
                DBUtil.qualifyName(Quantities.TABLE_NAME, Quantities.VOLUME_IN_MILI_LITRES),
                DBUtil.qualifyName(RecipeIngredients.TABLE_NAME, RecipeIngredients.OPTION_TO),
                DBUtil.qualifyName(RecipeIngredients.TABLE_NAME,
                        RecipeIngredients.QUANTITY_AMOUNT),
                DBUtil.qualifyName(RecipeIngredients.TABLE_NAME,
                        RecipeIngredients.FK_QUANTITY_KEY),
                DBUtil.qualifyName(RecipeIngredients.TABLE_NAME,
                        RecipeIngredients.FK_INGREDIENT_KEY),

                DBUtil.qualifyName(Images.TABLE_NAME, Images.FILE_NAME),
                DBUtil.qualifyName(Images.TABLE_NAME, Images.HASH),
                DBUtil.qualifyName(Images.TABLE_NAME, Images.HEIGHT),
                DBUtil.qualifyName(Images.TABLE_NAME, Images.WIDTH),
                DBUtil.qualifyName(Images.TABLE_NAME, Images.IMAGE_TYPE),
                DBUtil.qualifyName(Images.TABLE_NAME, Images.SIZE),
                DBUtil.qualifyName(Ingredients.TABLE_NAME, Ingredients.CABINET_SHELF)
        };
        c = mDatabase.query(recipeIngredinetsBuilder.toString(), columns, where, selectionArgs,
                null, null, null);

        recipeIngredients = Lists.newArrayList();

        try {
            while (c.moveToNext()) {
                // Positions: 0-2 are ingredient key, name key and save location; 3-6 are quantity
                // key, name, plural and volume; 7 is option-to and 8 amount; 9, the quantity
                // foreign key, is not read; 10 is the ingredient foreign key; 11-16 are image file
                // name, hash, height, width, type and size; 17 is the cabinet shelf.
                Image image = new Image(c.getString(11), c.getString(15), c.getInt(14),
                        c.getInt(13), c.getLong(16), c.getString(12), null);

                Ingredient i = new Ingredient();
                
                i.setKey(c.getString(0));
                i.setNameKey(c.getString(1));
                // CabinetShelf.valueOf needs the shelf name written by insertIngredients. An
                // unknown or NULL value throws.
                i.setCabinetShelf(Ingredient.CabinetShelf.valueOf(c.getString(17)));
                i.setSaveLocation(c.getString(2));

                // Each ingredient gets the one image from its row, wrapped in an immutable list.
                i.setImages(ImmutableList.of(image));
                
                Quantity q = new Quantity();
                q.setKey(c.getString(3));
                q.setNameKey(c.getString(4));
                q.setPluralNameKey(c.getString(5));
                q.setVolumeInMiliLitres(c.getFloat(6));
                
                RecipeIngredient ri = new RecipeIngredient();
                ri.setOptionTo(c.getString(7));
                ri.setQuantityAmount(c.getFloat(8));
                ri.setIngredientKey(c.getString(10));
                ri.setQuantity(q);
                
                ri.setIngredient(i);
                recipeIngredients.add(ri);
            }
        } finally {
            c.close();
        }
        cBuilder.ingredients(recipeIngredients);
        return cBuilder.build();

    }

    /**
     * Marks or unmarks one ingredient in one cabinet. Marking uses CONFLICT_IGNORE, so a pair
     * already present under the (ingredient, cabinet) primary key stays unchanged and raises no
     * error. Unmarking deletes only that pair; deleting an absent pair does nothing.
     */
    public void setIngredientCabinet(final String ingredientKey, final String cabinetkey, boolean available) {
        if (available) {
            ContentValues values = new ContentValues();
            values.put(AvailableIngredients.FK_INGREDIENT_KEY, ingredientKey);
            values.put(AvailableIngredients.FK_CABINET_KEY, cabinetkey);
            mDatabase.insertWithOnConflict(AvailableIngredients.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            String whereClause = String.format("%s AND %s",DBUtil.where(AvailableIngredients.FK_INGREDIENT_KEY),
                    DBUtil.where(AvailableIngredients.FK_CABINET_KEY));
            mDatabase.delete(AvailableIngredients.TABLE_NAME, whereClause, new String[]{
                    ingredientKey, cabinetkey
            });
        }
    }

    /**
     * Lists ingredients with their cabinet columns, ordered by CabinetOrder. A null shelf lists
     * every ingredient, including those stored with shelf None.
     */
    public Cursor getIngredients(final Ingredient.CabinetShelf cabinetShelf) {
        String selection = ( cabinetShelf == null ) ? null : String.format("%s = ?", Ingredients.CABINET_SHELF);
        // no bind argument when there is no selection
        String[] selectionArgs = (cabinetShelf == null) ? null : new String[] { cabinetShelf.toString() };
        String[] columns = new String[] { 
                DBUtil.as(Ingredients.KEY, "_id"),  
                Ingredients.CABINET_NAME_KEY, 
                Ingredients.CABINET_SHELF,
                Ingredients.CABINET_ORDER, 
                Ingredients.NAME_KEY, 
                Ingredients.SAVE_LOCATION, 
                Ingredients.CABINET_IMAGE_ACTIVE, 
                Ingredients.CABINET_IMAGE_INACTIVE
        };
        return mDatabase.query(Ingredients.TABLE_NAME, columns, selection, selectionArgs, null, null, Ingredients.CABINET_ORDER);
    }

    /**
     * Lists categories that have at least one tag used by an enabled package. The join runs from
     * package links to packages, then to tags, then to categories through the tag's
     * FK_CategoryKey, which insertTags fills in. Rows are grouped per category, and group_concat
     * collects the tag titles as TagDesc. A tag linked to two enabled packages adds its title
     * twice.
     */
    public Cursor getCategories() {
        final StringBuilder table = new StringBuilder();
        table.append(TagsPackages.TABLE_NAME);

        table.append(DBUtil.join(Packages.TABLE_NAME,
                DBUtil.qualifyName(TagsPackages.TABLE_NAME, TagsPackages.FK_PACKAGE_KEY), DBUtil
                        .qualifyName(Packages.TABLE_NAME, Packages.KEY)));

        table.append(DBUtil.join(Tags.TABLE_NAME,
                DBUtil.qualifyName(Tags.TABLE_NAME, Tags.KEY),
                DBUtil.qualifyName(TagsPackages.TABLE_NAME, TagsPackages.FK_TAG_KEY)));

        table.append(DBUtil
                .join(Categories.TABLE_NAME, DBUtil.qualifyName(Tags.TABLE_NAME,
                        Tags.FK_CATEGORY_KEY), DBUtil.qualifyName(Categories.TABLE_NAME,
                        Categories.KEY)));

        // [Order] is left unqualified because, of the four joined tables, only Lib_Categories has
        // it.
        final String[] columns = new String[] {
                DBUtil.as(DBUtil.qualifyName(Categories.TABLE_NAME, Categories.KEY), "_id"),
                DBUtil.qualifyName(Categories.TABLE_NAME, Categories.TITLE_KEY),
                Categories.ORDER,
                String.format("group_concat(%s) as TagDesc",
                        DBUtil.qualifyName(Tags.TABLE_NAME, Tags.TITLE_KEY)),
                DBUtil.qualifyName(Categories.TABLE_NAME, Categories.SAVE_LOCATION),
                DBUtil.qualifyName(Categories.TABLE_NAME, Categories.THUMB_IMAGE)
        };
        final StringBuilder selSb = new StringBuilder(DBUtil.where(Packages.ENABLED));
        final String selection = selSb.toString();

        final String[] selectionArgs = new String[] {
                Integer.toString(DBUtil.boolToInt(true))
        };

        final String groupBy = DBUtil.qualifyName(Categories.TABLE_NAME, Categories.KEY);
        // HAVING keeps only groups whose TagDesc text is longer than 3 characters. For example,
        // a,b (3 characters) is dropped and ab,cd (5 characters) is kept.
        final String having = String.format("length(%s) > 3 ", "TagDesc");
        return mDatabase.query(table.toString(), columns, selection, selectionArgs, groupBy, having, null);
    }

    /**
     * Lists a category's tags that belong to at least one enabled package. DISTINCT collapses the
     * rows a tag gets from each of its packages, so a tag in two enabled packages appears once.
     * FK_CategoryKey is left unqualified because, of the joined tables, only Lib_Tags has it.
     */
    public Cursor getTags(final String categoryKey) {
        final StringBuilder table = new StringBuilder();
        table.append(TagsPackages.TABLE_NAME);
        table.append(DBUtil.join(Packages.TABLE_NAME,
                DBUtil.qualifyName(TagsPackages.TABLE_NAME, TagsPackages.FK_PACKAGE_KEY),
                DBUtil.qualifyName(Packages.TABLE_NAME, Packages.KEY)));
        table.append(DBUtil.join(Tags.TABLE_NAME,
                DBUtil.qualifyName(Tags.TABLE_NAME, Tags.KEY),
                DBUtil.qualifyName(TagsPackages.TABLE_NAME, TagsPackages.FK_TAG_KEY)));

        final String[] columns = new String[] {
                DBUtil.as(DBUtil.qualifyName(Tags.TABLE_NAME, Tags.KEY), "_id"),
                DBUtil.qualifyName(Tags.TABLE_NAME, Tags.TITLE_KEY),
                DBUtil.qualifyName(Tags.TABLE_NAME, Tags.COCKTAIL_NAME_KEYS),
                DBUtil.qualifyName(Tags.TABLE_NAME, Tags.IMAGE_THUMB),
                DBUtil.qualifyName(Tags.TABLE_NAME, Tags.SAVE_LOCATION)
        };
        final String selection = String.format("%s = ? AND %s = ?", Tags.FK_CATEGORY_KEY,
                DBUtil.qualifyName(Packages.TABLE_NAME, Packages.ENABLED));
        final String[] selectionArgs = new String[] {
                categoryKey, Integer.toString(DBUtil.boolToInt(true))
        };

        final boolean distinct = true;
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;
        final String limit = null;

        return mDatabase.query(distinct, table.toString(), columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    /**
     * A null or empty tag key lists every enabled, local cocktail. Any other value restricts the
     * list to cocktails linked to that tag.
     */
    public Cursor getCocktails(final String tagsKey) {
        if (Strings.isNullOrEmpty(tagsKey)) {
            return getAllCocktails();
        }

        return getCocktailsByTag(tagsKey);
    }

    /**
     * Lists enabled, local cocktails linked to the tag through Lib_Tags_Cocktails, sorted by
     * NameKey. The three bind arguments follow the selection order: tag key, ENABLED, REMOTE.
     */
    private Cursor getCocktailsByTag(String tagsKey) {
        // table
        final StringBuilder table = new StringBuilder(TagsCocktails.TABLE_NAME);

        table.append(" JOIN ").append(Cocktails.TABLE_NAME);
        table.append(" ON (").append(Cocktails.TABLE_NAME).append(".").append(Cocktails.KEY);
        table.append(" = ").append(TagsCocktails.TABLE_NAME).append(".")
                .append(TagsCocktails.FK_COCKTAIL_KEY).append(")");

        final StringBuilder selection = new StringBuilder(String.format("%s = ?", TagsCocktails.FK_TAG_KEY));
        selection.append(CFSQLiteDatabase.SPACE).append("AND").append(CFSQLiteDatabase.SPACE);
        selection.append(DBUtil.where(Cocktails.ENABLED));
        selection.append(CFSQLiteDatabase.SPACE).append("AND").append(CFSQLiteDatabase.SPACE);
        selection.append(DBUtil.where(Cocktails.REMOTE));
        final String[] selectionArgs = new String[] {
                tagsKey, Integer.toString(DBUtil.boolToInt(true)), Integer.toString(DBUtil.boolToInt(false))
        };
        // columns
        final String[] columns = new String[] {
                String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY,
                Cocktails.THUMB_IMAGE, Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION,
        };
        final boolean distinct = false;
        final String groupBy = null;
        final String having = null;
        final String orderBy = Cocktails.NAME_KEY;
        final String limit = null;

        return mDatabase.query(distinct, table.toString(), columns, selection.toString(),
                selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Lists local cocktails linked to the package in Lib_Cocktails_Packages, sorted by NameKey.
     * There is no ENABLED term, so unlike getCocktailsByTag this also lists the cocktails of a
     * disabled package.
     */
    public Cursor getCocktailsByPackage(String packageId) {
        // table
        final StringBuilder table = new StringBuilder(CocktailsPackages.TABLE_NAME);

        table.append(" JOIN ").append(Cocktails.TABLE_NAME);
        table.append(" ON (").append(Cocktails.TABLE_NAME).append(".").append(Cocktails.KEY);
        table.append(" = ").append(CocktailsPackages.TABLE_NAME).append(".")
                .append(CocktailsPackages.FK_COCKTAIL_KEY).append(")");

        final StringBuilder selection = new StringBuilder(String.format("%s = ?",
                CocktailsPackages.FK_PACKAGE_KEY));
        selection.append(CFSQLiteDatabase.SPACE).append("AND").append(CFSQLiteDatabase.SPACE);
        selection.append(DBUtil.where(Cocktails.REMOTE));
        final String[] selectionArgs = new String[] {
                packageId,
                Integer.toString(DBUtil.boolToInt(false))
        };
        // columns
        final String[] columns = new String[] {
                String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY,
                Cocktails.THUMB_IMAGE, Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION,
        };
        final boolean distinct = false;
        final String groupBy = null;
        final String having = null;
        final String orderBy = Cocktails.NAME_KEY;
        final String limit = null;

        return mDatabase.query(distinct, table.toString(), columns, selection.toString(),
                selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Lists every enabled, local cocktail, sorted by NameKey. This is the unfiltered branch of
     * getCocktails(String).
     */
    private Cursor getAllCocktails() {
        final String[] columns = new String[] {
                String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY,
                Cocktails.THUMB_IMAGE, Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION,
        };
        final String selection = DBUtil.where(Cocktails.ENABLED).concat(" AND ").concat(DBUtil.where(Cocktails.REMOTE));
        final String[] selectionArgs = new String[] {
                Integer.toString(DBUtil.boolToInt(true)), Integer.toString(DBUtil.boolToInt(false))
        };
        final String groupBy = null;
        final String having = null;
        final String orderBy = Cocktails.NAME_KEY;
        final boolean distinct = false;
        final String limit = null;

        return mDatabase.query(distinct, Cocktails.TABLE_NAME, columns, selection.toString(),
                selectionArgs, groupBy, having, orderBy, limit);
    }
    
    /**
     * Picks one enabled, local cocktail at random. The limit argument stays null and the ORDER BY
     * text itself carries LIMIT 1, so the built SQL ends in ORDER BY RANDOM() LIMIT 1. The cursor
     * holds one row, or none when no cocktail qualifies.
     */
    public Cursor getRandomCocktail(){
        final String[] columns = new String[] {
            String.format("%s as _id", Cocktails.KEY), Cocktails.NAME_KEY,
            Cocktails.THUMB_IMAGE, Cocktails.INGREDIENT_LIST, Cocktails.SAVE_LOCATION,
        };
        final String selection = DBUtil.where(Cocktails.ENABLED).concat(" AND ").concat(DBUtil.where(Cocktails.REMOTE));
        final String[] selectionArgs = new String[] {
                Integer.toString(DBUtil.boolToInt(true)), Integer.toString(DBUtil.boolToInt(false))
        };
        final String groupBy = null;
        final String having = null;
        final String orderBy = "RANDOM() LIMIT 1";
        final boolean distinct = false;
        final String limit = null;
        
        return mDatabase.query(distinct, Cocktails.TABLE_NAME, columns, selection.toString(),
                selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Imports a whole package in one transaction. If any step throws, endTransaction runs without
     * the success mark and every row written so far is rolled back. The order of steps matters:
     * insertTags reads Lib_Tags_Cocktails and Lib_Tags_Categories, which insertCocktails and
     * insertCategories write earlier in this same transaction.
     */
    public void insertPackage(Package p) {

        CFLog.i(TAG, String.format("Inserting package %s", p.toString()));
        // TimingLogger records splits only when verbose logging is enabled for TAG. The dump is
        // reached only when every step succeeds.
        final TimingLogger tLogger = new TimingLogger(TAG, "insertPackage");
        mDatabase.beginTransaction();
        try {
            insertDictionaries(p);
            tLogger.addSplit("insertDictionaries");
            insertIngredients(p);
            tLogger.addSplit("insertIngredients");
            insertCategories(p);
            tLogger.addSplit("insertCategories");
            insertQuantities(p);
            tLogger.addSplit("insertQuantities");
            insertPreparationSteps(p);
            tLogger.addSplit("insertPreparationSteps");
            insertImages(p);
            tLogger.addSplit("insertImages");
            insertCocktails(p);
            tLogger.addSplit("insertCocktails");
            insertTags(p);
            tLogger.addSplit("insertTags");
            insertTagsPackages(p);
            tLogger.addSplit("insertTagsPackages");
            insertPackageMetaInfo(p);
            tLogger.addSplit("insertPackageMeta");
            updateUtilTables();
            // Marked successful only after every step has returned. The timing dump that follows
            // does not affect the commit.
            mDatabase.setTransactionSuccessful();

            tLogger.dumpToLog();
        } finally {
            mDatabase.endTransaction();
        }

    }

    /**
     * Writes the Lib_Packages row near the end of the import, always with Enabled set, so a
     * reinstalled package comes back enabled. Thumbnail and banner are stored as file names only,
     * and getPackage rebuilds Image objects from them. The free flag goes into the column named
     * [Price]. The upload date is stored as ISO 8601 text that getPackage parses back.
     */
    private void insertPackageMetaInfo(Package p) {
        ContentValues values = new ContentValues();
        values.put(Packages.KEY, p.getKey());
        values.put(Packages.COCKTAILS_COUNT, p.getCocktailsCount());
        values.put(Packages.DESCRIPTION_KEY, p.getDescriptionKey());
        values.put(Packages.SIZE, p.getSize());
        values.put(Packages.TITLE_KEY, p.getTitleKey());
        values.put(Packages.LONG_DESCRIPTION_KEY, p.getLongDescriptionKey());
        values.put(Packages.ENABLED, DBUtil.boolToInt(true));
        values.put(Packages.THUMB, Image.getImage(p.getAllImages(),ImageType.Package).getFileName());
        values.put(Packages.BANNER, Image.getImage(p.getAllImages(),ImageType.PackageBanner).getFileName());
        values.put(Packages.LOCATION, p.getLocationType().name());
        values.put(Packages.UPLOAD_DATE, ISO8601DateParser.toString(p.getUploadDate()));
        values.put(Packages.VERSION, p.getVersion());
        values.put(Packages.FREE, DBUtil.boolToInt(p.isFree()));

        // replace, so package can be updated.
        mDatabase.insertWithOnConflict(Packages.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    private void updateUtilTables() {
    }

    /**
     * Links every tag of the package to the package. REPLACE keeps a single row per (package, tag)
     * pair across reinstalls. getCategories and getTags rely on these links to find the tags of
     * enabled packages.
     */
    private void insertTagsPackages(Package p) {
        ContentValues values = new ContentValues();
        for (Tag tag : p.getTags()) {
            values.clear();
            values.put(TagsPackages.FK_TAG_KEY, tag.getKey());
            values.put(TagsPackages.FK_PACKAGE_KEY, p.getKey());
            mDatabase.insertWithOnConflict(TagsPackages.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Works in two phases. First, each of the package's tags is written with REPLACE, which
     * rebuilds the row and leaves CocktailKeys and FK_CategoryKey empty. The second phase scans
     * all tag-cocktail-category links in the database, not only this package's, and refreshes
     * those two columns for every tag it finds.
     */
    private void insertTags(Package p) {
        final List<Tag> tags = p.getTags();
        final ContentValues values = new ContentValues();
        
        for (final Tag tag : tags) {
            
            values.clear();
            values.put(Tags.KEY, tag.getKey());
            values.put(Tags.DESCRIPTION_KEY, tag.getDescriptionKey());
            values.put(Tags.TITLE_KEY, tag.getTitleKey());
            values.put(Tags.SAVE_LOCATION, p.getLocationType().name());
            // The thumbnail is the tag's image of type Tag, and only its file name is stored.
            values.put(Tags.IMAGE_THUMB, Image.getImage(tag.getImages(), ImageType.Tag).getFileName());
            mDatabase.insertWithOnConflict(Tags.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        
        /* Read all tag-cocktails-categories to collect cocktail-names and category-key per tag
         *  Lib_Cocktails.NameKey, Lib_Tags_Cocktails.FKTagKey, Lib_Tags_Categories.FKCategoryKey
         *  Lib_Tags_Cocktails JOIN Lib_Cocktails JOIN Lib_Tags_Categories
         */
        final HashMap<String, List<String>> cocktailsByTag = Maps.newHashMap();
        final HashMap<String, String> categoriesByTag = Maps.newHashMap();
        StringBuilder tableBuilder = new StringBuilder(TagsCocktails.TABLE_NAME);
        tableBuilder.append(" JOIN ").append(Cocktails.TABLE_NAME);
        tableBuilder.append(" ON (").append(DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.KEY));
        tableBuilder.append(" = ").append(DBUtil.qualifyName(TagsCocktails.TABLE_NAME, TagsCocktails.FK_COCKTAIL_KEY)).append(")");
        tableBuilder.append(" JOIN ").append(TagsCategories.TABLE_NAME);
        tableBuilder.append(" ON (").append(DBUtil.qualifyName(TagsCocktails.TABLE_NAME, TagsCocktails.FK_TAG_KEY));
        tableBuilder.append(" = ").append(DBUtil.qualifyName(TagsCategories.TABLE_NAME, TagsCategories.FK_TAG_KEY)).append(")");
        
        final String[] columns = new String[] { 
                DBUtil.qualifyName(Cocktails.TABLE_NAME, Cocktails.NAME_KEY),
                DBUtil.qualifyName(TagsCocktails.TABLE_NAME, TagsCocktails.FK_TAG_KEY),
                TagsCategories.FK_CATEGORY_KEY
        };
        
        // The inner joins drop tags that have no cocktail link or no category link, so those tags
        // are not updated below.
        Cursor cursor = mDatabase.query(false,tableBuilder.toString(), columns, null, null, null, null, null, null);
        
        try {
            // Groups the rows by tag key. Cocktail name keys accumulate per tag, while the
            // category map keeps the last category seen. A tag linked to two categories yields
            // each of its cocktails twice, so its list can contain repeats.
            while (cursor.moveToNext()) {
                List<String> list = cocktailsByTag.get(cursor.getString(1));
                if (list == null) {
                    list = Lists.newArrayList();
                    cocktailsByTag.put(cursor.getString(1), list);
                }
                list.add(cursor.getString(0));
                categoriesByTag.put(cursor.getString(1), cursor.getString(2));
            }
        } finally {
            cursor.close();
        }
        
        /* Update Lib_Tags, taking upto 5 cocktails by tag */
        final String where = String.format("%s = ?", Tags.KEY);
        Set<Entry<String, List<String>>> cocktailsByTagEntries = cocktailsByTag.entrySet();
        for (Entry<String, List<String>> entry : cocktailsByTagEntries) {
            List<String> list = entry.getValue();
            // Shuffles and then keeps at most five: a tag with 7 cocktails stores 5 randomly
            // chosen name keys joined by commas, while a tag with 3 stores all 3. Because of the
            // shuffle, the sample can differ between imports.
            Collections.shuffle(list);
            values.clear();
            values.put(Tags.COCKTAIL_NAME_KEYS, Joiner.on(",").join(list.subList(0, Math.min(5, list.size()))));
            values.put(Tags.FK_CATEGORY_KEY, categoriesByTag.get(entry.getKey()));
            // The where clause binds the tag key; a key with no Lib_Tags row updates nothing.
            mDatabase.update(Tags.TABLE_NAME, values, where, new String[]{entry.getKey()});
        }
        
    }

    /**
     * Writes every cocktail of the package with REPLACE, then its link rows: tags, similar
     * cocktails, recipe ingredients, preparation steps, images and the package link. REPLACE on
     * [Key] also turns a remote row with the same key into a local one. On reinstall it resets
     * Enabled to true and Remote to false.
     */
    private void insertCocktails(Package p) {
        // Maps each ingredient key to its NameKey, using only this package's ingredients.
        // IngredientKeyFunction uses the map to serialise the recipe.
        final Map<String, String> ingredientNameKeys = Maps.newHashMap();
        for (Ingredient i : p.getIngredients()) {
            ingredientNameKeys.put(i.getKey(), i.getNameKey());
        }

        final Function<RecipeIngredient, String> function = new IngredientKeyFunction(ingredientNameKeys);
        final ContentValues values = new ContentValues();
        
        for (final Cocktail cocktail : p.getCocktails()) {
            values.clear();
            values.put(Cocktails.KEY, cocktail.getKey());
            values.put(Cocktails.NAME_KEY, cocktail.getNameKey());
            values.put(Cocktails.METHOD_KEY, cocktail.getMethodKey());
            values.put(Cocktails.GLASS_KEY, cocktail.getGlassKey());
            values.put(Cocktails.ALCOHOL_PERCENTAGE_REAL, cocktail.getAlcoholPercentageReal());
            values.put(Cocktails.ALCOHOL_PERCENTAGE_ESTIMATED,
                    cocktail.getAlcoholPercentageEstimated());
            values.put(Cocktails.COLOR_R, cocktail.getColor().RED);
            values.put(Cocktails.COLOR_G, cocktail.getColor().GREEN);
            values.put(Cocktails.COLOR_B, cocktail.getColor().BLUE);
            values.put(Cocktails.SAVE_LOCATION, p.getLocationType().name());
            values.put(Cocktails.ENABLED, DBUtil.boolToInt(true));
            values.put(Cocktails.REMOTE, DBUtil.boolToInt(false));
            // images thumb:
            Image thumbImage = null;
            // The last image whose type string is exactly CocktailThumb wins, since String.matches
            // needs a full match. Its file name is read unconditionally, so each cocktail needs at
            // least one image of that type.
            for (Image i : cocktail.getImages() ) {
                if (i.getImageTypeString().matches("CocktailThumb")){
                    thumbImage = i;
                }
            }
            values.put(Cocktails.THUMB_IMAGE,thumbImage.getFileName());

            // Serialised ingredients
            String ingNameKeys = Joiner.on(",").join(
                    Collections2.transform(cocktail.getIngredientsNoAlt(), function));

            // IngredientList holds the name keys of the ingredients returned by
            // getIngredientsNoAlt, comma-separated: keys k1 and k2 with name keys n1 and n2 give
            // n1,n2. An ingredient key not found in this package maps to null, and Guava's Joiner
            // rejects null with a NullPointerException.
            values.put(Cocktails.INGREDIENT_LIST, ingNameKeys);

            mDatabase.insertWithOnConflict(Cocktails.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            // cocktails tags

            for (Tag tag : cocktail.getTags()) {
                insertTagCocktail(cocktail.getKey(), tag.getKey());
            }

            for (SimilarCocktailKey sc : cocktail.getSimiliarCocktailKeys()) {
                insertSimiliarCocktail(cocktail.getKey(), sc);
            }

            // Ingredients
            for (RecipeIngredient i : cocktail.getIngredients()) {
                insertCocktailIngredient(cocktail.getKey(), i);

            }

            for (RecipePreparationStep i : cocktail.getPreparationSteps()) {
                insertCocktailPreparationStep(cocktail.getKey(), i);
            }

            for (Image i : cocktail.getImages()) {
                insertCocktailImage(cocktail.getKey(), i);
            }

            // This link is what setStatus and getCocktailsByPackage follow from a package to its
            // cocktails.
            insertCocktailToPackage(p.getKey(), cocktail.getKey());

        }

    }

    /**
     * Stores one row per (cocktail, package) pair. A cocktail shipped in two packages gets two
     * links.
     */
    private void insertCocktailToPackage(String pKey, String cKey) {
        ContentValues values = new ContentValues();
        values.put(CocktailsPackages.FK_COCKTAIL_KEY, cKey);
        values.put(CocktailsPackages.FK_PACKAGE_KEY, pKey);
        mDatabase.insertWithOnConflict(CocktailsPackages.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Links the cocktail to an image file name. The Lib_Images row with that name is written
     * earlier by insertImages and joined by getCocktail.
     */
    private void insertCocktailImage(String key, Image image) {
        ContentValues values = new ContentValues();
        values.put(ImagesCocktails.FK_COCKTAIL_KEY, key);
        values.put(ImagesCocktails.FK_IMAGE_FILE_NAME, image.getFileName());
        mDatabase.insertWithOnConflict(ImagesCocktails.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The primary key is (cocktail, step), so a step used twice in one recipe keeps only the last
     * [Order] written.
     */
    private void insertCocktailPreparationStep(String key, RecipePreparationStep ps) {
        ContentValues values = new ContentValues();
        values.put(RecipePreparationSteps.FK_COCKTAIL_KEY, key);
        values.put(RecipePreparationSteps.FK_PREPARATION_STEP_KEY, ps.getKey());
        values.put(RecipePreparationSteps.ORDER, ps.getOrder());
        mDatabase.insertWithOnConflict(RecipePreparationSteps.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The primary key is (cocktail, ingredient), so an ingredient repeated in a recipe keeps only
     * the last row written. OptionTo is stored as given, and getCocktail reads it back onto
     * RecipeIngredient.
     */
    private void insertCocktailIngredient(String key, RecipeIngredient ri) {
        ContentValues values = new ContentValues();
        values.put(RecipeIngredients.FK_COCKTAIL_KEY, key);
        values.put(RecipeIngredients.FK_INGREDIENT_KEY, ri.getIngredientKey());
        values.put(RecipeIngredients.QUANTITY_AMOUNT, ri.getQuantityAmount());
        values.put(RecipeIngredients.FK_QUANTITY_KEY, ri.getQuantityKey());
        values.put(RecipeIngredients.OPTION_TO, ri.getOptionTo());
        mDatabase.insertWithOnConflict(RecipeIngredients.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * SimilarityFactor drives the descending order in getSimiliarCocktails.
     */
    private void insertSimiliarCocktail(String key, SimilarCocktailKey sc) {
        ContentValues values = new ContentValues();
        values.put(SimilarCocktails.FK_COCKTAIL_KEY, key);
        values.put(SimilarCocktails.FK_SIMILAR_COCKTAIL_KEY, sc.key);
        values.put(SimilarCocktails.SIMILARITY_FACTOR, sc.factor);
        mDatabase.insertWithOnConflict(SimilarCocktails.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * This tag link is read by getCocktailsByTag and by the sampling query in insertTags.
     */
    private void insertTagCocktail(String key, String tagKey) {
        ContentValues values = new ContentValues();
        values.put(TagsCocktails.FK_COCKTAIL_KEY, key);
        values.put(TagsCocktails.FK_TAG_KEY, tagKey);
        mDatabase.insertWithOnConflict(TagsCocktails.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Upserts quantities by [Key]. getCocktail reaches them through the recipe's FKQuantityKey.
     */
    private void insertQuantities(Package p) {
        List<Quantity> quantites = p.getQuantites();

        ContentValues values = new ContentValues();
        for (Quantity quantity : quantites) {
            values.clear();
            values.put(Quantities.KEY, quantity.getKey());
            values.put(Quantities.ID, quantity.getID());
            values.put(Quantities.NAME_KEY, quantity.getNameKey());
            values.put(Quantities.PLURAL_NAME_KEY, quantity.getPluralNameKey());
            values.put(Quantities.PRIORITY, quantity.getPriority());
            values.put(Quantities.VOLUME_IN_MILI_LITRES, quantity.getVolumeInMiliLitres());

            mDatabase.insertWithOnConflict(Quantities.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

        }

    }

    /**
     * Upserts ingredients by [Key]. The shelf is stored as its enum name, which getCocktail reads
     * back. Cabinet images are looked up only for shelves other than None; for None those two
     * columns are left out, and REPLACE leaves them NULL. Every image of the ingredient is then
     * linked in Lib_Images_Ingredients.
     */
    private void insertIngredients(Package p) {

        List<Ingredient> ingredients = p.getIngredients();
        ContentValues values = new ContentValues();
        for (Ingredient ingredient : ingredients) {
            values.clear();
            values.put(Ingredients.ALCOHOL_PERCENTAGE, ingredient.getAlcoholPercentage());
            values.put(Ingredients.CABINET_NAME_KEY, ingredient.getCabinetNameKey());
            values.put(Ingredients.CABINET_ORDER, ingredient.getCabinetOrder());
            values.put(Ingredients.CABINET_SHELF, ingredient.getCabinetShelf().name());
            values.put(Ingredients.KEY, ingredient.getKey());
            values.put(Ingredients.PRICE_EUR, ingredient.getPriceEUR());
            values.put(Ingredients.PRICE_GBP, ingredient.getPriceGBP());
            values.put(Ingredients.PRICE_USD, ingredient.getPriceUSD());
            values.put(Ingredients.NAME_KEY, ingredient.getNameKey());
            values.put(Ingredients.SAVE_LOCATION, p.getLocationType().name());

            if (ingredient.getCabinetShelf() != Ingredient.CabinetShelf.None) {
                String imagePath = Image.getImage(ingredient.getImages(),ImageType.IngredientCabinetActive).getFileName();
                values.put(Ingredients.CABINET_IMAGE_ACTIVE, imagePath);
                imagePath = Image.getImage(ingredient.getImages(),ImageType.IngredientCabinetInActive).getFileName();
                values.put(Ingredients.CABINET_IMAGE_INACTIVE,imagePath);
            }

            mDatabase.insertWithOnConflict(Ingredients.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            // images
            for (Image image : ingredient.getImages()) {
                insertIngredientsImages(ingredient.getKey(), image.getFileName());
            }
        }
    }

    /**
     * File name and ingredient key form the primary key, so a repeated link collapses into one
     * row.
     */
    private void insertIngredientsImages(String ingredientKey, String imageFileName) {
        ContentValues values = new ContentValues();
        values.put(ImagesIngredients.FK_IMAGE_FILE_NAME, imageFileName);
        values.put(ImagesIngredients.FK_INGREDIENT_KEY, ingredientKey);
        mDatabase.insertWithOnConflict(ImagesIngredients.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * The step type is stored by its enum name, and getCocktail passes that text back through
     * setStepTypeString.
     */
    private void insertPreparationSteps(Package p) {
        List<PreparationStep> preparationSteps = p.getPreparationSteps();
        ContentValues values = new ContentValues();
        for (PreparationStep prepStep : preparationSteps) {
            values.clear();
            values.put(PreparationSteps.KEY, prepStep.getKey());
            values.put(PreparationSteps.STEP_TYPE, prepStep.getStepType().name());
            values.put(PreparationSteps.DESCRIPTION_KEY, prepStep.getDescriptionKey());
            mDatabase.insertWithOnConflict(PreparationSteps.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Upserts categories and links each one to its tags. The thumbnail is optional: when there is
     * no Category image, the column is left out of the row. The tag-category rows written here
     * feed the category lookup in insertTags.
     */
    private void insertCategories(Package p) {
        List<Category> categories = p.getCategories();
        ContentValues values = new ContentValues();

        for (Category category : categories) {
            values.clear();
            values.put(Categories.KEY, category.getKey());
            values.put(Categories.DESCRIPTION_KEY, category.getDescriptionKey());
            values.put(Categories.ORDER, category.getOrder());
            values.put(Categories.TITLE_KEY, category.getTitleKey());
            values.put(Categories.SAVE_LOCATION, p.getLocationType().name());
            
            Image image = Image.getImage(category.getImages(), ImageType.Category);
            if(image != null){
             values.put(Categories.THUMB_IMAGE, image.getFileName());
            }
            
            mDatabase.insertWithOnConflict(Categories.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            for (Tag tag : category.getTags()) {
                insertTagCategory(category.getKey(), tag.getKey());
                
            }
        }
    }

    private void insertTagCategory(String categoryKey, String tagKey) {
        ContentValues values = new ContentValues();
        values.put(TagsCategories.FK_CATEGORY_KEY, categoryKey);
        values.put(TagsCategories.FK_TAG_KEY, tagKey);
        mDatabase.insertWithOnConflict(TagsCategories.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores metadata for every image the package lists, keyed by file name. An image with the
     * same file name from another package is overwritten.
     */
    private void insertImages(Package p) {
        List<Image> images = p.getAllImages();
        
        ContentValues values = new ContentValues();
        for (Image image : images) {
            values.clear();
            values.put(Images.FILE_NAME, image.getFileName());
            values.put(Images.HASH, image.getHash());
            values.put(Images.HEIGHT, image.getHeight());
            values.put(Images.IMAGE_TYPE, image.getImageType().name());
            values.put(Images.SIZE, image.getSize());
            values.put(Images.WIDTH, image.getWidth());
            mDatabase.insertWithOnConflict(Images.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Writes one row per (language, key) pair, and a later package's value for the same pair
     * replaces the earlier one. search joins these entries to cocktails by NameKey.
     */
    private void insertDictionaries(Package p) {
        // dictionaries
        ContentValues values = new ContentValues();
        for (hu.garvetro.cflow.model.Dictionary d : p.getDictionaries()) {
            for (Entry<String, String> entry : d.entries.entrySet()) {
                values.clear();
                values.put(DictionaryEntries.KEY, entry.getKey());
                values.put(DictionaryEntries.VALUE, entry.getValue());
                values.put(DictionaryEntries.FK_DICTIONARY_LANGUAGE, d.language);
                mDatabase.insertWithOnConflict(DictionaryEntries.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Returns product ids, not package keys, for purchases marked PURCHASED but not delivered
     * whose package is not yet installed. Installed keys are read first, and each product id is
     * mapped to a package key with CFUtil.productToPackage for the check.
     */
    public List<String> getUndeliveredPackages() {
        List<String> products = Lists.newArrayList();
        List<String> installedPackages = installedPackages();
        final String[] columns = new String[] {
                Transactions.PRODUCT_ID
        };

        final StringBuilder sb = new StringBuilder();
        sb.append(DBUtil.where(Transactions.DELIVERED));
        sb.append(" AND ");
        sb.append(DBUtil.where(Transactions.PURCHASE_STATE));

        final String selection = sb.toString();
        // The purchase state is stored as the enum's ordinal, so reordering the PurchaseState
        // constants would change what stored rows mean.
        final String[] selectionArgs = {
                Integer.toString(DBUtil.boolToInt(false)),
                Integer.toString(PurchaseState.PURCHASED.ordinal())
        };
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        Cursor c = mDatabase.query(Transactions.TABLE_NAME, columns, selection, selectionArgs,
                groupBy, having, orderBy);

        try {
            while (c.moveToNext()) {
                String packageKey = CFUtil.productToPackage(c.getString(0));
                if (!installedPackages.contains(packageKey)) {
                    products.add(c.getString(0));
                }
            }
        } finally {
            c.close();
        }
        return products;
    }

    /**
     * Updates every Transactions row of the product, whatever its order id. A product with no row
     * changes nothing.
     */
    public void setPackageDeliveredStatus(final String productKey, boolean delivered) {
        ContentValues values = new ContentValues();
        values.put(Transactions.DELIVERED, DBUtil.boolToInt(delivered));

        mDatabase.update(Transactions.TABLE_NAME, values, DBUtil.where(Transactions.PRODUCT_ID),
                new String[] {
                    productKey
                });
    }

    /**
     * Upserts one purchase under the (productId, orderId) primary key. The delivered flag is first
     * read from the first row for the same product, under any order, and carried over. Once a
     * product is delivered, later updates keep delivered true, and a new order for that product
     * also starts out delivered.
     */
    public void updateOrInsertPurchase(String orderIdKey, String productIdKey,
            PurchaseState purchaseState, long purchanseTime, String developerPayload) {

        final Cursor c = mDatabase.query(Transactions.TABLE_NAME, new String[] {
                Transactions.DELIVERED
        }, DBUtil.where(Transactions.PRODUCT_ID), new String[] {
                productIdKey
        }, null, null, null);

        boolean delivered = false;

        try {
            // keep the delivered flag of an already stored purchase
            if (c.moveToFirst() && DBUtil.isTrue(c.getInt(0))) {
                delivered = true;
            }
        } finally {
            c.close();
        }

        ContentValues values = new ContentValues();
        values.put(Transactions.ORDER_ID, orderIdKey);
        values.put(Transactions.PRODUCT_ID, productIdKey);
        // The state is stored as its ordinal, which getUndeliveredPackages compares against
        // PURCHASED.ordinal().
        values.put(Transactions.PURCHASE_STATE, purchaseState.ordinal());
        values.put(Transactions.PURCHASE_TIME, purchanseTime);
        values.put(Transactions.PAYLOAD, developerPayload);
        values.put(Transactions.DELIVERED, DBUtil.boolToInt(delivered));

        mDatabase.insertWithOnConflict(Transactions.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        CFLog.i(
                TAG,
                String.format("Purchase updated[orderId=%s, productId=%s, purchaseState=%s, delivered=%b]",
                        orderIdKey, productIdKey, purchaseState, delivered));
    }

    /**
     * Deletes the cabinet row and then all its ingredient marks. One argument array serves both
     * deletes because each where clause has a single placeholder.
     */
    public void deleteCabinet(String cabinetKey) {
        String whereClause = DBUtil.where(Cabinets.KEY);
        String[] whereArgs = new String[] {
            cabinetKey
        };
        
        mDatabase.delete(Cabinets.TABLE_NAME, whereClause, whereArgs);
        
        whereClause = DBUtil.where(AvailableIngredients.FK_CABINET_KEY);
        mDatabase.delete(AvailableIngredients.TABLE_NAME, whereClause, whereArgs);
        
    }

    /**
     * Rebuilds a Package from its Lib_Packages row and throws IllegalStateException when the key
     * is unknown. Positions follow the columns array: 0 key, 1 count, 2 description, 3 enabled, 4
     * long description, 5 size, 6 title, 7 upload date, 8 version, 9 thumbnail, 10 banner, 11
     * location, 12 free.
     */
    public Package getPackage(String packageKey) {
        final Package.Builder b = new Package.Builder();
        final Image.Builder imaBuilder = new Image.Builder();
        final Image.Builder bannerBuilder = new Image.Builder();
        final String[] columns = new String[] {
                Packages.KEY, Packages.COCKTAILS_COUNT, Packages.DESCRIPTION_KEY, Packages.ENABLED,
                Packages.LONG_DESCRIPTION_KEY, Packages.SIZE, Packages.TITLE_KEY,
                Packages.UPLOAD_DATE, Packages.VERSION, Packages.THUMB, Packages.BANNER,
                Packages.LOCATION, Packages.FREE
        };
        final String selection = DBUtil.where(Packages.KEY);
        final String[] selectionArgs = new String[] {
            packageKey
        };
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;
        
        final Cursor c = mDatabase.query(Packages.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
        
        try {
            if(c.moveToFirst()){
                b.key(c.getString(0)).cocktailsCount(c.getInt(1));
                b.descriptionKey(c.getString(2)).enabled(DBUtil.isTrue(c.getInt(3)));
                b.longDescriptionKey(c.getString(4)).size(c.getString(5)).titleKey(c.getString(6));
                b.version(c.getString(8)).locationType(LocationType.valueOf(c.getString(11)));
                b.free(DBUtil.isTrue(c.getInt(12)));
                // When parse returns null, the current time is used as the upload date instead.
                Date date = ISO8601DateParser.parse(c.getString(7));
                if(date == null) date = new Date();
                b.uploadDate(date);
                
                // Both images are rebuilt from stored file names alone. Only the thumbnail also
                // gets its type string. The list holds the thumbnail first, then the banner.
                bannerBuilder.fileName(c.getString(10));
                bannerBuilder.imageType(ImageType.PackageBanner);
                
                imaBuilder.fileName(c.getString(9));
                imaBuilder.imageType(ImageType.Package).imageTypeString(ImageType.Package.name());
                b.images(Arrays.asList(imaBuilder.build(), bannerBuilder.build()));
                
            }else{
                throw new IllegalStateException(String.format("No package with %s key", packageKey));
            }
        }finally{
            c.close();
        }
        
        return b.build();
    }

    /**
     * Replaces all remote cocktail rows with the given list in one transaction. Entries are
     * grouped by cocktail key. A key shared by several entries becomes one row whose
     * RemotePackageKey joins their package keys, so K in P1 and P2 gives P1,P2. Inserts use
     * CONFLICT_IGNORE, so a key already held by a local cocktail is skipped and not counted.
     */
    public void insertRemoteCockails(final RemoteCocktailList list) {
        
        final ContentValues values = new ContentValues();
        
        final HashMap<String, List<RemoteCocktail>> remoteCocktails = Maps.newHashMap();
        for (final RemoteCocktail remoteCocktail : list.getRemoteCocktails()){
            List<RemoteCocktail> cocktails = remoteCocktails.get(remoteCocktail.getCocktailKey());
            if (cocktails == null){
                cocktails = Lists.newArrayList();
                remoteCocktails.put(remoteCocktail.getCocktailKey(), cocktails);
            }
            cocktails.add(remoteCocktail);
        }
        
        {
            // Keys seen once are collected first and removed afterwards, because removing inside
            // the entrySet loop would break that iteration. Afterwards the map holds only keys
            // listed more than once.
            List<String> unique = Lists.newArrayList();
            
            for (Entry<String, List<RemoteCocktail>> entry : remoteCocktails.entrySet()){
                List<RemoteCocktail> rCocktails = entry.getValue();
                if (rCocktails.size() == 1) {
                    unique.add(entry.getKey());
                }
            }
            
            for (String key : unique){
                remoteCocktails.remove(key);
            }
        }
        
        final RemoteCocktail.KeyFunction function = new RemoteCocktail.KeyFunction();
        // Collections2.transform returns a live view of the cocktails' keys. Removing the repeated
        // keys through it therefore acts on the collection that getRemoteCocktails returned.
        final Collection<Object> transformedLst =  Collections2.transform(list.getRemoteCocktails(), function);
        
        transformedLst.removeAll(remoteCocktails.keySet());
        
        
        // The begin, delete and inserts run as one unit; success is marked only after every insert
        // has been attempted.
        mDatabase.beginTransaction();
        // delete remote cocktails.
        mDatabase.delete(Cocktails.TABLE_NAME, DBUtil.where(Cocktails.REMOTE), new String[] {
            Integer.toString(DBUtil.boolToInt(true))
        });
        
        int count = 0;
        
        // Writes one row per entry, carrying that entry's own package key.
        for (RemoteCocktail cocktail : list.getRemoteCocktails()) {
            values.clear();
            values.put(Cocktails.KEY, cocktail.getCocktailKey());
            values.put(Cocktails.REMOTE_NAME, cocktail.getCocktailName());
            values.put(Cocktails.REMOTE_PACKAGE_KEY, cocktail.getPackageKey());
            values.put(Cocktails.REMOTE_PACKAGE_NAME, cocktail.getPackageName());
            values.put(Cocktails.REMOTE_IMAGE_URL, cocktail.getImageUrl());
            values.put(Cocktails.REMOTE, DBUtil.boolToInt(true));

            if (mDatabase.insertWithOnConflict(Cocktails.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                count++;
            }

        }

        // Writes one merged row per repeated key. The package keys are joined in the order the
        // entries arrived.
        for (Entry<String, List<RemoteCocktail>> entry : remoteCocktails.entrySet()) {
            List<RemoteCocktail> rCocktails = entry.getValue();
            List<String> packages = Lists.newArrayList(Collections2.transform(rCocktails,
                    new Function<RemoteCocktail, String>() {

                        @Override
                        public String apply(RemoteCocktail rc) {
                            return rc.getPackageKey();
                        }
                    }));
            // Name, package name and image URL are taken from the group's first entry.
            RemoteCocktail sample = rCocktails.get(0);

            values.clear();
            values.put(Cocktails.KEY, sample.getCocktailKey());
            values.put(Cocktails.REMOTE_NAME, sample.getCocktailName());
            values.put(Cocktails.REMOTE_PACKAGE_KEY, Joiner.on(",").join(packages));
            values.put(Cocktails.REMOTE_PACKAGE_NAME, sample.getPackageName());
            values.put(Cocktails.REMOTE_IMAGE_URL, sample.getImageUrl());
            values.put(Cocktails.REMOTE, DBUtil.boolToInt(true));
            
            if (mDatabase.insertWithOnConflict(Cocktails.TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE) != -1){
                count++;
            }
        }
        
        CFLog.i(TAG,String.format("%d remote cocktails inserted or ignored.",count));
        mDatabase.setTransactionSuccessful();
        
        mDatabase.endTransaction();
        
    }

    /**
     * Records a display name for each remote package key, keeping the first name seen for that
     * key. The names are upserted with REPLACE inside one transaction.
     */
    public void insertRemotePackage(RemoteCocktailList list) {
        final HashMap<String, String> map = Maps.newHashMap();
        for (final RemoteCocktail c : list.getRemoteCocktails()){
            if (!map.containsKey(c.getPackageKey())){
                map.put(c.getPackageKey(), c.getPackageName());
            }
        }
        
        mDatabase.beginTransaction();
        
        for (Entry<String, String> entry : map.entrySet()){
            ContentValues v = new ContentValues();
            v.put(RemoteCocktailNames.FK_PACKAGE_KEY, entry.getKey());
            v.put(RemoteCocktailNames.FK_PACKAGE_NAME, entry.getValue());
            mDatabase.insertWithOnConflict(RemoteCocktailNames.TABLE_NAME, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            
        }
        
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }

    /**
     * A null projection returns the columns in table order, so position 0 is FK_PackageKey and
     * position 1 is FK_PackageName. The resulting map goes from package key to name.
     */
    public HashMap<String, String> getRemotePackageNames() {
        final Cursor c = mDatabase.query(RemoteCocktailNames.TABLE_NAME, null, null, null, null, null, null);
        
        final HashMap<String, String> names = Maps.newHashMap();
        
        try {
            while(c.moveToNext()){
                names.put(c.getString(0), c.getString(1));
            }
            return names;
        } finally {
            c.close();
        }
        
        
    }

    /**
     * Maps a recipe ingredient to its ingredient's NameKey through the map it was given; unknown
     * keys give null. The map is kept by reference, as passed in.
     */
    private static class IngredientKeyFunction implements Function<RecipeIngredient, String> {

        private final Map<String, String> ingredientMap;

        public IngredientKeyFunction(Map<String, String> ingredientNameKeys) {
            ingredientMap = ingredientNameKeys;
        }

        @Override
        public String apply(RecipeIngredient ri) {
            return ingredientMap.get(ri.getIngredientKey());
        }
    }

    /**
     * Holds user-created cabinets; the key is the UUID string generated by createCabinet.
     */
    public static class Cabinets {
        private static final String TABLE_NAME = "Lib_Cabinets";

        private static final String KEY = "[Key]";
        private static final String INDEX_CABINET_KEY = "INDEX_Cabinet_Primary_Key";

        private static final String TYPE_KEY = "[nvarchar](100)";

        public static final String NAME = "[Name]";
        private static final String TYPE_NAME = "[nvarchar](256)";

        /**
         * Builds CREATE TABLE Lib_Cabinets( [Key] [nvarchar](100), [Name] [nvarchar](256),
         * CONSTRAINT Lib_Cabinets PRIMARY KEY ( [Key] ASC )). Square brackets quote identifiers in
         * SQLite, and a declared type containing CHAR gives TEXT affinity. There is no IF NOT
         * EXISTS, so running it against an existing table raises an SQL error.
         */
        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(NAME).append(" ").append(TYPE_NAME).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        /**
         * IF NOT EXISTS makes repeated calls harmless, as in every createIndex here.
         */
        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_CABINET_KEY, TABLE_NAME, KEY));
        }
    }

    /**
     * Records which ingredients are in which cabinet. The composite primary key allows each pair
     * once, which is what setIngredientCabinet's CONFLICT_IGNORE relies on.
     */
    public static class AvailableIngredients {
        public static final String TABLE_NAME = "AvailableIngredients";
        public static final String FK_INGREDIENT_KEY = "FK_IngredientKey";
        private static final String TYPE_FK_INGREDIENT_KEY = "[nvarchar](100)";
        public static final String FK_CABINET_KEY = "FK_CabinetKey";
        private static final String TYPE_FK_CABINET_KEY = "[nvarchar](100)";

        private static final String INDEX_FK_INGREDIENT_KEY = "INDEX_FK_INGREDIENT_KEY_AvailableIngredients";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_INGREDIENT_KEY).append(" ").append(TYPE_FK_INGREDIENT_KEY).append(", ");
            b.append(FK_CABINET_KEY).append(" ").append(TYPE_FK_CABINET_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_INGREDIENT_KEY).append(" ASC, ");
            b.append(FK_CABINET_KEY).append(" ASC ");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());

        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FK_INGREDIENT_KEY, TABLE_NAME, FK_INGREDIENT_KEY));

        }

    }

    /**
     * Has the same two columns as AvailableIngredients, but with bracketed names and the cabinet
     * first in the primary key.
     */
    static class CabinetIngredients {

        private static final String TABLE_NAME = "CabinetIngredients";
        private static final String FK_INGREDIENT_KEY = "[FK_IngredientKey]";
        private static final String TYPE_FK_INGREDIENT_KEY = "[nvarchar](100)";
        private static final String FK_CABINET_KEY = "[FK_CabinetKey]";
        private static final String TYPE_FK_CABINET_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_CABINET_KEY).append(" ").append(TYPE_FK_CABINET_KEY).append(", ");
            b.append(FK_INGREDIENT_KEY).append(" ").append(TYPE_FK_INGREDIENT_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_CABINET_KEY).append(" ASC, ");
            b.append(FK_INGREDIENT_KEY).append(" ASC");
            b.append(" ) ");
            b.append(" ) ");

            db.execSQL(b.toString());

        }

        static void createIndex(SQLiteDatabase db) {

        }
    }

    /**
     * Image metadata keyed by file name. The link tables for cocktails and ingredients refer to it
     * through FKImageFileName. [int] and [bigint] declarations give INTEGER affinity.
     */
    static class Images {
        private static final String TABLE_NAME = "Lib_Images";
        private static final String FILE_NAME = "FileName";
        private static final String IMAGE_TYPE = "ImageType";
        private static final String HEIGHT = "Height";
        private static final String WIDTH = "Width";
        private static final String SIZE = "Size";
        private static final String HASH = "Hash";
        private static final String INDEX_FileName = "INDEX_FileName_Lib_Images";
        private static final String INDEX_IMAGE_TYPE = "INDEX_IMAGE_TYPE_Lib_Images";

        private static final String TYPE_FILE_NAME = "[nvarchar](256)";
        private static final String TYPE_IMAGE_TYPE = "[nvarchar](100)";
        private static final String TYPE_HEIGHT = "[int]";
        private static final String TYPE_WIDTH = "[int]";
        private static final String TYPE_SIZE = "[bigint]";
        private static final String TYPE_HASH = "TEXT";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FILE_NAME).append(" ").append(TYPE_FILE_NAME).append(", ");
            b.append(HASH).append(" ").append(TYPE_HASH).append(", ");
            b.append(HEIGHT).append(" ").append(TYPE_HEIGHT).append(", ");
            b.append(IMAGE_TYPE).append(" ").append(TYPE_IMAGE_TYPE).append(", ");
            b.append(SIZE).append(" ").append(TYPE_SIZE).append(", ");
            b.append(WIDTH).append(" ").append(TYPE_WIDTH).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FILE_NAME).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FileName, TABLE_NAME, FILE_NAME));
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_IMAGE_TYPE, TABLE_NAME, IMAGE_TYPE));
        }

    }

    /**
     * Links ingredients to image files; getCocktail reaches Lib_Images through it.
     */
    static class ImagesIngredients {
        private static final String TABLE_NAME = "Lib_Images_Ingredients";
        private static final String FK_INGREDIENT_KEY = "FKIngredientKey";
        private static final String TYPE_FK_INGREDIENT_KEY = "[nvarchar](100)";
        private static final String FK_IMAGE_FILE_NAME = "FKImageFileName";
        private static final String TYPE_FK_IMAGE_FILE_NAME = "[nvarchar](256)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_IMAGE_FILE_NAME).append(" ").append(TYPE_FK_IMAGE_FILE_NAME).append(", ");
            b.append(FK_INGREDIENT_KEY).append(" ").append(TYPE_FK_INGREDIENT_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_IMAGE_FILE_NAME).append(" ASC, ");
            b.append(FK_INGREDIENT_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Schema for pairs of dictionary language and package key, one row per pair.
     */
    static class DictionariesPackages {
        private static final String TABLE_NAME = "Lib_Dictionaries_Packages";
        private static final String FK_DICTIONARY_LANGUAGE = "FKDictionaryLanguage";
        private static final String TYPE_FK_DICTIONARY_LANGUAGE = "[nvarchar](100)";
        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_DICTIONARY_LANGUAGE).append(" ").append(TYPE_FK_DICTIONARY_LANGUAGE)
                    .append(", ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_DICTIONARY_LANGUAGE).append(" ASC, ");
            b.append(FK_PACKAGE_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Units of measure keyed by [Key]. VolumeInMiliLitres is declared [float], which gives REAL
     * affinity.
     */
    static class Quantities {
        public static final String TABLE_NAME = "Lib_Quantities";
        private static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        private static final String NAME_KEY = "NameKey";
        private static final String TYPE_NAME_KEY = "[nvarchar](100)";
        private static final String PLURAL_NAME_KEY = "PluralNameKey";
        private static final String TYPE_PLURAL_NAME_KEY = "[nvarchar](100)";
        private static final String ID = "ID";
        private static final String TYPE_ID = "[int]";
        private static final String PRIORITY = "Priority";
        private static final String TYPE_PRIORITY = "[int]";
        private static final String VOLUME_IN_MILI_LITRES = "VolumeInMiliLitres";
        private static final String TYPE_VOLUME_IN_MILI_LITRES = "[float]";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(ID).append(" ").append(TYPE_ID).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(NAME_KEY).append(" ").append(TYPE_NAME_KEY).append(", ");
            b.append(PLURAL_NAME_KEY).append(" ").append(TYPE_PLURAL_NAME_KEY).append(", ");
            b.append(PRIORITY).append(" ").append(TYPE_PRIORITY).append(", ");
            b.append(VOLUME_IN_MILI_LITRES).append(" ").append(TYPE_VOLUME_IN_MILI_LITRES)
                    .append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());

        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Schema for pairs of package and quantity key, one row per pair.
     */
    static class QuantitiesPackages {
        private static final String TABLE_NAME = "Lib_Quantities_Packages";

        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";
        private static final String FK_QUANTITY_KEY = "FKQuantityKey";
        private static final String TYPE_FK_QUANTITY_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");
            b.append(FK_QUANTITY_KEY).append(" ").append(TYPE_FK_QUANTITY_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_PACKAGE_KEY).append(" ASC, ");
            b.append(FK_QUANTITY_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Schema for pairs of ingredient and package key, one row per pair.
     */
    static class IngredientsPackages {
        public static final String TABLE_NAME = "Lib_Ingredients_Packages";

        public static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";
        public static final String FK_INGREDIENT_KEY = "FKIngredientKey";
        private static final String TYPE_FK_INGREDIENT_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_INGREDIENT_KEY).append(" ").append(TYPE_FK_INGREDIENT_KEY).append(", ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_INGREDIENT_KEY).append(" ASC, ");
            b.append(FK_PACKAGE_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Links tags to packages, with an index on each column. getCategories and getTags join through
     * it.
     */
    static class TagsPackages {
        private static final String TABLE_NAME = "Lib_Tags_Packages";
        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";
        private static final String FK_TAG_KEY = "FKTagKey";
        private static final String TYPE_FK_TAG_KEY = "[nvarchar](100)";
        private static final String INDEX_FK_TAGS_KEY = "INDEX_Lib_Tags_Tags_PACKAGES";
        private static final String INDEX_FK_PACKAGE_KEY = "INDEX_Lib_Tags_Packages_PACKAGES";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");
            b.append(FK_TAG_KEY).append(" ").append(TYPE_FK_TAG_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_PACKAGE_KEY).append(" ASC, ");
            b.append(FK_TAG_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FK_PACKAGE_KEY, TABLE_NAME, FK_PACKAGE_KEY));
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FK_TAGS_KEY, TABLE_NAME, FK_TAG_KEY));
        }
    }

    /**
     * Ingredient rows keyed by [Key]. CabinetShelf holds an Ingredient.CabinetShelf name. The two
     * cabinet image columns hold file names, written only for shelves other than None.
     */
    public static class Ingredients {
        public static final String TABLE_NAME = "Lib_Ingredients";
        public static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        private static final String NAME_KEY = "NameKey";
        private static final String TYPE_NAME_KEY = "[nvarchar](100)";
        private static final String ALCOHOL_PERCENTAGE = "AlcoholPercentage";
        private static final String TYPE_ALCOHOL_PERCENTAGE = "[float]";
        public static final String CABINET_SHELF = "CabinetShelf";
        private static final String TYPE_CABINET_SHELF = "[nvarchar](100)";
        private static final String CABINET_NAME_KEY = "CabinetNameKey";
        private static final String TYPE_CABINET_NAME_KEY = "[nvarchar](100)";
        private static final String CABINET_ORDER = "CabinetOrder";
        private static final String TYPE_CABINET_ORDER = "[int]";
        private static final String PRICE_USD = "PriceUSD";
        private static final String TYPE_PRICE_USD = "[float]";
        private static final String PRICE_GBP = "PriceGBP";
        private static final String TYPE_PRICE_GBP = "[float]";
        private static final String PRICE_EUR = "PriceEUR";
        private static final String TYPE_PRICE_EUR = "[float]";
        private static final String CABINET_IMAGE_ACTIVE = "CabinetImageActive";
        private static final String TYPE_CABINET_IMAGE_ACTIVE = "[nvarchar](100)";
        private static final String CABINET_IMAGE_INACTIVE = "CabinetImageInactive";
        private static final String TYPE_CABINET_IMAGE_INACTIVE = "[nvarchar](100)";
        private static final String SAVE_LOCATION = "SaveLocation";
        private static final String TYPE_SAVE_LOCATION = "[nvarchar](100)";
        private static final String IN_CABINET = "InCabinet";
        private static final String INGREDIENT_IMAGE = "IngredientImage";
        private static final String TYPE_INGREDIENT_IMAGE = "[nvarchar](100)";
        private static final String TYPE_IN_CABINET = "[int]";
        private static final String INDEX_KEY = "INDEX_KEY_Lib_Ingredients";
        private static final String INDEX_NameKEY = "INDEX_NAME_Lib_Ingredients";
        public static final String ID = "ID";
        private static final String TYPE_ID = "[int]";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(ALCOHOL_PERCENTAGE).append(" ").append(TYPE_ALCOHOL_PERCENTAGE).append(", ");
            b.append(CABINET_NAME_KEY).append(" ").append(TYPE_CABINET_NAME_KEY).append(", ");
            b.append(CABINET_ORDER).append(" ").append(TYPE_CABINET_ORDER).append(", ");
            b.append(CABINET_SHELF).append(" ").append(TYPE_CABINET_SHELF).append(", ");
            b.append(ID).append(" ").append(TYPE_ID).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(NAME_KEY).append(" ").append(TYPE_NAME_KEY).append(", ");
            b.append(PRICE_EUR).append(" ").append(TYPE_PRICE_EUR).append(", ");
            b.append(PRICE_GBP).append(" ").append(TYPE_PRICE_GBP).append(", ");
            b.append(PRICE_USD).append(" ").append(TYPE_PRICE_USD).append(", ");

            b.append(CABINET_IMAGE_ACTIVE).append(" ").append(TYPE_CABINET_IMAGE_ACTIVE).append(", ");
            b.append(CABINET_IMAGE_INACTIVE).append(" ").append(TYPE_CABINET_IMAGE_INACTIVE).append(", ");

            b.append(SAVE_LOCATION).append(" ").append(TYPE_SAVE_LOCATION).append(", ");
            b.append(IN_CABINET).append(" ").append(TYPE_IN_CABINET).append(", ");
            b.append(INGREDIENT_IMAGE).append(" ").append(TYPE_INGREDIENT_IMAGE).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", INDEX_KEY,
                    TABLE_NAME, KEY));
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", INDEX_NameKEY,
                    TABLE_NAME, NAME_KEY));

        }
    }

    /**
     * Pairs of ingredient key and NameKey. The primary key spans both columns, so one key can
     * carry several names.
     */
    static class IngredientNames {
        static final String TABLE_NAME = "Lib_IngredientNames";
        private static final String FK_INGREDIENT_KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        private static final String NAME = "[NameKey]";
        private static final String TYPE_NAME_KEY = "[nvarchar](100)";
        private static final String INDEX_KEY = "IngredientNames_LibIngredientNames";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_INGREDIENT_KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(NAME).append(" ").append(TYPE_NAME_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_INGREDIENT_KEY).append(" ASC, ");
            b.append(NAME).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_KEY, TABLE_NAME, FK_INGREDIENT_KEY));
        }
    }

    /**
     * Preparation steps keyed by [Key]; recipes reference them from Lib_Recipe_Preparation_Steps.
     */
    static class PreparationSteps {
        public static final String TABLE_NAME = "Lib_Preparation_Steps";
        public static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        public static final String STEP_TYPE = "StepType";
        private static final String TYPE_STEP_TYPE = "[nvarchar](100)";
        public static final String DESCRIPTION_KEY = "DescriptionKey";
        private static final String TYPE_DESCRIPTION_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(DESCRIPTION_KEY).append(" ").append(TYPE_DESCRIPTION_KEY).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(STEP_TYPE).append(" ").append(TYPE_STEP_TYPE).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());

        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Schema for pairs of package and preparation step key, one row per pair.
     */
    static class PreparationStepsPackages {
        private static final String TABLE_NAME = "Lib_Preparation_Steps_Packages";

        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";
        private static final String FK_PREPARATION_STEP_KEY = "FKPreparationStepKey";
        private static final String TYPE_FK_PREPARATION_STEP_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");
            b.append(FK_PREPARATION_STEP_KEY).append(" ").append(TYPE_FK_PREPARATION_STEP_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_PACKAGE_KEY).append(" ASC, ");
            b.append(FK_PREPARATION_STEP_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * [Order] is bracketed because ORDER is an SQL keyword. getCategories selects it unqualified.
     */
    static class Categories {
        private static final String TABLE_NAME = "Lib_Categories";
        private static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        private static final String DESCRIPTION_KEY = "DescriptionKey";
        private static final String TYPE_DESCRIPTION_KEY = "[nvarchar](100)";
        private static final String ORDER = "[Order]";
        private static final String TYPE_ORDER = "[int]";
        private static final String TITLE_KEY = "TitleKey";
        private static final String TYPE_TITLE_KEY = "[nvarchar](100)";
        private static final String SAVE_LOCATION = "SaveLocation";
        private static final String TYPE_SAVE_LOCATION = "[nvarchar](100)";
        private static final String THUMB_IMAGE = "ThumbImage";
        private static final String TYPE_THUMB_IMAGE = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(DESCRIPTION_KEY).append(" ").append(TYPE_DESCRIPTION_KEY).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(ORDER).append(" ").append(TYPE_ORDER).append(", ");
            b.append(TITLE_KEY).append(" ").append(TYPE_TITLE_KEY).append(", ");
            b.append(SAVE_LOCATION).append(" ").append(TYPE_SAVE_LOCATION).append(", ");
            b.append(THUMB_IMAGE).append(" ").append(TYPE_THUMB_IMAGE).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Schema for pairs of category and package key, one row per pair.
     */
    static class CategoriesPackages {
        private static final String TABLE_NAME = "Lib_Categories_Packages";
        private static final String FK_CATEGORY_KEY = "FKCategoryKey";
        private static final String TYPE_FK_CATEGORY_KEY = "[nvarchar](100)";
        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_CATEGORY_KEY).append(" ").append(TYPE_FK_CATEGORY_KEY).append(", ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_CATEGORY_KEY).append(" ASC, ");
            b.append(FK_PACKAGE_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Holds one row per cocktail and ingredient, with the amount and the quantity unit. The
     * (cocktail, ingredient) primary key allows an ingredient only once per recipe. Both key
     * columns are indexed.
     */
    public static class RecipeIngredients {
        public static final String TABLE_NAME = "Lib_Recipe_Ingredients";
        public static final String FK_COCKTAIL_KEY = "FKCocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        public static final String FK_INGREDIENT_KEY = "FKIngredientKey";
        private static final String TYPE_FK_INGREDIENT_KEY = "[nvarchar](100)";
        private static final String FK_QUANTITY_KEY = "FKQuantityKey";
        private static final String TYPE_FK_QUANTITY_KEY = "[nvarchar](100)";
        public static final String OPTION_TO = "OptionTo";
        private static final String TYPE_OPTION_TO = "[nvarchar](100)";
        private static final String QUANTITY_AMOUNT = "QuantityAmount";
        private static final String TYPE_QUANTITY_AMOUNT = "[float]";
        private static final String INDEX_FK_COCKTAIL_KEY = "INDEX_FK_COCKTAIL_KEY_RecipeIngredients";
        private static final String INDEX_FK_INGREDIENT_KEY = "INDEX_TYPE_FK_INGREDIENT_KEY_RecipeIngredients";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(FK_INGREDIENT_KEY).append(" ").append(TYPE_FK_INGREDIENT_KEY).append(", ");
            b.append(FK_QUANTITY_KEY).append(" ").append(TYPE_FK_QUANTITY_KEY).append(", ");
            b.append(OPTION_TO).append(" ").append(TYPE_OPTION_TO).append(", ");
            b.append(QUANTITY_AMOUNT).append(" ").append(TYPE_QUANTITY_AMOUNT).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC, ");
            b.append(FK_INGREDIENT_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FK_COCKTAIL_KEY, TABLE_NAME, FK_COCKTAIL_KEY));
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FK_INGREDIENT_KEY, TABLE_NAME, FK_INGREDIENT_KEY));
        }
    }

    /**
     * Orders the steps within a recipe by [Order], with (cocktail, step) as the primary key.
     */
    static class RecipePreparationSteps {
        private static final String TABLE_NAME = "Lib_Recipe_Preparation_Steps";
        private static final String FK_COCKTAIL_KEY = "FKCocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String FK_PREPARATION_STEP_KEY = "FKPreparationStepKey";
        private static final String TYPE_FK_PREPARATION_STEP_KEY = "[nvarchar](100)";
        private static final String ORDER = "[Order]";
        private static final String TYPE_ORDER = "[int]";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(FK_PREPARATION_STEP_KEY).append(" ").append(TYPE_FK_PREPARATION_STEP_KEY).append(", ");
            b.append(ORDER).append(" ").append(TYPE_ORDER).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC, ");
            b.append(FK_PREPARATION_STEP_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }
    }

    /**
     * Links cocktails to image files. Besides the (cocktail, file) primary key, there is an index
     * on the file name column.
     */
    static class ImagesCocktails {
        private static final String TABLE_NAME = "Lib_Images_Cocktails";
        private static final String FK_COCKTAIL_KEY = "FKCocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String FK_IMAGE_FILE_NAME = "FKImageFileName";
        private static final String TYPE_FK_IMAGE_FILE_NAME = "[nvarchar](256)";
        private static final String INDEX_FK_IMAGE_FILE_NAME = "INDEX_FK_IMAGE_FILE_NAME_Lib_Images_Cocktails";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(FK_IMAGE_FILE_NAME).append(" ").append(TYPE_FK_IMAGE_FILE_NAME).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC, ");
            b.append(FK_IMAGE_FILE_NAME).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FK_IMAGE_FILE_NAME, TABLE_NAME, FK_IMAGE_FILE_NAME));
        }
    }

    /**
     * Schema for pairs of category and image file name, one row per pair.
     */
    static class ImagesCategories {
        private static final String TABLE_NAME = "Lib_Images_Categories";
        private static final String FK_CATEGORY_KEY = "FKCategoryKey";
        private static final String TYPE_FK_CATEGORY_KEY = "[nvarchar](100)";
        private static final String FK_IMAGE_FILE_NAME = "FKImageFileName";
        private static final String TYPE_FK_IMAGE_FILE_NAME = "[nvarchar](256)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_CATEGORY_KEY).append(" ").append(TYPE_FK_CATEGORY_KEY).append(", ");
            b.append(FK_IMAGE_FILE_NAME).append(" ").append(TYPE_FK_IMAGE_FILE_NAME).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_CATEGORY_KEY).append(" ASC, ");
            b.append(FK_IMAGE_FILE_NAME).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Schema for pairs of image file name and tag key, one row per pair.
     */
    static class ImagesTags {
        private static final String TABLE_NAME = "Lib_Images_Tags";
        private static final String FK_TAG_KEY = "FKTagKey";
        private static final String TYPE_FK_TAG_KEY = "[nvarchar](100)";
        private static final String FK_IMAGE_FILE_NAME = "FKImageFileName";
        private static final String TYPE_FK_IMAGE_FILE_NAME = "[nvarchar](256)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_IMAGE_FILE_NAME).append(" ").append(TYPE_FK_IMAGE_FILE_NAME).append(", ");
            b.append(FK_TAG_KEY).append(" ").append(TYPE_FK_TAG_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_IMAGE_FILE_NAME).append(" ASC, ");
            b.append(FK_TAG_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Schema for pairs of image file name and package key, one row per pair.
     */
    static class ImagesPackages {

        private static final String TABLE_NAME = "Lib_Images_Packages";
        private static final String FK_IMAGE_FILE_NAME = "FKImageFileName";
        private static final String TYPE_FK_IMAGE_FILE_NAME = "[nvarchar](256)";
        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_IMAGE_FILE_NAME).append(" ").append(TYPE_FK_IMAGE_FILE_NAME).append(", ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_IMAGE_FILE_NAME).append(" ASC, ");
            b.append(FK_PACKAGE_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Links cocktails to tags, with (cocktail, tag) as the primary key plus an index on the
     * cocktail column.
     */
    static class TagsCocktails {
        private static final String TABLE_NAME = "Lib_Tags_Cocktails";

        private static final String FK_COCKTAIL_KEY = "FKCocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String FK_TAG_KEY = "FKTagKey";
        private static final String TYPE_FK_TAG_KEY = "[nvarchar](100)";
        private static final String INDEX_FK_COCKTAIL_KEY = "INDEX_FK_COCKTAILT_KEY_Lib_Tags_Cocktails";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(FK_TAG_KEY).append(" ").append(TYPE_FK_TAG_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC, ");
            b.append(FK_TAG_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_FK_COCKTAIL_KEY, TABLE_NAME, FK_COCKTAIL_KEY));
        }
    }

    /**
     * One row per language, keyed by Language.
     */
    static class Dictionaries {
        private static final String TABLE_NAME = "Lib_Dictionaries";

        private static final String LANGUAGE = "Language";
        private static final String TYPE_LANGUAGE = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(LANGUAGE).append(" ").append(TYPE_LANGUAGE).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(LANGUAGE).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }
    }

    /**
     * Translated text per (language, key). search matches Value with LIKE and joins [Key] to
     * cocktail name keys.
     */
    public static class DictionaryEntries {
        public static final String TABLE_NAME = "Lib_Dictionary_Entries";
        public static final String FK_DICTIONARY_LANGUAGE = "FKDictionaryLanguage";
        private static final String TYPE_FK_DICTIONARY_LANGUAGE = "[nvarchar](100)";
        public static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        public static final String VALUE = "Value";
        private static final String TYPE_VALUE = "TEXT";
        private static final String INDEX_Dictionary = "INDEX_Dictionary";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_DICTIONARY_LANGUAGE).append(" ").append(TYPE_FK_DICTIONARY_LANGUAGE).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(VALUE).append(" ").append(TYPE_VALUE).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_DICTIONARY_LANGUAGE).append(" ASC, ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)",
                    INDEX_Dictionary, TABLE_NAME, KEY));
        }

    }

    /**
     * CocktailKeys holds up to five comma-separated cocktail name keys and FK_CategoryKey holds
     * one category key; the second phase of insertTags writes both. ImageThumb holds a file name.
     */
    static class Tags {
        private static final String TABLE_NAME = "Lib_Tags";
        private static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        private static final String TITLE_KEY = "TitleKey";
        private static final String TYPE_TITLE_KEY = "[nvarchar](100)";
        private static final String DESCRIPTION_KEY = "DescriptionKey";
        private static final String TYPE_DESCRIPTION_KEY = "[nvarchar](100)";
        private static final String COCKTAIL_NAME_KEYS = "CocktailKeys";
        private static final String TYPE_COCKTAIL_NAME_KEYS = "TEXT";
        private static final String FK_CATEGORY_KEY = "FK_CategoryKey";
        private static final String TYPE_FK_CATEGORY_KEY = "[nvarchar](100)";
        private static final String IMAGE_THUMB = "ImageThumb";
        private static final String TYPE_IMAGE_THUMB = "[nvarchar](512)";
        private static final String SAVE_LOCATION = "SaveLocation";
        private static final String TYPE_SAVE_LOCATION = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(DESCRIPTION_KEY).append(" ").append(TYPE_DESCRIPTION_KEY).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(TITLE_KEY).append(" ").append(TYPE_TITLE_KEY).append(", ");
            b.append(COCKTAIL_NAME_KEYS).append(" ").append(TYPE_COCKTAIL_NAME_KEYS).append(", ");
            b.append(FK_CATEGORY_KEY).append(" ").append(TYPE_FK_CATEGORY_KEY).append(", ");
            b.append(IMAGE_THUMB).append(" ").append(TYPE_IMAGE_THUMB).append(", ");
            b.append(SAVE_LOCATION).append(" ").append(TYPE_SAVE_LOCATION).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }
    }

    /**
     * Links tags to categories. insertCategories writes it and insertTags reads it.
     */
    static class TagsCategories {
        public static final String TABLE_NAME = "Lib_Tags_Categories";
        public static final String FK_CATEGORY_KEY = "FKCategoryKey";
        private static final String TYPE_FK_CATEGORY_KEY = "[nvarchar](100)";
        private static final String FK_TAG_KEY = "FKTagKey";
        private static final String TYPE_FK_TAG_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_CATEGORY_KEY).append(" ").append(TYPE_FK_CATEGORY_KEY).append(", ");
            b.append(FK_TAG_KEY).append(" ").append(TYPE_FK_TAG_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_CATEGORY_KEY).append(" ASC, ");
            b.append(FK_TAG_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }
    }

    /**
     * Links cocktails to packages. setStatus and getCocktailsByPackage follow it.
     */
    static class CocktailsPackages {
        private static final String TABLE_NAME = "Lib_Cocktails_Packages";
        private static final String FK_COCKTAIL_KEY = "FKCocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC, ");
            b.append(FK_PACKAGE_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Holds one row per (cocktail, similar cocktail) pair with a [float] factor used for ordering.
     */
    static class SimilarCocktails {
        public static final String TABLE_NAME = "Lib_Similar_Cocktails";
        private static final String FK_COCKTAIL_KEY = "FKCocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String FK_SIMILAR_COCKTAIL_KEY = "FKSimilarCocktailKey";
        private static final String TYPE_FK_SIMILAR_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String SIMILARITY_FACTOR = "SimilarityFactor";
        private static final String TYPE_SIMILARITY_FACTOR = "[float]";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(FK_SIMILAR_COCKTAIL_KEY).append(" ").append(TYPE_FK_SIMILAR_COCKTAIL_KEY)
                    .append(", ");
            b.append(SIMILARITY_FACTOR).append(" ").append(TYPE_SIMILARITY_FACTOR).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC, ");
            b.append(FK_SIMILAR_COCKTAIL_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }

    }

    /**
     * Shared by local and remote cocktails, with [Remote] telling them apart. Local rows fill the
     * recipe columns and remote rows fill the Remote* columns. [Enabled] follows the owning
     * package through setStatus. IngredientList is the comma-separated list of name keys built by
     * insertCocktails.
     */
    public static class Cocktails {
        public static final String TABLE_NAME = "Lib_Cocktails";
        public static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        private static final String NAME_KEY = "NameKey";
        private static final String TYPE_NAME_KEY = "[nvarchar](100)";
        private static final String METHOD_KEY = "MethodKey";
        private static final String TYPE_METHOD_KEY = "[nvarchar](100)";
        private static final String GLASS_KEY = "GlassKey";
        private static final String TYPE_GLASS_KEY = "[nvarchar](100)";
        private static final String ALCOHOL_PERCENTAGE_REAL = "AlcoholPercentageReal";
        private static final String TYPE_ALCOHOL_PERCENTAGE_REAL = "[float]";
        private static final String ALCOHOL_PERCENTAGE_ESTIMATED = "AlcoholPercentageEstimated";
        private static final String TYPE_ALCOHOL_PERCENTAGE_ESTIMATED = "[float]";
        private static final String COLOR_R = "ColorR";
        private static final String TYPE_COLOR_R = "[int]";
        private static final String COLOR_G = "ColorG";
        private static final String TYPE_COLOR_G = "[int]";
        private static final String COLOR_B = "ColorB";
        private static final String TYPE_COLOR_B = "[int]";
        private static final String SAVE_LOCATION = "[SaveLocation]";
        private static final String TYPE_SAVE_LOCATION = "[nvarchar](100)";
        private static final String THUMB_IMAGE = "ThumbImage";
        private static final String TYPE_THUMB_IMAGE = "[nvarchar](256)";
        private static final String INGREDIENT_LIST = "IngredientList";
        private static final String TYPE_INGREDIENT_LIST = "TEXT";
        private static final String INDEX_CocktailKey = "INDEX_Cocktails_NameKey";
        private static final String INDEX_NameKey = "INDEX_Cocktails_NameKey";
        public static final String ENABLED = "[Enabled]";
        private static final String TYPE_ENABLED = "[int]";
        private static final String REMOTE_PACKAGE_KEY = "[RemotePackageKey]";
        private static final String TYPE_REMOTE_PACKAGE_KEY = "[nvarchar](256)";
        private static final String REMOTE_NAME = "[RemoteName]";
        private static final String TYPE_REMOTE_NAME = "[nvarchar](256)";
        private static final String REMOTE_PACKAGE_NAME = "[RemotePackageName]";
        private static final String TYPE_REMOTE_PACKAGE_NAME = "[nvarchar](256)";
        private static final String REMOTE = "[Remote]";
        private static final String TYPE_REMOTE = "[int]";
        private static final String REMOTE_IMAGE_URL = "[RemoteImageUrl]";
        private static final String TYPE_REMOTE_IMAGE_URL = "[nvarchar](512)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(ALCOHOL_PERCENTAGE_ESTIMATED).append(" ")
                    .append(TYPE_ALCOHOL_PERCENTAGE_ESTIMATED).append(", ");
            b.append(ALCOHOL_PERCENTAGE_REAL).append(" ").append(TYPE_ALCOHOL_PERCENTAGE_REAL)
                    .append(", ");
            b.append(COLOR_B).append(" ").append(TYPE_COLOR_B).append(", ");
            b.append(COLOR_G).append(" ").append(TYPE_COLOR_G).append(", ");
            b.append(COLOR_R).append(" ").append(TYPE_COLOR_R).append(", ");
            b.append(GLASS_KEY).append(" ").append(TYPE_GLASS_KEY).append(", ");
            b.append(INGREDIENT_LIST).append(" ").append(TYPE_INGREDIENT_LIST).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(METHOD_KEY).append(" ").append(TYPE_METHOD_KEY).append(", ");
            b.append(NAME_KEY).append(" ").append(TYPE_NAME_KEY).append(", ");
            b.append(SAVE_LOCATION).append(" ").append(TYPE_SAVE_LOCATION).append(", ");
            b.append(THUMB_IMAGE).append(" ").append(TYPE_THUMB_IMAGE).append(", ");
            b.append(ENABLED).append(" ").append(TYPE_ENABLED).append(", ");
            b.append(REMOTE).append(" ").append(TYPE_REMOTE).append(", ");
            b.append(REMOTE_NAME).append(" ").append(TYPE_REMOTE_NAME).append(", ");
            b.append(REMOTE_PACKAGE_KEY).append(" ").append(TYPE_REMOTE_PACKAGE_KEY).append(", ");
            b.append(REMOTE_PACKAGE_NAME).append(" ").append(TYPE_REMOTE_PACKAGE_NAME).append(", ");
            b.append(REMOTE_IMAGE_URL).append(" ").append(TYPE_REMOTE_IMAGE_URL).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", INDEX_CocktailKey,
                    TABLE_NAME, KEY));
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", INDEX_NameKey,
                    TABLE_NAME, NAME_KEY));
        }
    }
    
    /**
     * A single-column table keyed by cocktail key, so each cocktail is in the bar at most once.
     */
    public static class AvailableCocktails {
        public static final String TABLE_NAME = "AvailableCocktails";
        public static final String FK_COCKTAIL_KEY = "FK_CocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String INDEX_FK_COCKTAIL_KEY = "INDEX_FK_COCKTAILT_KEY_AvailableCocktails";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");
            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", INDEX_FK_COCKTAIL_KEY,
                    TABLE_NAME,FK_COCKTAIL_KEY));
            
        }
    }
    
    /**
     * A single-column table keyed by cocktail key, so a cocktail can be a favourite only once.
     */
    static class Favourites {
        private static final String TABLE_NAME = "Favourites";
        private static final String FK_COCKTAIL_KEY = "FK_CocktailKey";
        private static final String TYPE_FK_COCKTAIL_KEY = "[nvarchar](100)";
        private static final String INDEX_FK_COCKTAIL_KEY = "INDEX_FK_COCKTAILT_KEY_Favourites";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_COCKTAIL_KEY).append(" ").append(TYPE_FK_COCKTAIL_KEY).append(", ");
            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_COCKTAIL_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");
            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {
            mDatabase.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(%s)", INDEX_FK_COCKTAIL_KEY,
                    TABLE_NAME,FK_COCKTAIL_KEY));
            
        }
    }
    
    /**
     * One row per installed package. The free flag is kept in the column named [Price], and
     * UploadDate holds ISO 8601 text.
     */
    static class Packages {
        private static final String TABLE_NAME = "Lib_Packages";
        
        private static final String KEY = "[Key]";
        private static final String TYPE_KEY = "[nvarchar](100)";
        private static final String COCKTAILS_COUNT = "CocktailsCount";
        private static final String TYPE_COCKTAILS_COUNT = "[int]";
        private static final String DESCRIPTION_KEY = "DescriptionKey";
        private static final String TYPE_DESCRIPTION_KEY = "[nvarchar](100)";
        private static final String SIZE = "[Size]";
        private static final String TYPE_SIZE = "[nvarchar](100)";
        private static final String TITLE_KEY = "TitleKey";
        private static final String TYPE_TITLE_KEY = "[nvarchar](100)";
        private static final String LONG_DESCRIPTION_KEY = "LongDescriptionKey";
        private static final String TYPE_LONG_DESCRIPTION_KEY = "[nvarchar](100)";
        private static final String UPLOAD_DATE = "UploadDate";
        private static final String TYPE_UPLOAD_DATE = "[datetime]";
        private static final String VERSION = "Version";
        private static final String TYPE_VERSION = "[nvarchar](100)";
        private static final String THUMB = "[ThumbImage]";
        private static final String TYPE_THUMB = "[nvarchar](100)";
        private static final String LOCATION = "[Location]";
        private static final String TYPE_LOCATION = "[nvarchar](100)";
        private static final String ENABLED = "Enabled";
        private static final String TYPE_ENABLED = "[int]";
        private static final String FREE = "[Price]";
        private static final String TYPE_FREE = "[int]";
        private static final String BANNER = "[BannerImage]";
        private static final String TYPE_BANNER = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(COCKTAILS_COUNT).append(" ").append(TYPE_COCKTAILS_COUNT).append(", ");
            b.append(DESCRIPTION_KEY).append(" ").append(TYPE_DESCRIPTION_KEY).append(", ");
            b.append(KEY).append(" ").append(TYPE_KEY).append(", ");
            b.append(LONG_DESCRIPTION_KEY).append(" ").append(TYPE_LONG_DESCRIPTION_KEY).append(", ");
            b.append(SIZE).append(" ").append(TYPE_SIZE).append(", ");
            b.append(TITLE_KEY).append(" ").append(TYPE_TITLE_KEY).append(", ");
            b.append(UPLOAD_DATE).append(" ").append(TYPE_UPLOAD_DATE).append(", ");
            b.append(VERSION).append(" ").append(TYPE_VERSION).append(", ");
            b.append(THUMB).append(" ").append(TYPE_THUMB).append(", ");
            b.append(BANNER).append(" ").append(TYPE_BANNER).append(", ");
            b.append(ENABLED).append(" ").append(TYPE_ENABLED).append(", ");
            b.append(LOCATION).append(" ").append(TYPE_LOCATION).append(", ");
            b.append(FREE).append(" ").append(TYPE_FREE).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(KEY).append(" ASC");
            b.append(" )");
            b.append(") ");
            
            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }
    }
    
    /**
     * Display names of remote packages, keyed by package key. getRemotePackageNames reads the two
     * columns by position, so their order here matters.
     */
    static class RemoteCocktailNames {
        public static final String TABLE_NAME = "RemoteCocktailNames";
        public static final String FK_PACKAGE_KEY = "FK_PackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](256)";
        public static final String FK_PACKAGE_NAME = "FK_PackageName";
        private static final String TYPE_FK_PACKAGE_NAME = "[nvarchar](100)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");
            b.append(FK_PACKAGE_NAME).append(" ").append(TYPE_FK_PACKAGE_NAME).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(FK_PACKAGE_KEY).append(" ASC");
            b.append(" )");
            b.append(") ");

            db.execSQL(b.toString());
        }
    }
    
    /**
     * Purchases keyed by (productId, orderId). State and time are declared nvarchar, so the
     * ordinal and the long written by updateOrInsertPurchase are stored with TEXT affinity.
     */
    static class Transactions {
        private static final String TABLE_NAME = "Transactions";
        private static final String DELIVERED = "[delivered]";
        private static final String TYPE_DELIVERED = "[int]";
        private static final String PACKAGE_ID = "[packageID]";
        private static final String TYPE_PACKAGE_ID = "[nvarchar](100)";
        private static final String PRODUCT_ID = "[productId]";
        private static final String TYPE_PRODUCT_ID = "[nvarchar](100)";
        private static final String ORDER_ID = "[orderId]";
        private static final String TYPE_ORDER_ID = "[nvarchar](512)";
        private static final String PURCHASE_TIME = "[purchaseTime]";
        private static final String TYPE_PURCHASE_TIME = "[nvarchar](512)";
        private static final String PURCHASE_STATE = "[purchaseState]";
        private static final String TYPE_PURCHASE_STATE = "[nvarchar](512)";
        private static final String PAYLOAD = "[payload]";
        private static final String TYPE_PAYLOAD = "[nvarchar](512)";

        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(PACKAGE_ID).append(" ").append(TYPE_PACKAGE_ID).append(", ");
            b.append(PRODUCT_ID).append(" ").append(TYPE_PRODUCT_ID).append(", ");
            b.append(ORDER_ID).append(" ").append(TYPE_ORDER_ID).append(", ");
            b.append(PURCHASE_TIME).append(" ").append(TYPE_PURCHASE_TIME).append(", ");
            b.append(PURCHASE_STATE).append(" ").append(TYPE_PURCHASE_STATE).append(", ");
            b.append(PAYLOAD).append(" ").append(TYPE_PAYLOAD).append(", ");
            b.append(DELIVERED).append(" ").append(TYPE_DELIVERED).append(", ");

            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(PRODUCT_ID).append(" ASC, ");
            b.append(ORDER_ID).append(" ASC");
            b.append(" ) ");
            b.append(" ) ");

            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }
    }
    
    /**
     * The primary key is (Platform, Version); FKPackageKey is not part of it.
     */
    static class ApplicationVersions {
        private static final String TABLE_NAME = "Lib_Application_Versions";
        private static final String FK_PACKAGE_KEY = "FKPackageKey";
        private static final String TYPE_FK_PACKAGE_KEY = "[nvarchar](100)";
        private static final String PLATFORM = "Platform";
        private static final String TYPE_PLATFORM = "[nvarchar](100)";
        private static final String VERSION = "Version";
        private static final String TYPE_VERSION = "[nvarchar](100)";
        
        protected static void setUp(SQLiteDatabase db) {
            final StringBuilder b = new StringBuilder("CREATE TABLE ");
            b.append(TABLE_NAME).append("( ");
            b.append(FK_PACKAGE_KEY).append(" ").append(TYPE_FK_PACKAGE_KEY).append(", ");
            b.append(PLATFORM).append(" ").append(TYPE_PLATFORM).append(", ");
            b.append(VERSION).append(" ").append(TYPE_VERSION).append(", ");
            b.append(" CONSTRAINT ").append(TABLE_NAME).append(" PRIMARY KEY ( ");
            b.append(PLATFORM).append(" ASC, ");
            b.append(VERSION).append(" ASC");
            b.append(" )");
            b.append(") ");
            db.execSQL(b.toString());
        }

        static void createIndex(SQLiteDatabase mDatabase) {

        }
    }

}
