/*
 * Lists CocktailSource books as rows, each with a rounded cover of fixed size and a localized
 * title and subtitle. onBindViewHolder reads each book by position and gives its row a
 * CocktailBookClickListener. That listener asks AppDataStore to load the book's page. A short
 * delay later, CocktailBookOpenRunnable opens the detail dialog through this adapter's context.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.CocktailSource;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import hu.garvetro.cflow.R;

import java.util.ArrayList;

public class CocktailBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * This interface has no methods. CocktailBookOpenRunnable reaches the activity through the
   * adapter's context.
   */
  public interface CocktailBookListener {
  }

  /**
   * It must be a CocktailBooksActivity, because CocktailBookOpenRunnable casts it to that class
   * when a book is opened.
   */
  public Context context;
  public LayoutInflater inflater;
  /**
   * Positions index this list directly, and getItemCount follows its size.
   */
  public ArrayList<CocktailSource> books;
  public CocktailBookListener listener;

  public CocktailBookAdapter(Context context, ArrayList<CocktailSource> books, CocktailBookListener listener) {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.books = books;
    this.listener = listener;
  }

  @Override public int getItemCount() {
    return books.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.list_item_cocktail_book, parent, false);
    return new CocktailBookViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final CocktailBookViewHolder bookHolder = (CocktailBookViewHolder) holder;
    final CocktailSource book = books.get(position);

    // Setup image.
    RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(5, 5);

    // Without an image URL nothing is loaded, and the image view is cleared.
    if (!TextUtils.isEmpty(book.imageUrl)) {

      RequestCreator builder = Picasso.with(context)
          .load(book.imageUrl);

      builder.transform(roundedCornersTransformation);

      // The cover box is 60 by 90 dp, converted by dpToPx. On a screen with a density of 2 this
      // gives 120 by 180 pixels.
      int width = AppDataStore.getInstance().dpToPx(60);
      int height = AppDataStore.getInstance().dpToPx(90);
      builder.resize(width, height);

      // centerCrop fills the box set by resize and crops any overflow, so covers of any shape come
      // out the same size.
      builder.centerCrop();

      builder.into(bookHolder.image, null);
    } else {
      // Cancelling keeps an earlier load for this recycled row from landing on a book that has no
      // image.
      Picasso.with(context).cancelRequest(bookHolder.image);
      bookHolder.image.setImageDrawable(null);
    }

    // Setup title.
    bookHolder.title.setText(LocalizedStrings.getInstance().getSingular(book.title));
    // The title and the subtitle are both localization keys that are turned into text through
    // getSingular.
    bookHolder.subtitle.setText(LocalizedStrings.getInstance().getSingular(book.subtitleKey));

    // On cocktail book click.
    bookHolder.layout.setOnClickListener(new CocktailBookClickListener(this, book));
  }

  /**
   * The subtitle is the view with id content.
   */
  public static class CocktailBookViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public RelativeLayout layout;

    public CocktailBookViewHolder(View view) {
      super(view);
      layout = (RelativeLayout)view.findViewById(R.id.layout);
      image = (ImageView) view.findViewById(R.id.image);
      title = (TextView) view.findViewById(R.id.title);
      subtitle = (TextView) view.findViewById(R.id.content);
    }
  }

}
