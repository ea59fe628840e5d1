/*
 * Shows the user's bar as a list of cocktails read from the database. Each row shows the
 * cocktail's translated name, its translated ingredients, its picture, and a faded upside-down
 * strip of that picture as a reflection. Each onResume replaces the cursor, rebuilds the id list
 * that click positions index into and installs a fresh adapter. onPause records the scroll
 * position so the resumed list returns to it. Tapping a row opens the cocktail screen with that
 * cocktail's id.
 */
package hu.garvetro.cflow.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyBarActivity extends ListActivity {

	private CFSQLiteDatabase mDb;
	/**
	 * Ids in cursor order, so list position i maps to mCocktailIds.get(i).
	 */
	private List<String> mCocktailIds;
	/**
	 * The cursor currently managed by the activity; the next onResume closes it before querying
	 * again.
	 */
	private Cursor mCocktailCursor;
	/**
	 * A vertical flip, set up once in onCreate and shared by every row's reflection.
	 */
	private Matrix mMtx;

	private ProgressBar mLoadingBar;
	private LinearLayout mEmptyBar;
	/**
	 * First visible row saved in onPause; it starts at 0, so the first resume shows the top of the
	 * list.
	 */
	private int mIndex;

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, pairing each visible period of
		// the screen.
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
		setContentView(R.layout.activity_mybar);

		Dictionary d = Dictionary.i();
		((TextView) findViewById(R.id.mybar_text1)).setText(d
				.get("strings.mybar_activity_text_1"));
		((TextView) findViewById(R.id.mybar_text2)).setText(d
				.get("strings.mybar_activity_text_2"));
		((TextView) findViewById(R.id.barstock_title_tv)).setText(d
				.get("strings.app_guide_page_cabinet_title"));
		((TextView) findViewById(R.id.barstock_description_tv)).setText(d
				.get("strings.mybar_activity_barstock_description"));
		((TextView) findViewById(R.id.shopping_description_tv)).setText(d
				.get("strings.mybar_activity_barstock_description2"));
		((TextView) findViewById(R.id.shopping_title_tv)).setText(d
				.get("strings.app_guide_page_shopping_title"));

		mMtx = new Matrix();
		// Scaling y by -1 mirrors the image top to bottom, so the copied strip is drawn upside
		// down.
		mMtx.preScale(1.0f, -1.0f);

		mEmptyBar = (LinearLayout) findViewById(R.id.mybar_empty_ll);
		// The list's standard empty view serves as the loading indicator; both visibility handlers
		// hide it.
		mLoadingBar = (ProgressBar) findViewById(android.R.id.empty);
		mDb = CFSQLiteDatabase.instance(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIndex = this.getListView().getFirstVisiblePosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryEvents.myBarSelected();
		// The previous resume's cursor is released, so only the current one is managed.
		if (mCocktailCursor != null) {
			stopManagingCursor(mCocktailCursor);
			mCocktailCursor.close();
		}
		Cursor cocktailCursor = mDb.getMyBar();
		startManagingCursor(cocktailCursor);
		mCocktailCursor = cocktailCursor;
		if (cocktailCursor.getCount() != 0) {
			handleNonEmpty();

			mCocktailIds = new ArrayList<String>();
			// Reading the ids walks the cursor to its end; a CursorAdapter moves to each row's
			// position itself, so the list still starts at the first row.
			while (cocktailCursor.moveToNext()) {

				int columnIndex = cocktailCursor
						.getColumnIndex("_id");
				mCocktailIds.add(cocktailCursor.getString(columnIndex));
			}
			CocktailListItemConverter adapter = new CocktailListItemConverter(
					this, R.layout.cocktail_list_item, cocktailCursor);
			setListAdapter(adapter);
		} else {
			handleEmpty();
		}
		// When the empty panel is shown the list is hidden, so the restored selection has no
		// visible effect.
		this.getListView().setSelection(mIndex);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, CocktailActivity.class);
		// The position must index mCocktailIds, which onResume rebuilds from the same cursor the
		// adapter shows.
		i.putExtra("c", mCocktailIds.get(position));
		startActivity(i);

	}

	/*
	 * Handle Loading events
	 */

	private void handleEmpty() {
		// runOnUiThread runs the block at once when called on the UI thread, as it is from
		// onResume.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyBar.setVisibility(View.VISIBLE);
				mLoadingBar.setVisibility(View.GONE);
				getListView().setVisibility(View.GONE);
			}
		});
	}

	private void handleNonEmpty() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyBar.setVisibility(View.GONE);
				mLoadingBar.setVisibility(View.GONE);
				getListView().setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Only switches the screen to the empty panel; the cursor, the adapter and mCocktailIds stay
	 * as they are.
	 */
	public void clearCabinet() {
		handleEmpty();

	}

	/**
	 * newView inflates and fills a row, and bindView refills recycled rows with the same steps
	 * from the same cursor columns.
	 */
	private class CocktailListItemConverter extends CursorAdapter {

		public CocktailListItemConverter(Context context, int layout, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ImageView icon = (ImageView) view.findViewById(R.id.cocktail_image);
			TextView label = (TextView) view.findViewById(R.id.cocktail_name);
			TextView desc = (TextView) view
					.findViewById(R.id.cocktail_ingredients);

			// Column 3 holds comma-separated dictionary keys; "a,b" gives two keys, each
			// translated and joined with ", ". Splitter keeps empty pieces, so a trailing comma
			// yields an empty key.
			List<String> l = Lists.newArrayList(Splitter.on(",").split(
					cursor.getString(3)));
			Collection<String> ingrString = Collections2.transform(l,
					DictionaryFunc.instance());

			Bitmap cocktail_bm = null;
			desc.setText(Joiner.on(", ").join(ingrString));

			// Column 1 is the dictionary key of the cocktail's name.
			label.setText(Dictionary.i().get(cursor.getString(1)));
			try {
				// matches() tests the whole string against the enum name. Resource rows load
				// column 2 as an asset path, and other rows load it as a file through FileUtils.
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					InputStream in = getResources().getAssets().open(cursor.getString(2));
					try {
						cocktail_bm = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} else {
					cocktail_bm = BitmapFactory.decodeFile(FileUtils
							.getImagePath(cursor.getString(2)));
				}
			} catch (IOException e) {
				// A failed asset open is only logged, which leaves the bitmap null so the row gets
				// no picture.
				e.printStackTrace();
			}
			icon.setImageBitmap(cocktail_bm);
			// A missing or undecodable image leaves the row without a picture or reflection.
			if (cocktail_bm == null) {
				((ImageView) view.findViewById(R.id.cocktail_image_ref)).setImageBitmap(null);
				return;
			}

			// Reads a strip scale(6) tall starting at scale(70). If scale returned 70 and 6 and
			// the bitmap were 50 tall, 76 > 50 moves y to 44, the last 6 rows.
			int y = CFUtil.scale(70);
			int heightToRead = CFUtil.scale(6);
			if (y + heightToRead > cocktail_bm.getHeight()) {
				y = cocktail_bm.getHeight() - heightToRead;
			}
			// If the bitmap is shorter than the strip, for example 4 tall: y becomes -2,
			// heightToRead becomes 4, and y becomes 0, so the whole image is used.
			if (y < 0) {
				heightToRead = heightToRead + y;
				y = cocktail_bm.getHeight() - heightToRead;
			}
			// The matrix flips the strip vertically, and filtering is on for the transform.
			Bitmap reflection_bm = Bitmap.createBitmap(cocktail_bm, 0, y,
					cocktail_bm.getWidth(), heightToRead, mMtx, true);
			ImageView reflection_iv = (ImageView) view
					.findViewById(R.id.cocktail_image_ref);
			// The alpha ranges from 0 to 255; 85 makes the reflection about one third opaque.
			reflection_iv.setAlpha(85);
			reflection_iv.setImageBitmap(reflection_bm);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(context);
			// The parent is passed for layout parameters, but the row is not attached, because the
			// ListView adds it.
			View view = inflater
					.inflate(R.layout.small_shelf_item, parent, false);

			ImageView icon = (ImageView) view.findViewById(R.id.cocktail_image);
			TextView label = (TextView) view.findViewById(R.id.cocktail_name);
			TextView desc = (TextView) view
					.findViewById(R.id.cocktail_ingredients);

			List<String> l = Lists.newArrayList(Splitter.on(",").split(
					cursor.getString(3)));
			Collection<String> ingrString = Collections2.transform(l,
					DictionaryFunc.instance());

			Bitmap cocktail_bm = null;
			// The ingredients are joined with a bare comma here, while rows refilled through
			// bindView use a comma and a space.
			desc.setText(Joiner.on(",").join(ingrString));
			label.setText(Dictionary.i().get(cursor.getString(1)));

			try {
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					InputStream in = getResources().getAssets().open(cursor.getString(2));
					try {
						cocktail_bm = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} else {
					cocktail_bm = BitmapFactory.decodeFile(FileUtils
							.getImagePath(cursor.getString(2)));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			icon.setImageBitmap(cocktail_bm);
			// A missing or undecodable image leaves the new row without a reflection.
			if (cocktail_bm == null) {
				return view;
			}

			// The same strip clamping as in bindView keeps y and heightToRead inside the bitmap.
			int y = CFUtil.scale(70);
			int heightToRead = CFUtil.scale(6);
			if (y + heightToRead > cocktail_bm.getHeight()) {
				y = cocktail_bm.getHeight() - heightToRead;
			}
			if (y < 0) {
				heightToRead = heightToRead + y;
				y = cocktail_bm.getHeight() - heightToRead;
			}
			Bitmap reflection_bm = Bitmap.createBitmap(cocktail_bm, 0, y,
					cocktail_bm.getWidth(), heightToRead, mMtx, true);
			ImageView reflection_iv = (ImageView) view
					.findViewById(R.id.cocktail_image_ref);
			reflection_iv.setAlpha(85);
			reflection_iv.setImageBitmap(reflection_bm);
			return view;
		}

	}
}
