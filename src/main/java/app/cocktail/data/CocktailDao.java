/*
 * Data access contract for Cocktail records: lookup by key, listing all, single and batch insert,
 * update, delete and delete-all.
 */
package app.cocktail.data;

import java.util.List;

public interface CocktailDao {
    public Cocktail findById(String cocktailKey);

    public List<Cocktail> getAll();

    public void insert(Cocktail cocktail);

    public void insertAll(List<Cocktail> cocktails);

    public void delete(Cocktail cocktail);

    public void update(Cocktail cocktail);

    void deleteAll();
}
