/*
 * Operations on stored CocktailNoteAdded rows, matched and looked up by noteKey;
 * CocktailNoteAddedDaoImpl implements them on a RoomDatabase, with each write in its own
 * transaction.
 */
package app.cocktail.data;

import java.util.List;

public interface CocktailNoteAddedDao {
    List<CocktailNoteAdded> getAll();

    void insert(CocktailNoteAdded cocktailNoteAdded);

    void insertAll(List<CocktailNoteAdded> cocktailNoteAddedList);

    void update(CocktailNoteAdded cocktailNoteAdded);

    void delete(CocktailNoteAdded cocktailNoteAdded);

    void deleteAll();

    CocktailNoteAdded findById(String noteKey);
}
