/*
 * Lists the tags of one category named by the "cat" extra, under a title whose Dictionary key
 * comes from the "titleKey" extra. onCreate reads the tag cursor once to collect ids and display
 * names by position, then gives the same managed cursor to TagListAdapter, which draws each row
 * with a translated name, a comma-joined description and an image. Tapping a row opens
 * CocktailsListActivity filtered by that tag, using the position to pick the id and name gathered
 * earlier.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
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
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.FileUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TagListActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView mList;
	private TextView mTextView;
	private TagListAdapter mTListAdapter;

	/**
	 * Tag ids and capitalized names indexed by list position; filled once in onCreate and read in
	 * onItemClick.
	 */
	private List<String> mTagIds;
	private List<String> mTagNames;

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
		setContentView(R.layout.activity_category_list);

		Intent i = getIntent();
		String categoryName = i.getStringExtra("cat");
		String titleKey = i.getStringExtra("titleKey");

		CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());

		Cursor tagsCursor = db.getTags(categoryName);
		// The activity manages this cursor, so it is not closed here and stays open for the
		// adapter.
		startManagingCursor(tagsCursor);
		mTagIds = new ArrayList<String>();
		mTagNames = new ArrayList<String>();
		// The loop leaves the cursor past its last row; CursorAdapter moves it to each row's
		// position itself, so every tag still shows.
		while (tagsCursor.moveToNext()) {
			mTagIds.add(tagsCursor.getString(0));
			// Lower-casing before capitalizing turns e.g. "SOUR DRINKS" into "Sour drinks".
			String tagName = StringUtils.capitalize(Dictionary.i().get(tagsCursor.getString(1)).toLowerCase());
			mTagNames.add(tagName);
		}

		mTextView = (TextView) findViewById(R.id.categories_tv);

		String titleName = StringUtils.capitalize(Dictionary.i().get(titleKey)
				.toLowerCase());
		mTextView.setText(titleName);

		mList = (ListView) findViewById(R.id.category_list_listView);

		// TagListAdapter does not use the layout argument; its rows inflate main_menu_item.
		mTListAdapter = new TagListAdapter(this, R.layout.main_menu_item,
				tagsCursor);
		mList.setAdapter(mTListAdapter);
		mList.setOnItemClickListener(this);

	}

	public void onLogoClick(View v) {
		CFUtil.goHome(this);
	}

	public void onSearchClick(View v) {
		FlurryEvents.searchClicked();
		onSearchRequested();
	}

	/**
	 * Uses column 1 as the tag name key, column 2 as comma-separated cocktail keys for the
	 * description, column 3 as the image path and column 4 as the image location type.
	 */
	private class TagListAdapter extends CursorAdapter {

		public TagListAdapter(Context context, int layout, Cursor cursor) {
			super(context, cursor);
		}

		/**
		 * Fills a row from the cursor's current position. The image comes from assets when column
		 * 4 is exactly the Resource name, otherwise from the FileUtils path, and it falls back to
		 * the default thumbnail.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// Splitting "a,b" gives two keys; each is translated lazily by DictionaryFunc while
			// Joiner builds the ", "-separated description.
			ArrayList<String> l = Lists
					.newArrayList(Splitter.on(",").split(cursor.getString(2)));

			Collection<String> cocktailsString = Collections2.transform(l,
					DictionaryFunc.instance());

			ImageView icon = (ImageView) view
					.findViewById(R.id.menu_item_icon_iv);

			TextView title = (TextView) view
					.findViewById(R.id.menu_item_title_tv);

			TextView description = (TextView) view
					.findViewById(R.id.menu_item_desc_tv);

			String titleText = StringUtils.capitalize(Dictionary.i().get(cursor.getString(1)).toLowerCase());
			title.setText(titleText);

			description.setText(Joiner.on(", ").join(cocktailsString));

			Bitmap bitmap = null;

			try {
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					bitmap = decodeAsset(cursor.getString(3));
				} else {
					bitmap = BitmapFactory.decodeFile(FileUtils
							.getImagePath(cursor.getString(3)));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A missing, undecodable or failed image falls back to category_thumb_default, so a
			// reused row never keeps an old icon.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.category_thumb_default);
			}

			icon.setImageBitmap(bitmap);

		}

		/**
		 * Inflates a row and fills it with the same data as bindView, but with no default-image
		 * fallback.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.main_menu_item, parent, false);

			ArrayList<String> l = Lists
					.newArrayList(Splitter.on(",").split(cursor.getString(2)));

			Collection<String> cocktailsString = Collections2.transform(l,
					DictionaryFunc.instance());

			ImageView icon = (ImageView) view
					.findViewById(R.id.menu_item_icon_iv);

			TextView title = (TextView) view
					.findViewById(R.id.menu_item_title_tv);
			TextView description = (TextView) view
					.findViewById(R.id.menu_item_desc_tv);

			String titleText = StringUtils.capitalize(Dictionary.i().get(cursor.getString(1)).toLowerCase());
			title.setText(titleText);
			description.setText(Joiner.on(", ").join(cocktailsString));

			try {
				if (cursor.getString(4).matches(LocationType.Resource.name())) {
					icon.setImageBitmap(decodeAsset(cursor.getString(3)));
				} else {
					icon.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getImagePath(cursor.getString(3))));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	/**
	 * position selects from mTagIds and mTagNames, which follow the cursor order; the list type is
	 * passed as the enum's string form.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, CocktailsListActivity.class);
		intent.putExtra("title", mTagNames.get(position));
		intent.putExtra("type",
				CocktailsListActivity.CocktailListType.BY_TAG.toString());
		intent.putExtra("hu.garvetro.cocktailflow.cocktaillist.tag",
				mTagIds.get(position));
		startActivity(intent);

	}

	/**
	 * Returns the given bitmap, or the default category thumbnail when it is null.
	 */
	public Bitmap ensureExistence(Bitmap bitmap) {
		if (bitmap == null) {
			return BitmapFactory.decodeResource(getResources(),
					R.drawable.category_thumb_default);
		} else {
			return bitmap;
		}
	}

	/**
	 * Opens and decodes an asset and closes the stream in finally; an IOException from open goes
	 * to the caller.
	 */
	private Bitmap decodeAsset(String path) throws IOException {
		InputStream in = getResources().getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
