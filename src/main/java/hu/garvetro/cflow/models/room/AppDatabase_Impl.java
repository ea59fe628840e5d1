/*
 * Sets up the Room database behind the app's cocktail data: favourite cocktails, bar ingredients,
 * and three tables each for cocktail notes and own cocktails. The cocktail-note tables are base,
 * added and removed, and they share one column layout; the own-cocktail tables follow the same
 * pattern. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and validates the
 * tables, and on open hands the connection to the invalidation tracker before running registered
 * callbacks. The same eight table names are repeated in table creation, dropping, validation, the
 * tracker and clearAllTables, so a new table has to be added to every one of those lists to be
 * handled consistently. Each DAO accessor lazily builds one implementation bound to this database
 * and caches it in a volatile field.
 */
package hu.garvetro.cflow.models.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import android.content.Context;

import app.cocktail.data.CocktailNoteAddedDao;
import app.cocktail.data.CocktailNoteAddedDaoImpl;
import app.cocktail.data.CocktailNoteDao;
import app.cocktail.data.CocktailNoteDaoImpl;
import app.cocktail.data.CocktailNoteRecordDao;
import app.cocktail.data.CocktailNoteRemovedDaoImpl;
import app.cocktail.data.CocktailDao;
import app.cocktail.data.FavouriteCocktailsDao;
import app.cocktail.data.FavouriteCocktailsDaoImpl;
import app.cocktail.data.MyBarIngredientsDao;
import app.cocktail.data.MyBarIngredientsDaoImpl;
import app.cocktail.data.OwnCocktailAddedDaoImpl;
import app.cocktail.data.OwnCocktailDao;
import app.cocktail.data.OwnCocktailDaoImpl;
import app.cocktail.data.OwnCocktailRecordDao;
import app.cocktail.data.OwnCocktailRemovedDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class: schema handling lives in the open-helper delegate below, and the only
 * state kept here is the eight cached DAO references.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances, each null until its accessor first runs; volatile so that a thread
   * reading a non-null reference outside the lock also sees the fully constructed object.
   */
  public volatile FavouriteCocktailsDao _favouriteCocktailsDao;

  public volatile MyBarIngredientsDao _myBarIngredientsDao;

  public volatile CocktailNoteDao _cocktailNoteDao;

  public volatile CocktailNoteAddedDao _cocktailNoteAddedDao;

  public volatile CocktailNoteRecordDao _cocktailNoteRemovedDao;

  public volatile OwnCocktailDao _ownCocktailDao;

  public volatile CocktailDao _ownCocktailAddedDao;

  public volatile OwnCocktailRecordDao _ownCocktailRemovedDao;

  /**
   * Builds the SQLite open helper that Room uses for every connection; nothing is opened here, the
   * callback only runs once the helper first opens the database.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 goes to the delegate. The two strings after the delegate are the identity
    // hash and the legacy hash; RoomOpenHelper compares them with the row stored in
    // room_master_table when an existing file is opened and throws if neither matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every CREATE uses IF NOT EXISTS, so a file that already holds some tables keeps them
        // instead of failing. Key columns are TEXT NOT NULL, matching the not-null flag that
        // validateMigration expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favouriteCocktails` (`uuid` TEXT NOT NULL, `favouriteCocktailKeys` TEXT, `addedFavouriteCocktailKeys` TEXT, `removedFavouriteCocktailKeys` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `myBarIngredients` (`uuid` TEXT NOT NULL, `myBarIngredientKeys` TEXT, `addedMyBarIngredientKeys` TEXT, `removedMyBarIngredientKeys` TEXT, PRIMARY KEY(`uuid`))");
        // cocktailNote, cocktailNoteAdded and cocktailNoteRemoved have identical columns and key;
        // only the table name differs, and validateMigration checks the same five columns for
        // each.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cocktailNote` (`noteKey` TEXT NOT NULL, `cocktailKey` TEXT, `createdTimestamp` INTEGER NOT NULL, `updatedTimestamp` INTEGER NOT NULL, `note` TEXT, PRIMARY KEY(`noteKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cocktailNoteAdded` (`noteKey` TEXT NOT NULL, `cocktailKey` TEXT, `createdTimestamp` INTEGER NOT NULL, `updatedTimestamp` INTEGER NOT NULL, `note` TEXT, PRIMARY KEY(`noteKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cocktailNoteRemoved` (`noteKey` TEXT NOT NULL, `cocktailKey` TEXT, `createdTimestamp` INTEGER NOT NULL, `updatedTimestamp` INTEGER NOT NULL, `note` TEXT, PRIMARY KEY(`noteKey`))");
        // ownCocktail and its Added and Removed tables likewise share one seven-column layout
        // keyed by cocktailKey, with alcoholPercentage and both timestamps declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ownCocktail` (`cocktailKey` TEXT NOT NULL, `name` TEXT, `alcoholPercentage` INTEGER NOT NULL, `ingredients` TEXT, `preparationSteps` TEXT, `createdTimestamp` INTEGER NOT NULL, `updatedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`cocktailKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ownCocktailAdded` (`cocktailKey` TEXT NOT NULL, `name` TEXT, `alcoholPercentage` INTEGER NOT NULL, `ingredients` TEXT, `preparationSteps` TEXT, `createdTimestamp` INTEGER NOT NULL, `updatedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`cocktailKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ownCocktailRemoved` (`cocktailKey` TEXT NOT NULL, `name` TEXT, `alcoholPercentage` INTEGER NOT NULL, `ingredients` TEXT, `preparationSteps` TEXT, `createdTimestamp` INTEGER NOT NULL, `updatedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`cocktailKey`))");
        // room_master_table records the schema identity; INSERT OR REPLACE with a fixed id keeps
        // it to a single row however often creation runs, and the stored hash is the identity hash
        // passed to RoomOpenHelper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4fe2ffacb86c828792281ff003638c1f\")");
      }

      // Drops the eight entity tables but not room_master_table, whose single row is overwritten
      // by the INSERT OR REPLACE when createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favouriteCocktails`");
        _db.execSQL("DROP TABLE IF EXISTS `myBarIngredients`");
        _db.execSQL("DROP TABLE IF EXISTS `cocktailNote`");
        _db.execSQL("DROP TABLE IF EXISTS `cocktailNoteAdded`");
        _db.execSQL("DROP TABLE IF EXISTS `cocktailNoteRemoved`");
        _db.execSQL("DROP TABLE IF EXISTS `ownCocktail`");
        _db.execSQL("DROP TABLE IF EXISTS `ownCocktailAdded`");
        _db.execSQL("DROP TABLE IF EXISTS `ownCocktailRemoved`");
      }

      // Runs once the tables exist on a newly created file; callbacks run in registration order,
      // and a null list simply means none were registered.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker initialised before any onOpen
        // callback runs, so a callback that works through this database does so with change
        // tracking already in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
      // in the file. The first table that differs throws IllegalStateException carrying both
      // shapes, and the tables after it are not checked.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFavouriteCocktails = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, not-null flag and primary-key position: uuid is
        // TEXT, not null and position 1 of the key, while 0 marks a column outside the key.
        _columnsFavouriteCocktails.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsFavouriteCocktails.put("favouriteCocktailKeys", new TableInfo.Column("favouriteCocktailKeys", "TEXT", false, 0));
        _columnsFavouriteCocktails.put("addedFavouriteCocktailKeys", new TableInfo.Column("addedFavouriteCocktailKeys", "TEXT", false, 0));
        _columnsFavouriteCocktails.put("removedFavouriteCocktailKeys", new TableInfo.Column("removedFavouriteCocktailKeys", "TEXT", false, 0));
        // Empty foreign-key and index sets are part of the expected shape, so a file whose table
        // gained an index or foreign key no longer compares equal and fails the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteCocktails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouriteCocktails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavouriteCocktails = new TableInfo("favouriteCocktails", _columnsFavouriteCocktails, _foreignKeysFavouriteCocktails, _indicesFavouriteCocktails);
        final TableInfo _existingFavouriteCocktails = TableInfo.read(_db, "favouriteCocktails");
        if (! _infoFavouriteCocktails.equals(_existingFavouriteCocktails)) {
          throw new IllegalStateException("Migration didn't properly handle favouriteCocktails(hu.garvetro.cflow.models.room.FavouriteCocktails).\n"
                  + " Expected:\n" + _infoFavouriteCocktails + "\n"
                  + " Found:\n" + _existingFavouriteCocktails);
        }
        // Same four-column check as favouriteCocktails: uuid as the non-null key, the three
        // key-list columns nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsMyBarIngredients = new HashMap<String, TableInfo.Column>(4);
        _columnsMyBarIngredients.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsMyBarIngredients.put("myBarIngredientKeys", new TableInfo.Column("myBarIngredientKeys", "TEXT", false, 0));
        _columnsMyBarIngredients.put("addedMyBarIngredientKeys", new TableInfo.Column("addedMyBarIngredientKeys", "TEXT", false, 0));
        _columnsMyBarIngredients.put("removedMyBarIngredientKeys", new TableInfo.Column("removedMyBarIngredientKeys", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyBarIngredients = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyBarIngredients = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyBarIngredients = new TableInfo("myBarIngredients", _columnsMyBarIngredients, _foreignKeysMyBarIngredients, _indicesMyBarIngredients);
        final TableInfo _existingMyBarIngredients = TableInfo.read(_db, "myBarIngredients");
        if (! _infoMyBarIngredients.equals(_existingMyBarIngredients)) {
          throw new IllegalStateException("Migration didn't properly handle myBarIngredients(hu.garvetro.cflow.models.room.MyBarIngredients).\n"
                  + " Expected:\n" + _infoMyBarIngredients + "\n"
                  + " Found:\n" + _existingMyBarIngredients);
        }
        // Note tables expect five columns; the map size hint matches that count.
        final HashMap<String, TableInfo.Column> _columnsCocktailNote = new HashMap<String, TableInfo.Column>(5);
        _columnsCocktailNote.put("noteKey", new TableInfo.Column("noteKey", "TEXT", true, 1));
        _columnsCocktailNote.put("cocktailKey", new TableInfo.Column("cocktailKey", "TEXT", false, 0));
        // Both timestamps are INTEGER and not null, so a migration that leaves either nullable
        // fails here even if the type is right.
        _columnsCocktailNote.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "INTEGER", true, 0));
        _columnsCocktailNote.put("updatedTimestamp", new TableInfo.Column("updatedTimestamp", "INTEGER", true, 0));
        _columnsCocktailNote.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCocktailNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCocktailNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCocktailNote = new TableInfo("cocktailNote", _columnsCocktailNote, _foreignKeysCocktailNote, _indicesCocktailNote);
        final TableInfo _existingCocktailNote = TableInfo.read(_db, "cocktailNote");
        if (! _infoCocktailNote.equals(_existingCocktailNote)) {
          throw new IllegalStateException("Migration didn't properly handle cocktailNote(hu.garvetro.cflow.models.room.CocktailNote).\n"
                  + " Expected:\n" + _infoCocktailNote + "\n"
                  + " Found:\n" + _existingCocktailNote);
        }
        // Same five-column shape as cocktailNote, checked under the table name cocktailNoteAdded.
        final HashMap<String, TableInfo.Column> _columnsCocktailNoteAdded = new HashMap<String, TableInfo.Column>(5);
        _columnsCocktailNoteAdded.put("noteKey", new TableInfo.Column("noteKey", "TEXT", true, 1));
        _columnsCocktailNoteAdded.put("cocktailKey", new TableInfo.Column("cocktailKey", "TEXT", false, 0));
        _columnsCocktailNoteAdded.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "INTEGER", true, 0));
        _columnsCocktailNoteAdded.put("updatedTimestamp", new TableInfo.Column("updatedTimestamp", "INTEGER", true, 0));
        _columnsCocktailNoteAdded.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCocktailNoteAdded = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCocktailNoteAdded = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCocktailNoteAdded = new TableInfo("cocktailNoteAdded", _columnsCocktailNoteAdded, _foreignKeysCocktailNoteAdded, _indicesCocktailNoteAdded);
        final TableInfo _existingCocktailNoteAdded = TableInfo.read(_db, "cocktailNoteAdded");
        if (! _infoCocktailNoteAdded.equals(_existingCocktailNoteAdded)) {
          throw new IllegalStateException("Migration didn't properly handle cocktailNoteAdded(hu.garvetro.cflow.models.room.CocktailNoteAdded).\n"
                  + " Expected:\n" + _infoCocktailNoteAdded + "\n"
                  + " Found:\n" + _existingCocktailNoteAdded);
        }
        // Same five-column shape again, for cocktailNoteRemoved.
        final HashMap<String, TableInfo.Column> _columnsCocktailNoteRemoved = new HashMap<String, TableInfo.Column>(5);
        _columnsCocktailNoteRemoved.put("noteKey", new TableInfo.Column("noteKey", "TEXT", true, 1));
        _columnsCocktailNoteRemoved.put("cocktailKey", new TableInfo.Column("cocktailKey", "TEXT", false, 0));
        _columnsCocktailNoteRemoved.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "INTEGER", true, 0));
        _columnsCocktailNoteRemoved.put("updatedTimestamp", new TableInfo.Column("updatedTimestamp", "INTEGER", true, 0));
        _columnsCocktailNoteRemoved.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCocktailNoteRemoved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCocktailNoteRemoved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCocktailNoteRemoved = new TableInfo("cocktailNoteRemoved", _columnsCocktailNoteRemoved, _foreignKeysCocktailNoteRemoved, _indicesCocktailNoteRemoved);
        final TableInfo _existingCocktailNoteRemoved = TableInfo.read(_db, "cocktailNoteRemoved");
        if (! _infoCocktailNoteRemoved.equals(_existingCocktailNoteRemoved)) {
          throw new IllegalStateException("Migration didn't properly handle cocktailNoteRemoved(hu.garvetro.cflow.models.room.CocktailNoteRemoved).\n"
                  + " Expected:\n" + _infoCocktailNoteRemoved + "\n"
                  + " Found:\n" + _existingCocktailNoteRemoved);
        }
        // Own cocktails expect seven columns: cocktailKey as the key, alcoholPercentage and both
        // timestamps not null, and name, ingredients and preparationSteps nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsOwnCocktail = new HashMap<String, TableInfo.Column>(7);
        _columnsOwnCocktail.put("cocktailKey", new TableInfo.Column("cocktailKey", "TEXT", true, 1));
        _columnsOwnCocktail.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsOwnCocktail.put("alcoholPercentage", new TableInfo.Column("alcoholPercentage", "INTEGER", true, 0));
        _columnsOwnCocktail.put("ingredients", new TableInfo.Column("ingredients", "TEXT", false, 0));
        _columnsOwnCocktail.put("preparationSteps", new TableInfo.Column("preparationSteps", "TEXT", false, 0));
        _columnsOwnCocktail.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "INTEGER", true, 0));
        _columnsOwnCocktail.put("updatedTimestamp", new TableInfo.Column("updatedTimestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOwnCocktail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOwnCocktail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOwnCocktail = new TableInfo("ownCocktail", _columnsOwnCocktail, _foreignKeysOwnCocktail, _indicesOwnCocktail);
        final TableInfo _existingOwnCocktail = TableInfo.read(_db, "ownCocktail");
        if (! _infoOwnCocktail.equals(_existingOwnCocktail)) {
          throw new IllegalStateException("Migration didn't properly handle ownCocktail(hu.garvetro.cflow.models.room.OwnCocktail).\n"
                  + " Expected:\n" + _infoOwnCocktail + "\n"
                  + " Found:\n" + _existingOwnCocktail);
        }
        // Same seven-column shape as ownCocktail, checked under the name ownCocktailAdded.
        final HashMap<String, TableInfo.Column> _columnsOwnCocktailAdded = new HashMap<String, TableInfo.Column>(7);
        _columnsOwnCocktailAdded.put("cocktailKey", new TableInfo.Column("cocktailKey", "TEXT", true, 1));
        _columnsOwnCocktailAdded.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsOwnCocktailAdded.put("alcoholPercentage", new TableInfo.Column("alcoholPercentage", "INTEGER", true, 0));
        _columnsOwnCocktailAdded.put("ingredients", new TableInfo.Column("ingredients", "TEXT", false, 0));
        _columnsOwnCocktailAdded.put("preparationSteps", new TableInfo.Column("preparationSteps", "TEXT", false, 0));
        _columnsOwnCocktailAdded.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "INTEGER", true, 0));
        _columnsOwnCocktailAdded.put("updatedTimestamp", new TableInfo.Column("updatedTimestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOwnCocktailAdded = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOwnCocktailAdded = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOwnCocktailAdded = new TableInfo("ownCocktailAdded", _columnsOwnCocktailAdded, _foreignKeysOwnCocktailAdded, _indicesOwnCocktailAdded);
        final TableInfo _existingOwnCocktailAdded = TableInfo.read(_db, "ownCocktailAdded");
        if (! _infoOwnCocktailAdded.equals(_existingOwnCocktailAdded)) {
          throw new IllegalStateException("Migration didn't properly handle ownCocktailAdded(hu.garvetro.cflow.models.room.OwnCocktailAdded).\n"
                  + " Expected:\n" + _infoOwnCocktailAdded + "\n"
                  + " Found:\n" + _existingOwnCocktailAdded);
        }
        // Same seven-column shape again, for ownCocktailRemoved.
        final HashMap<String, TableInfo.Column> _columnsOwnCocktailRemoved = new HashMap<String, TableInfo.Column>(7);
        _columnsOwnCocktailRemoved.put("cocktailKey", new TableInfo.Column("cocktailKey", "TEXT", true, 1));
        _columnsOwnCocktailRemoved.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsOwnCocktailRemoved.put("alcoholPercentage", new TableInfo.Column("alcoholPercentage", "INTEGER", true, 0));
        _columnsOwnCocktailRemoved.put("ingredients", new TableInfo.Column("ingredients", "TEXT", false, 0));
        _columnsOwnCocktailRemoved.put("preparationSteps", new TableInfo.Column("preparationSteps", "TEXT", false, 0));
        _columnsOwnCocktailRemoved.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "INTEGER", true, 0));
        _columnsOwnCocktailRemoved.put("updatedTimestamp", new TableInfo.Column("updatedTimestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOwnCocktailRemoved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOwnCocktailRemoved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOwnCocktailRemoved = new TableInfo("ownCocktailRemoved", _columnsOwnCocktailRemoved, _foreignKeysOwnCocktailRemoved, _indicesOwnCocktailRemoved);
        final TableInfo _existingOwnCocktailRemoved = TableInfo.read(_db, "ownCocktailRemoved");
        if (! _infoOwnCocktailRemoved.equals(_existingOwnCocktailRemoved)) {
          throw new IllegalStateException("Migration didn't properly handle ownCocktailRemoved(hu.garvetro.cflow.models.room.OwnCocktailRemoved).\n"
                  + " Expected:\n" + _infoOwnCocktailRemoved + "\n"
                  + " Found:\n" + _existingOwnCocktailRemoved);
        }
      }
    }, "4fe2ffacb86c828792281ff003638c1f", "259188f2b3aac7686c47dd618891137b");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A context is required to build the SQLite configuration, so its absence is rejected here;
    // the name is passed through as given, and a null name yields an in-memory database.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The callback built above is attached here, which is how creation, validation and onOpen get
    // invoked when the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The helper comes from the factory supplied in the configuration, cast to the framework
    // factory type before create is called.
    final SupportSQLiteOpenHelper _helper = ((FrameworkSQLiteOpenHelperFactory) configuration.sqliteOpenHelperFactory).create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the eight table names the tracker watches; writes to any of them through this database
   * can notify observers registered on that table, while a table left off this list would never
   * trigger them.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "favouriteCocktails","myBarIngredients","cocktailNote","cocktailNoteAdded","cocktailNoteRemoved","ownCocktail","ownCocktailAdded","ownCocktailRemoved");
  }

  /**
   * Empties every table while keeping the schema, then compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread; the deletes, checkpoint and VACUUM below all touch
    // the disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction, so either every table is emptied or, if a
      // statement throws, the transaction ends without being marked successful and none of the
      // deletes are committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favouriteCocktails`");
      _db.execSQL("DELETE FROM `myBarIngredients`");
      _db.execSQL("DELETE FROM `cocktailNote`");
      _db.execSQL("DELETE FROM `cocktailNoteAdded`");
      _db.execSQL("DELETE FROM `cocktailNoteRemoved`");
      _db.execSQL("DELETE FROM `ownCocktail`");
      _db.execSQL("DELETE FROM `ownCocktailAdded`");
      _db.execSQL("DELETE FROM `ownCocktailRemoved`");
      // Reached only when every DELETE succeeded; endTransaction commits only if this flag was
      // set.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed whether the deletes succeeded
      // or threw; the checkpoint and VACUUM below also run in both cases.
      super.endTransaction();
      final SupportSQLiteDatabase _frameworkDb = _db;
      // A full WAL checkpoint writes the logged deletions back into the main database file; the
      // cursor it returns is closed at once because its result is not used.
      _frameworkDb.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it runs only when this call was not nested
      // in an outer transaction that is still open after endTransaction; then the file is rebuilt
      // without the freed pages.
      if (!_frameworkDb.inTransaction()) {
        _frameworkDb.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the unlocked read returns the cached DAO on later calls, and the
   * second null check inside synchronized(this) ensures that two threads racing on the first call
   * build only one instance.
   */
  @Override
  public FavouriteCocktailsDao favouriteCocktailsDao() {
    if (_favouriteCocktailsDao != null) {
      return _favouriteCocktailsDao;
    } else {
      synchronized(this) {
        if(_favouriteCocktailsDao == null) {
          _favouriteCocktailsDao = new FavouriteCocktailsDaoImpl(this);
        }
        return _favouriteCocktailsDao;
      }
    }
  }

  /**
   * Same locked lazy creation as favouriteCocktailsDao, caching one MyBarIngredientsDaoImpl bound
   * to this database.
   */
  @Override
  public MyBarIngredientsDao myBarIngredientsDao() {
    if (_myBarIngredientsDao != null) {
      return _myBarIngredientsDao;
    } else {
      synchronized(this) {
        if(_myBarIngredientsDao == null) {
          _myBarIngredientsDao = new MyBarIngredientsDaoImpl(this);
        }
        return _myBarIngredientsDao;
      }
    }
  }

  /**
   * Same pattern, building CocktailNoteDaoImpl once and returning the cached instance afterwards.
   */
  @Override
  public CocktailNoteDao cocktailNoteDao() {
    if (_cocktailNoteDao != null) {
      return _cocktailNoteDao;
    } else {
      synchronized(this) {
        if(_cocktailNoteDao == null) {
          _cocktailNoteDao = new CocktailNoteDaoImpl(this);
        }
        return _cocktailNoteDao;
      }
    }
  }

  /**
   * Same pattern for the cocktailNoteAdded table's DAO.
   */
  @Override
  public CocktailNoteAddedDao cocktailNoteAddedDao() {
    if (_cocktailNoteAddedDao != null) {
      return _cocktailNoteAddedDao;
    } else {
      synchronized(this) {
        if(_cocktailNoteAddedDao == null) {
          _cocktailNoteAddedDao = new CocktailNoteAddedDaoImpl(this);
        }
        return _cocktailNoteAddedDao;
      }
    }
  }

  /**
   * Same pattern; the cached object is a CocktailNoteRemovedDaoImpl returned through the
   * CocktailNoteRecordDao type.
   */
  @Override
  public CocktailNoteRecordDao cocktailNoteRemovedDao() {
    if (_cocktailNoteRemovedDao != null) {
      return _cocktailNoteRemovedDao;
    } else {
      synchronized(this) {
        if(_cocktailNoteRemovedDao == null) {
          _cocktailNoteRemovedDao = new CocktailNoteRemovedDaoImpl(this);
        }
        return _cocktailNoteRemovedDao;
      }
    }
  }

  /**
   * Same pattern, building OwnCocktailDaoImpl once and returning the cached instance afterwards.
   */
  @Override
  public OwnCocktailDao ownCocktailDao() {
    if (_ownCocktailDao != null) {
      return _ownCocktailDao;
    } else {
      synchronized(this) {
        if(_ownCocktailDao == null) {
          _ownCocktailDao = new OwnCocktailDaoImpl(this);
        }
        return _ownCocktailDao;
      }
    }
  }

  /**
   * Same pattern; the cached object is an OwnCocktailAddedDaoImpl returned through the CocktailDao
   * type.
   */
  @Override
  public CocktailDao ownCocktailAddedDao() {
    if (_ownCocktailAddedDao != null) {
      return _ownCocktailAddedDao;
    } else {
      synchronized(this) {
        if(_ownCocktailAddedDao == null) {
          _ownCocktailAddedDao = new OwnCocktailAddedDaoImpl(this);
        }
        return _ownCocktailAddedDao;
      }
    }
  }

  /**
   * Same pattern; the cached object is an OwnCocktailRemovedDaoImpl returned through the
   * OwnCocktailRecordDao type.
   */
  @Override
  public OwnCocktailRecordDao ownCocktailRemovedDao() {
    if (_ownCocktailRemovedDao != null) {
      return _ownCocktailRemovedDao;
    } else {
      synchronized(this) {
        if(_ownCocktailRemovedDao == null) {
          _ownCocktailRemovedDao = new OwnCocktailRemovedDaoImpl(this);
        }
        return _ownCocktailRemovedDao;
      }
    }
  }
}
