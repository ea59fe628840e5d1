/*
 * Contract to read, insert, update and bulk delete the MyBarIngredients record.
 */
package app.cocktail.data;

public interface MyBarIngredientsDao {
    public MyBarIngredients get();

    public void insert(MyBarIngredients myBarIngredients);

    public void update(MyBarIngredients myBarIngredients);

    void deleteAll();
}
