/*
 * Read, write and delete operations for CocktailNote rows keyed by noteKey, implemented by
 * CocktailNoteDaoImpl over Room.
 */
package app.cocktail.data;

import java.util.List;

public interface CocktailNoteDao {
    List<CocktailNote> getAll();

    void insert(CocktailNote cocktailNote);

    void insertAll(List<CocktailNote> cocktailNoteList);

    void update(CocktailNote cocktailNote);

    void delete(CocktailNote cocktailNote);

    void deleteAll();

    CocktailNote findById(String noteKey);
}
