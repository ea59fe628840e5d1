/*
 * Prepares the app's SQLite database by copying a prebuilt file from the assets. createDataBase
 * checks whether the file opens; if not, it creates an empty database and overwrites it with the
 * two asset chunks for the current device platform, otherwise it opens the file and, on a version
 * mismatch, runs onUpgrade, which merges the bundled dictionary entries into the existing data.
 * DB_PATH is static and set by the constructor, so an instance must exist before the path-based
 * helpers run.
 */
package hu.garvetro.cflow.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.collect.ImmutableList;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.DeviceType;
import hu.garvetro.cflow.db.CFSQLiteDatabase.*;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.util.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Helper class to interact with the sqlite database.
 * On the first use, when no database structure exists in the sqlite db, this class creates it.
 */
public class CFSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Version stored in the database file; createDataBase runs onUpgrade whenever the opened file
     * reports any other number, lower or higher.
     */
    private static final int VERSION = 2;

    /**
     * Default folder, replaced on every constructor call; shared by all instances because the
     * field is static.
     */
    private static String DB_PATH = "/data/data/hu.garvetro.cflow/databases/";
    private static String DB_NAME = "cfdb";

    private final Context myContext;

    private static final String TAG = "CFSQLiteHelper";

    public CFSQLiteHelper(final Context context) {
        super(context, DB_NAME, null, VERSION);
        this.myContext = context.getApplicationContext();
        // The copy and the checks use the folder where SQLiteOpenHelper keeps the database.
        DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * This method serves as an entry to the database.
     * If the database structure doesn't exist in sqlite, it creates it based on the appropriate platform, typically the library.
     */
    public void createDataBase() {
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // Opening for writing creates the databases folder and an empty file, running
            // onCreate, so the copy below has a place to write; the copy then overwrites those
            // fresh tables.
            SQLiteDatabase db = this.getWritableDatabase();
            db.close();

            try {
                copyDataBase();

            } catch (IOException e) {
                // An Error, not an exception, so ordinary catch blocks for Exception do not stop a
                // failed copy.
                throw new Error(String.format("Error copying database. Message: %s", e.getMessage()));
            }
        }
        else {
			SQLiteDatabase db = this.openDataBase();
			
			// Example: a copied file reporting version 1 calls onUpgrade(db, 1, 2) and is then
			// stamped 2, so the next start skips this branch.
			if(db.getVersion() != VERSION){
				onUpgrade(db, db.getVersion(), VERSION);
				db.setVersion(VERSION);
			}
			
			db.close();
        }

    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            // Read-only, so the check does not create the file; a missing or unreadable file
            // throws SQLiteException and counts as absent.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            // database does't exist yet.
        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }

    /**
     * Copies the database chunk files from the library assets, writing a resulting database file as output stream.
     * 
     * @throws IOException
     *         if failed reading the chunk input streams or writing the output stream
     */
    private void copyDataBase() throws IOException {

        // Asset base name chosen by the stored device platform; the chunk names add _s00 and _s01,
        // so a base name b gives b_s00 then b_s01.
        String inputDBName = DeviceType.getDBName(Prefs.getDevicePlatform());

        AssetManager am = myContext.getAssets();


        String outFileName = DB_PATH + DB_NAME;


        OutputStream os = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];

        // The chunks are written back to back in this order, so the output is their exact
        // concatenation.
        List<String> chunks = ImmutableList.of(String.format("%s_s00", inputDBName), String.format("%s_s01", inputDBName));
        for (String fn : chunks) {
            InputStream is = am.open(fn);
            while (true) {
                int r = is.read(buffer);
                if (r == -1) {
                    is.close();
                    break;
                }

                // Writes only the r bytes read, since the last read of a chunk usually fills the
                // buffer partly.
                os.write(buffer, 0, r);
            }

        }

        os.close();

    }

    /**
     * Opens the file directly, outside SQLiteOpenHelper, so no onCreate or onUpgrade runs here;
     * the caller owns the handle and must close it.
     */
    public SQLiteDatabase openDataBase() throws SQLException {

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase mydb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        return mydb;
    }

    /**
     * Runs for the fresh file made in createDataBase; tables are set up before indexes, since each
     * index needs its table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        setupTables(db);
        createIndex(db);
    }

	/**
	 * Called by createDataBase on a version mismatch; it rebuilds the bundled database into a
	 * temporary file and copies its dictionary entries into db, leaving all other tables as they
	 * were.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion,
			int newVersion) {
		CFLog.i(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		try {
			// True whenever newVersion is the current VERSION of 2.
			if (newVersion >= 2) {
				String inputDBName = DeviceType.getDBName(Prefs
						.getDevicePlatform());

				AssetManager assetsManager = myContext.getAssets();
				File outFileName = new File(
						CocktailFlow.APPLICATION.getFilesDir(), "tmp.db");

				OutputStream os = new FileOutputStream(outFileName);

				byte[] buffer = new byte[1024];

				List<String> chunks = ImmutableList.of(String.format("%s_s00",
						inputDBName), String
						.format("%s_s01", inputDBName));
				for (String fn : chunks) {
					InputStream is = assetsManager.open(fn);
					while (true) {
						int r = is.read(buffer);
						if (r == -1) {
							is.close();
							break;
						}

						os.write(buffer, 0, r);
					}

				}
				os.close();

				SQLiteDatabase assetDB = SQLiteDatabase.openDatabase(outFileName.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READWRITE);
				// Copy the dictionary entries of the bundled database over the existing ones
				Cursor query = assetDB.query("Lib_Dictionary_Entries", new String[]{"[Key]","Value","FKDictionaryLanguage"}, null, null, null, null, null);

				// All inserts share one transaction: if any row throws, endTransaction rolls back
				// without setTransactionSuccessful, leaving no partial merge.
				db.beginTransaction();
				try {
					while (query.moveToNext()) {
						ContentValues values = new ContentValues();
						// The brackets quote the Key column name, as KEY is an SQL keyword; it
						// must match the column name in the query.
						values.put("[Key]", query.getString(0));
						values.put("Value", query.getString(1));
						values.put("FKDictionaryLanguage", query.getString(2));

						// REPLACE deletes a row that clashes on a unique or primary key and
						// inserts the bundled one, so existing entries are overwritten and new
						// ones added.
						db.insertWithOnConflict("Lib_Dictionary_Entries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				query.close();

				assetDB.close();

				outFileName.delete();
			}
		} catch (IOException e) {
			// A failed chunk copy ends the upgrade here before db is changed; the exception is
			// only printed, not rethrown.
			e.printStackTrace();
		}
	}

    public static void createIndex(final SQLiteDatabase db) {
        Packages.createIndex(db);
        ApplicationVersions.createIndex(db);
        Categories.createIndex(db);
        CategoriesPackages.createIndex(db);
        Cocktails.createIndex(db);
        CocktailsPackages.createIndex(db);
        Dictionaries.createIndex(db);
        DictionariesPackages.createIndex(db);
        DictionaryEntries.createIndex(db);
        Images.createIndex(db);
        ImagesCategories.createIndex(db);
        ImagesCocktails.createIndex(db);
        Ingredients.createIndex(db);
        ImagesIngredients.createIndex(db);
        IngredientNames.createIndex(db);
        ImagesPackages.createIndex(db);
        Tags.createIndex(db);
        ImagesTags.createIndex(db);
        IngredientsPackages.createIndex(db);
        PreparationSteps.createIndex(db);
        PreparationStepsPackages.createIndex(db);
        Quantities.createIndex(db);
        QuantitiesPackages.createIndex(db);
        RecipeIngredients.createIndex(db);
        RecipePreparationSteps.createIndex(db);
        SimilarCocktails.createIndex(db);
        TagsCategories.createIndex(db);
        TagsCocktails.createIndex(db);
        Favourites.createIndex(db);
        AvailableCocktails.createIndex(db);
        AvailableIngredients.createIndex(db);
        Cabinets.createIndex(db);
        CabinetIngredients.createIndex(db);
        Transactions.createIndex(db);
        TagsPackages.createIndex(db);
    }

    public static void setupTables(final SQLiteDatabase db) {
        Packages.setUp(db);
        ApplicationVersions.setUp(db);
        Categories.setUp(db);
        CategoriesPackages.setUp(db);
        Cocktails.setUp(db);
        CocktailsPackages.setUp(db);
        Dictionaries.setUp(db);
        DictionariesPackages.setUp(db);
        DictionaryEntries.setUp(db);
        Images.setUp(db);
        ImagesCategories.setUp(db);
        ImagesCocktails.setUp(db);
        Ingredients.setUp(db);
        ImagesIngredients.setUp(db);
        ImagesPackages.setUp(db);
        Tags.setUp(db);
        ImagesTags.setUp(db);
        IngredientsPackages.setUp(db);
        IngredientNames.setUp(db);
        PreparationSteps.setUp(db);
        PreparationStepsPackages.setUp(db);
        Quantities.setUp(db);
        QuantitiesPackages.setUp(db);
        RecipeIngredients.setUp(db);
        RecipePreparationSteps.setUp(db);
        SimilarCocktails.setUp(db);
        TagsCategories.setUp(db);
        TagsCocktails.setUp(db);
        Favourites.setUp(db);
        AvailableCocktails.setUp(db);
        AvailableIngredients.setUp(db);
        Cabinets.setUp(db);
        CabinetIngredients.setUp(db);
        Transactions.setUp(db);
        // RemoteCocktailNames gets its table here but has no matching call in createIndex.
        RemoteCocktailNames.setUp(db);
        TagsPackages.setUp(db);
    }

}
