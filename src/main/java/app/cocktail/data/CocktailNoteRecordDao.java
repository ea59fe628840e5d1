/*
 * Contract for listing, inserting, updating and deleting CocktailNoteRecord values and for finding
 * one by its noteKey string.
 */
package app.cocktail.data;

import java.util.List;

public interface CocktailNoteRecordDao {
    List<CocktailNoteRecord> getAll();

    void insert(CocktailNoteRecord cocktailNoteRecord);

    void insertAll(List<CocktailNoteRecord> cocktailNoteRecordList);

    void update(CocktailNoteRecord cocktailNoteRecord);

    void delete(CocktailNoteRecord cocktailNoteRecord);

    void deleteAll();

    CocktailNoteRecord findById(String noteKey);
}
