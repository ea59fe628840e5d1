/*
 * Shows a list of cocktails read from the app's SQLite database, where the kind of list (all,
 * similar to one cocktail, favourites, by package or by tag) comes from the "type" string extra of
 * the launching intent. On each resume the type is read again and createUI rebuilds the screen. It
 * picks the query by type and shows either the list or an empty-state panel. It copies the row ids
 * into mCocktailIds so clicks can map positions to ids, and restores the scroll position saved in
 * onPause. The inner cursor adapter fills each row with a translated name, a translated ingredient
 * line and an image from assets or a file, while a static instance lets other code reach the
 * activity or finish a similar-cocktails list through cleanup.
 */
package hu.garvetro.cflow.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.functions.DictionaryFunc;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.util.FileUtils;
import hu.garvetro.cflow.util.NavigationUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CocktailsListActivity extends ListActivity {

	private static final boolean LOCAL_LOGD = false;

	private static final String TAG = CFLog.generateTAG(CocktailsListActivity.class);

	/**
	 * Constant names must match the "type" extra exactly, since getType uses valueOf; SIMILIAR
	 * marks a list embedded in CocktailActivity, which changes click, back and background
	 * handling.
	 */
	enum CocktailListType {
		ALL_COCKTAILS, SIMILIAR, FAVOURITES, BY_PACKAGE, BY_TAG;
	}

	private LinearLayout mFavoritesEmpty;

	/**
	 * Ids in cursor order, so a list position maps to the id at the same index; refilled only when
	 * the query returns rows.
	 */
	private List<String> mCocktailIds;

	private CocktailListType mType;

	/**
	 * First visible position, saved in onPause together with mTop (that row's pixel offset) and
	 * handed to setSelectionFromTop in createUI; both start at 0, the top of the list.
	 */
	private int mIndex;

	private int mTop;

	/**
	 * Points at the most recently created instance; i() returns it, so it is null before onCreate
	 * and after cleanup.
	 */
	private static CocktailsListActivity sInstance;

	private String mCocktailKey;

	public static CocktailsListActivity i() {
		return sInstance;
	}

	/**
	 * Preconditions throws IllegalArgumentException for a missing or empty extra, and valueOf
	 * throws the same for a name outside the enum, for example a lowercase "similiar".
	 */
	private static CocktailListType getType(Intent intent) {
		String type = intent.getStringExtra("type");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "Received null or empty type definition");
		return CocktailListType.valueOf(type);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryEvents.onStartSession(this);
		FlurryEvents.startPageView(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryEvents.finishPageView(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cocktail_list);
		// Display density, needed before createUI turns the 60dp top margin into pixels.
		scale = getResources().getDisplayMetrics().density;
		mFavoritesEmpty = (LinearLayout) findViewById(R.id.favorites_empty);
		Dictionary d = Dictionary.i();
		((TextView) mFavoritesEmpty.findViewById(R.id.empty1)).setText(d
				.get("activity_cocktail.you_have_not_marked_favourites"));
		((TextView) mFavoritesEmpty.findViewById(R.id.empty2)).setText(d
				.get("activity_cocktail.to_mark_cocktail_favorite"));
		sInstance = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause only follows onResume, where mType is set, so it is not null here; this ends the
		// page view started under the same type name.
		FlurryEvents.finishPageView(mType.toString());
		ListView list = getListView();
		mIndex = list.getFirstVisiblePosition();
		// Child 0 is the first visible row; its top is negative when it is partly scrolled off,
		// and a list with no children falls back to 0.
		View v = list.getChildAt(0);
		mTop = (v == null) ? 0 : v.getTop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The database is queried again on every resume, so the list reflects data changed while
		// the activity was paused.
		mType = getType(getIntent());
		createUI(getIntent().getStringExtra("cocktailId"));
		FlurryEvents.startPageView(mType.toString());
		if (mType == CocktailListType.SIMILIAR) {
			FlurryEvents.similarCocktailsViewed(mCocktailKey);
		}
	}

	private int value_in_dp;
	private int value_in_px;
	private float scale;

	/**
	 * Stores the key in the activity's intent so that a later onResume rebuilds the list for the
	 * same cocktail.
	 */
	public void createUI(String cocktailKey) {
		Intent intent = getIntent();
		intent.putExtra("cocktailId", cocktailKey);
		setIntent(intent);
		mCocktailKey = cocktailKey;
		Intent i = getIntent();
		String title = i.getStringExtra("title");

		//check if the tab_item flag is set on
		boolean tabItemFlag = i.getBooleanExtra("tab_item", false);
		// As a tab item the header is hidden and the list instead gets a 60dp top margin.
		if (tabItemFlag) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.header_root_layout);
			rl.setVisibility(View.GONE);
			ListView lv = getListView();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			value_in_dp = 60;
			// Standard dp-to-px rounding: with density 1.5, 60 * 1.5 + 0.5 = 90.5, cast to 90 px.
			value_in_px = (int) (value_in_dp * scale + 0.5f);
			layoutParams.setMargins(0, value_in_px, 0, 0);
			lv.setLayoutParams(layoutParams);
		}

		Dictionary dic = Dictionary.i();
		title = i.getStringExtra("title");
		// A missing title falls back to the dictionary label; deCapitalizeWord then keeps the
		// first character and lowercases the rest.
		if (Strings.isNullOrEmpty(title)) title = dic.get("categories.allcocktails");
		TextView categoryTitle = (TextView) findViewById(R.id.category_name);
		categoryTitle.setText(deCapitalizeWord(title));
		Cursor result = null;
		CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
		switch (mType) {
			case ALL_COCKTAILS:
				// An empty tag selects every cocktail; BY_TAG passes a required non-empty tag to
				// the same query.
				result = db.getCocktails("");
				break;
			case SIMILIAR:
				result = db.getSimiliarCocktails(cocktailKey);
				// Colour 0 is fully transparent, so the parent screen shows through;
				// handleNonEmpty also skips the list background for this type.
				findViewById(android.R.id.list).setBackgroundColor(0);
				((LinearLayout) findViewById(R.id.cocktail_list_root)).setBackgroundColor(0);
				((LinearLayout) findViewById(R.id.cocktail_list_root2)).setBackgroundColor(0);
				break;
			case FAVOURITES:
				result = db.getFavourites();
				// Favourites replace any title passed in the intent with the dictionary label.
				categoryTitle.setText(dic.get("homeactivity.favourites"));
				break;
			case BY_PACKAGE:
				result = db.getCocktailsByPackage(i.getStringExtra("package.key"));
				break;
			case BY_TAG:
				String tag = intent.getStringExtra("hu.garvetro.cocktailflow.cocktaillist.tag");
				Preconditions.checkArgument(!Strings.isNullOrEmpty(tag));
				result = db.getCocktails(tag);
				break;
			default:
				throw new IllegalStateException();
		}
		// Ties the cursor to the activity lifecycle so the activity deactivates and requeries it.
		startManagingCursor(result);
		
		// With no rows the empty panel is shown and the method returns early, leaving mCocktailIds
		// and the adapter as they were.
		if (result.getCount() != 0) {
			handleNonEmpty();
		} else {
			handleEmpty();
			return;
		}

		mCocktailIds = new ArrayList<String>();
		// A fresh cursor sits before its first row, so moveToNext visits each row once;
		// CursorAdapter later moves to each position itself.
		while (result.moveToNext()) {
			int index = result.getColumnIndex("_id");
			String cocktailId = result.getString(index);
			mCocktailIds.add(cocktailId);
		}

		CocktailListCursorAdapter cocktailListAdapter =
				new CocktailListCursorAdapter(this, R.layout.cocktail_list_item, result);
		getListView().setAdapter(cocktailListAdapter);
		startManagingCursor(result);
		getListView().setSelectionFromTop(mIndex, mTop);
		return;
	}

	/**
	 * The panel is shown for every list type, but its texts are the favourites messages set in
	 * onCreate.
	 */
	private void handleEmpty() {
		mFavoritesEmpty.setVisibility(LinearLayout.VISIBLE);
		getListView().setVisibility(View.GONE);
	}

	private void handleNonEmpty() {
		mFavoritesEmpty.setVisibility(LinearLayout.GONE);
		getListView().setVisibility(View.VISIBLE);
		if (mType != CocktailListType.SIMILIAR) {
			findViewById(R.id.cocktail_list_root).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.cocktail_list_bg));
		}
	}

	/**
	 * Needs at least one character; "ALL COCKTAILS" becomes "All cocktails".
	 */
	private String deCapitalizeWord(String word) {
		return word.charAt(0) + word.substring(1).toLowerCase();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		String cocktailID = mCocktailIds.get(position);
		switch (mType) {
			case ALL_COCKTAILS:
			case FAVOURITES:
			case BY_PACKAGE:
			case BY_TAG:
				Intent intent = new Intent(this, CocktailActivity.class);
				intent.putExtra("c", mCocktailIds.get(position));
				startActivity(intent);
				break;
			case SIMILIAR:
				// The similar list reuses its parent: the current key is pushed to the navigation
				// history and the parent CocktailActivity is reset to the clicked cocktail instead
				// of starting a new activity.
				FlurryEvents.similarCocktailsClicked(mCocktailKey, cocktailID);
				NavigationUtil.push(mCocktailKey);
				((CocktailActivity) getParent()).resetFor(cocktailID, true);
			default:
				break;
		}
	}

	/**
	 * In the similar cocktails list the back press is handled by the parent activity.
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		if (mType == CocktailListType.SIMILIAR) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Reads columns by position: 1 is the name key, 2 the image path, 3 comma-separated ingredient
	 * keys and 4 the image location type.
	 */
	private class CocktailListCursorAdapter extends CursorAdapter {
		public CocktailListCursorAdapter(Context context, int layout, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView label = (TextView) view.findViewById(R.id.cocktail_list_item_TitleTextView);
			TextView desc = (TextView) view.findViewById(R.id.cocktail_list_item_DetialTextView);
			// "gin,tonic" splits into two keys; each is translated lazily by DictionaryFunc and
			// joined with ", " for the detail line.
			ArrayList<String> ingredients = Lists.newArrayList(Splitter.on(",").split(
					cursor.getString(3)));
			Collection<String> ingrString = Collections2.transform(ingredients,
					DictionaryFunc.instance());
			desc.setText(Joiner.on(", ").join(ingrString));
			label.setText(Dictionary.i().get(cursor.getString(1)));

			ImageView icon = (ImageView) view
					.findViewById(R.id.cocktail_list_item_ImageView);
			try {
				Bitmap bitmap = null;
				// matches treats the enum name as a regular expression; a Resource image opens
				// from the app's assets, and any other is decoded from the file path
				// FileUtils.getImagePath builds.
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					AssetManager assetManager = getResources().getAssets();
					InputStream input;
					input = assetManager.open(cursor.getString(2));
					try {
						bitmap = BitmapFactory.decodeStream(input);
					} finally {
						// Closes the asset stream even when decoding throws.
						input.close();
					}
				} else {
					String fileName = FileUtils.getImagePath(cursor.getString(2));
					bitmap = BitmapFactory.decodeFile(fileName);
				}
				// Decoding returns null for an unreadable image; the icon then keeps the bitmap
				// the recycled row already had.
				if (bitmap != null) {
					icon.setImageBitmap(bitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.cocktail_list_item, parent, false);
			TextView label = (TextView) view.findViewById(R.id.cocktail_list_item_TitleTextView);
			TextView desc = (TextView) view.findViewById(R.id.cocktail_list_item_DetialTextView);
			ArrayList<String> ingredients = Lists.newArrayList(Splitter.on(",").split(
					cursor.getString(3)));
			Collection<String> ingrString = Collections2.transform(ingredients,
					DictionaryFunc.instance());
			desc.setText(Joiner.on(", ").join(ingrString));
			label.setText(Dictionary.i().get(cursor.getString(1)));

			ImageView icon = (ImageView) view.findViewById(R.id.cocktail_list_item_ImageView);
			try {
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					AssetManager assetManager = getResources().getAssets();
					InputStream input;
					input = assetManager.open(cursor.getString(2));
					try {
						icon.setImageBitmap(BitmapFactory.decodeStream(input));
					} finally {
						input.close();
					}
				} else {
					String fileName = FileUtils.getImagePath(cursor.getString(2));
					icon.setImageBitmap(BitmapFactory.decodeFile(fileName));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Finishes the similar cocktails list instance, if any, and clears the stored instance.
	 */
	public static void cleanup() {
		// Only a similar list is finished; the static reference is cleared for every type.
		if (sInstance != null && sInstance.mType == CocktailListType.SIMILIAR) {
			sInstance.finish();
		}
		sInstance = null;
	}
}
