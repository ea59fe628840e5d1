/*
 * A Room database in a file named cocktailflow-user-data. getInstance builds it once on the
 * application context and returns the same object after that. Each abstract method gives Room a
 * DAO to implement.
 */
package hu.garvetro.cflow.models.room;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import app.cocktail.data.CocktailDao;
import app.cocktail.data.CocktailNoteAddedDao;
import app.cocktail.data.CocktailNoteDao;
import app.cocktail.data.CocktailNoteRecordDao;
import app.cocktail.data.FavouriteCocktailsDao;
import app.cocktail.data.MyBarIngredientsDao;
import app.cocktail.data.OwnCocktailDao;
import app.cocktail.data.OwnCocktailRecordDao;

/**
 * The user's own data: favourites, My Bar ingredients, notes and own cocktails, each with the
 * tables of changes not yet sent. Room builds AppDatabase_Impl from this class.
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * It is public and writable so that tests can close it and set it to null, after which
     * getInstance builds a new one.
     */
    public static AppDatabase instance;

    /**
     * It is synchronized so that two threads calling at once cannot build two databases. The
     * application context keeps the database from holding on to an activity.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "cocktailflow-user-data").build();
        }
        return instance;
    }

    public abstract FavouriteCocktailsDao favouriteCocktailsDao();

    public abstract MyBarIngredientsDao myBarIngredientsDao();

    public abstract CocktailNoteDao cocktailNoteDao();

    public abstract CocktailNoteAddedDao cocktailNoteAddedDao();

    public abstract CocktailNoteRecordDao cocktailNoteRemovedDao();

    public abstract OwnCocktailDao ownCocktailDao();

    public abstract CocktailDao ownCocktailAddedDao();

    public abstract OwnCocktailRecordDao ownCocktailRemovedDao();
}
