/*
 * Shows shopping recommendations. onCreate builds the screen and starts AssistAsyncTask, which
 * runs ShoppingAssistant.assist off the UI thread behind a progress dialog. The returned
 * IngredientSet pages are kept in mResult, and mPageNum picks the page that showPage draws:
 * ingredient rows with prices, a cocktail count with the price total, and a cursor-backed cocktail
 * list. onLeftClick and onRightClick move mPageNum with wrap-around, and onItemClick opens the
 * tapped cocktail through mCocktailIds, which showPage fills in the same row order as the
 * adapter's cursor. When assist returns no sets, the whole layout is swapped for an empty-state
 * screen.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.functions.DictionaryFunc;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.Ingredient;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.shopsassist.IngredientSet;
import hu.garvetro.cflow.shopsassist.ShoppingAssistant;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.FileUtils;
import hu.garvetro.cflow.util.Prefs;
import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShoppingActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Inflates one shopping_list_item row per ingredient in showPage; set in onCreate.
	 */
	private LayoutInflater mInflater;

	/**
	 * One entry per recommendation page; null until AssistAsyncTask finishes, which is why the
	 * arrow handlers check it before paging.
	 */
	private ArrayList<IngredientSet> mResult;
	private TextView mCounterText;
	private LinearLayout mIngredientsList;

	private ShoppingAssistant mAssistant;
	private CFSQLiteDatabase mDb;
	/**
	 * Zero-based index into mResult of the page showPage draws; the arrow handlers keep it within
	 * 0..mResult.size()-1.
	 */
	private int mPageNum;
	private LinearLayout mIngredientsInfo;
	private TextView mCocktailsCounterText;
	private ListView mListView;

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the Flurry session and page view; onStop ends both, so they match the time the
		// screen is visible.
		FlurryEvents.onStartSession(this);
		FlurryEvents.startPageView(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryEvents.finishPageView(this);
	}

	/**
	 * Opens PackagesActivity; the single View parameter matches the signature a layout click
	 * handler needs.
	 */
	public void onToPackage(View view) {
		Intent i = new Intent(this, PackagesActivity.class);
		startActivity(i);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		Dictionary d = Dictionary.i();

		TextView text1 = (TextView) findViewById(R.id.shopping_page_buying);
		TextView text2 = (TextView) findViewById(R.id.shopping_page_recommendation);
		TextView headerText = (TextView) findViewById(R.id.categories_tv);
		mIngredientsList = (LinearLayout) findViewById(R.id.ingredients_list);
		mCounterText = (TextView) findViewById(R.id.recommendation_counter_text);
		mIngredientsInfo = (LinearLayout) findViewById(R.id.ingredients_info);
		mCocktailsCounterText = (TextView) findViewById(R.id.cocktails_counter_tv);
		mListView = (ListView) findViewById(R.id.cocktail_lv);
		// Static texts are looked up by key in the Dictionary rather than read from string
		// resources.
		text1.setText(d.get("strings.shopping_page_buying"));
		text2.setText(d.get("strings.shopping_page_recommendation"));
		headerText.setText(d.get("homeactivity.shopping"));
		mDb = CFSQLiteDatabase.instance(getApplicationContext());
		mInflater = LayoutInflater.from(this);

		// The assistant gets the application context, not this activity; its work runs later in
		// AssistAsyncTask, whose onPostExecute fills the page views.
		mAssistant = new ShoppingAssistant(getApplicationContext());
		new AssistAsyncTask().execute();

	}

	/**
	 * Rebuilds the screen for mResult.get(mPageNum), so mResult must be set and mPageNum in range.
	 * Ingredient and cocktail keys go into sets, which collapse duplicates, then both are queried
	 * from the database to replace the ingredient rows and the cocktail list adapter.
	 */
	protected void showPage() {
		// Drops the previous page's rows; without this, each page change would append to the old
		// list.
		mIngredientsList.removeAllViews();
		Set<String> ingredientKeys = new HashSet<String>();
		Set<String> cocktailKeys = new HashSet<String>();

		for (Ingredient i : mResult.get(mPageNum)) {
			ingredientKeys.add(i.getKey());
		}

		for (Cocktail c : mResult.get(mPageNum).getCocktails()) {
			cocktailKeys.add(c.getKey());
		}

		Cursor c = mDb.getIngredients(ingredientKeys);

		double priceSum = 0;
		// Of the user's locale currency only EUR and GBP are kept; any other currency, for example
		// one from a Japanese locale, falls back to Prefs.USD.
		Currency currency = Currency.getInstance(Prefs.getUserLocale());
		if (!currency.equals(Prefs.EUR) && !currency.equals(Prefs.GBP)) {
			currency = Prefs.USD;
		}
		// The formatter keeps the default locale's number layout but shows the chosen currency
		// with at least two decimals, so in a US locale with USD, 3.5 formats as $3.50.
		NumberFormat myFormatter = NumberFormat.getCurrencyInstance();
		myFormatter.setCurrency(currency);
		myFormatter.setMinimumFractionDigits(2);

		while (c.moveToNext()) {

			View view = mInflater.inflate(R.layout.shopping_list_item, null);
			TextView name = (TextView) view.findViewById(R.id.ingredient_name);
			name.setText(StringUtils
					.capitalize(Dictionary.i().get(c.getString(1))));
			// Prices are stored as text: column 4 is read for EUR and GBP, column 2 for anything
			// else, and a non-numeric value throws NumberFormatException.
			double ingredientPrice = 0;
			if (currency.equals(Prefs.EUR)) {
				ingredientPrice = Double.parseDouble(c.getString(4));
			} else if (currency.equals(Prefs.GBP)) {
				ingredientPrice = Double.parseDouble(c.getString(4));
			} else {
				ingredientPrice = Double.parseDouble(c.getString(2));
			}
			// priceSum totals the page, e.g. rows of 12.00 and 8.50 give 20.50 in the counter
			// text.
			priceSum += ingredientPrice;

			TextView price = (TextView) view
					.findViewById(R.id.ingredient_price);
			price.setText(String.format("approx. %s",
					myFormatter.format(ingredientPrice)));
			mIngredientsList.addView(view);
		}
		// This cursor is only needed to build the rows, so it is closed here; the cocktail cursor
		// below stays open for the adapter.
		c.close();

		// The you_can_make text is a format string that takes the cocktail count first and then
		// the formatted total.
		String makeText = Dictionary.i().get(
				"shoppingactivity.you_can_make");
		mCocktailsCounterText.setText(String.format(makeText,
				mResult.get(mPageNum).getCocktails().size(),
				myFormatter.format(priceSum)));

		// Shows the 1-based page number, e.g. mPageNum 0 with 3 sets reads " 1/3".
		mCounterText.setText(String
				.format(" %d/%d", (mPageNum + 1), mResult.size()));

		// The cursor is read once to record column 0 as cocktail ids by row position for
		// onItemClick; the adapter later moves it to each row itself.
		cocktailCursor = mDb.getCocktails(cocktailKeys);
		mCocktailIds = new ArrayList<String>();
		while (cocktailCursor.moveToNext()) {
			mCocktailIds.add(cocktailCursor.getString(0));
		}
		// startManagingCursor ties the cursor to the activity lifecycle, so it is not closed here.
		startManagingCursor(cocktailCursor);
		mAdapter = new CocktailListCursorAdapter(this,
				R.layout.cocktail_list_item, cocktailCursor);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Only doInBackground runs on the worker thread; onPreExecute and onPostExecute run on the UI
	 * thread, so view changes happen only there.
	 */
	private class AssistAsyncTask extends AsyncTask<Void, Void, ArrayList<IngredientSet>>
			implements DialogInterface.OnClickListener {

		private ProgressDialog mBar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String toastMessage = Dictionary.i().get(
					"shoppingactivity.progressbar.calculating");
			// Cancelable lets Back close the dialog, but nothing cancels the background
			// calculation when that happens.
			mBar = ProgressDialog
					.show(ShoppingActivity.this, null, toastMessage);
			mBar.setCancelable(true);
			mBar.show();
		}

		@Override
		protected ArrayList<IngredientSet> doInBackground(Void... params) {
			// Runs on the worker thread; its return value is passed to onPostExecute.
			return mAssistant.assist();
		}

		@Override
		protected void onPostExecute(ArrayList<IngredientSet> result) {
			super.onPostExecute(result);

			// Swallowing the exception lets the result still be applied after the dialog's window
			// is gone.
			try {
				mBar.dismiss();
			} catch (IllegalArgumentException e) {
				// The window of the dialog is already gone.
			}
			mResult = result;
			// With no pages, the whole content view is replaced, so the views found in onCreate no
			// longer belong to the shown layout.
			if (mResult.size() == 0) {
				setContentView(R.layout.activity_shopping_empty);

				TextView tv1 = (TextView) findViewById(R.id.sub_title);
				TextView tv2 = (TextView) findViewById(R.id.download_tv);
				TextView tv3 = (TextView) findViewById(R.id.package_tv);
				TextView tv4 = (TextView) findViewById(R.id.shopping_tv);

				Dictionary dic = Dictionary.i();
				tv4.setText(dic.get("shoppingactivity.cabinetfullmessage"));
				tv1.setText(dic.get("shoppinh_every_ingredients"));
				tv2.setText(dic.get("shoppinh_to_download"));
				tv3.setText(dic.get("shoppinh_with_new_packages"));

			} else {
				mAdapter = new CocktailListCursorAdapter(ShoppingActivity.this,
						R.layout.cocktail_list_item, cocktailCursor);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(ShoppingActivity.this);
				mIngredientsInfo.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				// Always starts from the first page when a result arrives.
				mPageNum = 0;
				showPage();
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	/**
	 * Cocktail ids of the current page in cursor row order; rebuilt on every showPage call and
	 * read by position in onItemClick.
	 */
	private List<String> mCocktailIds;
	private CocktailListCursorAdapter mAdapter;

	/**
	 * Cocktail cursor of the current page, created in showPage and shared by the adapter and the
	 * mCocktailIds loop.
	 */
	private Cursor cocktailCursor;

	/**
	 * position indexes mCocktailIds, which follows the list rows; the id is passed to
	 * CocktailActivity under the extra key "c".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent i = new Intent(ShoppingActivity.this, CocktailActivity.class);
		i.putExtra("c", mCocktailIds.get(position));
		startActivity(i);

	}

	/**
	 * Binds cocktail rows: column 1 is the name's dictionary key, column 3 a comma-separated
	 * ingredient key list, column 2 the image path and column 4 its location type. The layout
	 * argument is not used; rows always inflate cocktail_list_item.
	 */
	private class CocktailListCursorAdapter extends CursorAdapter {

		public CocktailListCursorAdapter(Context context, int layout,
				Cursor cursor) {
			super(context, cursor);
		}

		/**
		 * Decodes a bitmap from the app's assets and closes the stream in finally even if decoding
		 * throws; data that cannot be decoded gives null.
		 */
		private Bitmap decodeAsset(String path) throws IOException {
			InputStream in = getResources().getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			TextView label = (TextView) view
					.findViewById(R.id.cocktail_list_item_TitleTextView);
			TextView desc = (TextView) view
					.findViewById(R.id.cocktail_list_item_DetialTextView);

			// Splitter does not trim, so with "gin, tonic" the second key keeps its leading space
			// before the Dictionary lookup.
			ArrayList<String> l = Lists.newArrayList(Splitter.on(",").split(cursor.getString(3)));

			// The transformed list is a lazy view: each key is translated only when Joiner walks
			// it.
			Collection<String> ingrString = Lists.transform(l, DictionaryFunc.instance());

			desc.setText(Joiner.on(", ").join(ingrString));
			label.setText(Dictionary.i().get(cursor.getString(1)));

			ImageView icon = (ImageView) view
					.findViewById(R.id.cocktail_list_item_ImageView);
			try {
				// matches() needs the whole column to equal the enum name; Resource images load
				// from assets, anything else from the file path FileUtils builds.
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					icon.setImageBitmap(decodeAsset(cursor.getString(2)));
				} else {
					// decodeFile returns null for a missing file, which leaves the icon blank
					// instead of throwing.
					icon.setImageBitmap(BitmapFactory.decodeFile(FileUtils
							.getImagePath(cursor.getString(2))));
				}
			} catch (IOException e) {
				// Only opening an asset throws here; the error is printed and a reused row keeps
				// its previous image.
				e.printStackTrace();
			}
		}

		/**
		 * Inflates a new row and fills it with the same steps as bindView.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(
					R.layout.cocktail_list_item, parent, false);

			TextView label = (TextView) view
					.findViewById(R.id.cocktail_list_item_TitleTextView);
			TextView desc = (TextView) view
					.findViewById(R.id.cocktail_list_item_DetialTextView);

			ArrayList<String> l = Lists.newArrayList(Splitter.on(",").split(cursor.getString(3)));

			Collection<String> ingrString = Collections2.transform(l, DictionaryFunc.instance());

			desc.setText(Joiner.on(", ").join(ingrString));
			label.setText(Dictionary.i().get(cursor.getString(1)));

			ImageView icon = (ImageView) view
					.findViewById(R.id.cocktail_list_item_ImageView);
			try {
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					icon.setImageBitmap(decodeAsset(cursor.getString(2)));
				} else {
					icon.setImageBitmap(BitmapFactory.decodeFile(FileUtils
							.getImagePath(cursor.getString(2))));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Goes to the previous page, wrapping from the first to the last, e.g. with 3 pages, 0 goes to
	 * 2; it does nothing until the result has arrived.
	 */
	public void onLeftClick(View v) {
		if (mResult != null) {
			FlurryEvents
					.recommendationClicked();
			if (mPageNum == 0) {
				mPageNum = mResult.size() - 1;
			} else {
				mPageNum--;
			}
			showPage();
		}

	}

	/**
	 * Goes to the next page, wrapping from the last to the first, e.g. with 3 pages, 2 goes to 0.
	 */
	public void onRightClick(View v) {
		if (mResult != null) {
			FlurryEvents
					.recommendationClicked();
			if (mPageNum == mResult.size() - 1) {
				mPageNum = 0;
			} else {
				mPageNum++;
			}
			showPage();
		}
	}

	public void onLogoClick(View v) {
		CFUtil.goHome(this);
	}

	/**
	 * Logs the click, then opens the platform search UI through onSearchRequested.
	 */
	public void onSearchClick(View v) {
		FlurryEvents.searchClicked();
		onSearchRequested();
	}
}
