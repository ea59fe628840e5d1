package app.adapters;

import hu.garvetro.cflow.activitites.CocktailBooksActivity;
import hu.garvetro.cflow.activitites.CocktailBooksActivity.CocktailBooksListener;

public class CocktailBookOpenRunnable implements Runnable {

  public final CocktailBookClickListener clickListener;

  public CocktailBookOpenRunnable(CocktailBookClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override public void run() {
    // adapter.listener must be a CocktailBooksListener, or this cast throws ClassCastException.
    CocktailBooksActivity.showDetailDialogFor(((CocktailBooksListener)clickListener.adapter.listener).activity, "Cocktail Books", this.clickListener.book.key);
  }
}
