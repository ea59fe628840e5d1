/*
 * Runs as the delayed step of a cocktail book click. It opens CocktailBooksActivity's detail
 * dialog for the clicked book's key, under the title "Cocktail Books".
 */
package app.adapters;

import hu.garvetro.cflow.activitites.CocktailBooksActivity;

public class CocktailBookOpenRunnable implements Runnable {

  public final CocktailBookClickListener clickListener;

  public CocktailBookOpenRunnable(CocktailBookClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override public void run() {
    // The adapter's context is the CocktailBooksActivity that built it.
    CocktailBooksActivity.showDetailDialogFor((CocktailBooksActivity) clickListener.adapter.context, "Cocktail Books", this.clickListener.book.key);
  }
}
