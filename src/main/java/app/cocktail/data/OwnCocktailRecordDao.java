/*
 * Declares list-all, lookup-by-id, single and bulk insert, delete, update and clear-all operations
 * for OwnCocktailRecord objects.
 */
package app.cocktail.data;

import java.util.List;

public interface OwnCocktailRecordDao {
  List<OwnCocktailRecord> getAll();

  OwnCocktailRecord findById(String id);

  void insert(OwnCocktailRecord cocktail);

  void insertAll(List<OwnCocktailRecord> cocktails);

  void delete(OwnCocktailRecord cocktail);

  void update(OwnCocktailRecord cocktail);

  void deleteAll();
}
