/*
 * Handles a click on a cocktail book row. It asks AppDataStore to load the book's page, then posts
 * CocktailBookOpenRunnable on a Handler to run 50 ms later and open the book's detail dialog.
 */
package app.adapters;

import android.os.Handler;
import android.view.View;

import app.billing.AppDataStore;
import app.model.CocktailSource;

public class CocktailBookClickListener implements View.OnClickListener {

  public final CocktailSource book;
  public final CocktailBookAdapter adapter;


  public CocktailBookClickListener(CocktailBookAdapter adapter, CocktailSource book) {
    this.adapter = adapter;
    this.book = book;
  }

  @Override public void onClick(View view) {
    AppDataStore.getInstance().loadPage(book.key, true);
    new Handler().postDelayed(new CocktailBookOpenRunnable(this), 50);
  }
}
