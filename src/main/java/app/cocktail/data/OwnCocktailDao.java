/*
 * Declares insert, bulk insert, delete, update, clear-all, list-all and lookup-by-id operations
 * for CocktailSnapshot objects.
 */
package app.cocktail.data;

import java.util.List;

public interface OwnCocktailDao {
  void insert(CocktailSnapshot cocktail);

  void insertAll(List<CocktailSnapshot> cocktails);

  void delete(CocktailSnapshot cocktail);

  void update(CocktailSnapshot cocktail);

  void deleteAll();

  List<CocktailSnapshot> getAll();

  CocktailSnapshot findById(String id);
}
