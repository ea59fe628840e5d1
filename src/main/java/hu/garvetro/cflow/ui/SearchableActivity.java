package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.ImageCache;
import hu.garvetro.cflow.PackageManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.functions.DictionaryFunc;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.DBUtil;
import hu.garvetro.cflow.util.FileUtils;
import hu.garvetro.cflow.util.ImageUtils;
import hu.garvetro.cflow.widget.ImageDownloader;
import hu.garvetro.cflow.widget.LazyLoadingThumb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Lists search results from the local database for the ACTION_SEARCH query. Rows whose column 5 is
 * true lead to the package download screen, and all other rows open CocktailActivity.
 */
public class SearchableActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final boolean	LOCAL_LOGV	= false;
	private static final boolean	LOCAL_LOGD	= false;
	private static final String		TAG			= "CF-SearchableActivity";

	private CocktailListAdapter		mAdapter;
	private TextView				mTextView;
	private CFSQLiteDatabase		mDb;
	private ListView				mListView;
	private Cursor					currentCursor;
	private String					mQuery;
	private ImageDownloader			mDownloader;
	private List<String>			installedPackages;
	private RelativeLayout.LayoutParams	mParams;
	private Dictionary				dic;

	private Set<String>				mFreePackageKeys;

	// keys of the displayed cocktails
	private List<String>			mCocktailKeys;
	private List<String>			mRemoteKeys;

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
		mDownloader = new ImageDownloader();
		PackageManager pManager = PackageManager.i();
		// Lists.transform returns a lazy view, so every contains() call in bindView maps the
		// installed packages to their keys again.
		installedPackages = Lists.transform(pManager.getInstalledPackages(),
				new Function<hu.garvetro.cflow.model.Package, String>() {

			@Override
			public String apply(hu.garvetro.cflow.model.Package pkg) {
				return pkg.getKey();
			}
		});
		mFreePackageKeys = Sets.newHashSet();
		for (PackageInfo pInfo : pManager.getAvailablePackages()) {
			if (pInfo.isFree()) {
				mFreePackageKeys.add(pInfo.getKey());
			}
		}
		dic = Dictionary.i();
		// These thumb params are shared by every lazy thumb and by the icon of remote rows: 100x77
		// scaled, with a 4 scaled left margin, pinned to the bottom left.
		mParams = new RelativeLayout.LayoutParams(CFUtil.scale(100), CFUtil.scale(77));
		mParams.leftMargin = CFUtil.scale(4);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		final Intent intent = getIntent();

		// Stop if action isn't ACTION_SEARCH
		if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
			CFLog.e(TAG, "Action is not Intent.ACTION_SEARCH");
			this.finish();
		}

		setContentView(R.layout.activity_searchable);
		Dictionary d = Dictionary.i();
		TextView tView = (TextView) findViewById(R.id.empty_text);
		tView.setText(d.get("strings.searchable_activity_noresult"));

		mDb = CFSQLiteDatabase.instance(getApplicationContext());
		mQuery = intent.getStringExtra(SearchManager.QUERY);
		FlurryEvents.searchTriggered(mQuery);
		currentCursor = mDb.search(mQuery);
		mCocktailKeys = new ArrayList<String>();
		mRemoteKeys = new ArrayList<String>();

		// Keys are cached in cursor order so onItemClick can map a list position to a cocktail
		// key. Column 5 holds the remote flag.
		int columnIndex = currentCursor.getColumnIndex("_id");
		while (currentCursor.moveToNext()) {
			mCocktailKeys.add(currentCursor.getString(columnIndex));
			if (DBUtil.isTrue(currentCursor.getInt(5))) {
				mRemoteKeys.add(currentCursor.getString(columnIndex));
			}
		}

		// The activity closes this cursor with its lifecycle. onNewIntent hands that role over to
		// the new cursor.
		startManagingCursor(currentCursor);
		mAdapter = new CocktailListAdapter(this, R.layout.cocktail_list_item, currentCursor);

		mListView = (ListView) findViewById(R.id.results_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mTextView = (TextView) findViewById(R.id.empty_text);
		if (currentCursor.getCount() == 0) {
			showText();
		} else {
			hideText();
		}
	}

	protected void showText() {
		mTextView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	protected void hideText() {
		mTextView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	private boolean containsAnyKey(Collection<String> keys, String joinedKeys) {
		for (String key : Splitter.on(",").split(joinedKeys)) {
			if (keys.contains(key)) {
				return true;
			}
		}
		return false;
	}

	private class CocktailListAdapter extends CursorAdapter {

		/**
		 * The layout argument is ignored, because newView always inflates cocktail_list_item.
		 */
		public CocktailListAdapter(Context context, int layout, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			bindView(cursor, view);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.cocktail_list_item, parent, false);
			// CursorAdapter calls bindView again after newView, so a new row is bound twice.
			// Binding must therefore be repeatable.
			bindView(cursor, view);
			return view;
		}

		private void bindView(Cursor cursor, View view) {
			boolean isRemote = DBUtil.isTrue(cursor.getInt(5));
			TextView label = (TextView) view.findViewById(R.id.cocktail_list_item_TitleTextView);
			TextView desc = (TextView) view.findViewById(R.id.cocktail_list_item_DetialTextView);
			ImageView icon = (ImageView) view.findViewById(R.id.cocktail_list_item_ImageView);
			ImageView freePaidicon = (ImageView) view.findViewById(R.id.free_paid_icon);
			RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rootlayout);
			// remove lazy-loading thumbs left over from a recycled row
			View old;
			// Id 1986 marks thumbs added by this method. Rows are recycled and bound more than
			// once, so every earlier thumb is removed before a new one is added. Without this,
			// thumbs would stack up.
			while ((old = rootLayout.findViewById(1986)) != null) {
				rootLayout.removeView(old);
			}
			if (isRemote) {
				freePaidicon.setVisibility(View.VISIBLE);
				// The right padding keeps the description clear of the free/paid badge. Local rows
				// reset it to 0 because the view may be reused.
				desc.setPadding(0, 0, 50, 0);
				// Column 7 is split on commas here, as onItemClick splits the same column.
				if (containsAnyKey(mFreePackageKeys, cursor.getString(7))) {
					freePaidicon.setImageResource(R.drawable.free_icon);
				} else {
					freePaidicon.setImageResource(R.drawable.premium_icon);
				}
				label.setText(cursor.getString(6));
				String msg;
				if (containsAnyKey(installedPackages, cursor.getString(7))) {
					msg = dic.get("searchableactivity_item_updateto");
				} else {
					msg = dic.get("searchableactivity_item_buyto");
				}
				// The dictionary text is a format string, and column 8 fills it in.
				desc.setText(String.format(msg, cursor.getString(8)));
				Image.Builder b = new Image.Builder();
				String url = cursor.getString(9);
				b.url(url);
				// The file name is the last URL path segment. For example, "a/b/c.png" gives
				// "c.png". With no slash, -1 + 1 = 0 keeps the whole URL.
				b.fileName(url.substring(url.lastIndexOf("/") + 1));
				Image image = b.build();
				// A lazy thumb is used while the file is not on disk or is still being downloaded.
				// INVISIBLE keeps the icon's space in the layout.
				if (!ImageUtils.exists(image) || mDownloader.contains(image)) {
					icon.setVisibility(View.INVISIBLE);
					LazyLoadingThumb imageView = new LazyLoadingThumb(SearchableActivity.this, image, mParams,
							mDownloader);
					imageView.setId(1986);
					rootLayout.addView(imageView, mParams);
				} else {
					icon.setImageBitmap(ImageCache.instance().get(image.getFileName(), LocationType.IsolatedStorage));
					icon.setLayoutParams(mParams);
					icon.setVisibility(View.VISIBLE);
				}
			} else {
				desc.setPadding(0, 0, 0, 0);
				freePaidicon.setVisibility(View.GONE);
				// The icon is shown again because a recycled remote row may have hidden it.
				icon.setVisibility(View.VISIBLE);
				List<String> l = Lists.newArrayList(Splitter.on(",").split(
						cursor.getString(3)));
				Collection<String> ingrString = Collections2.transform(l, DictionaryFunc.instance());
				desc.setText(Joiner.on(", ").join(ingrString));
				label.setText(Dictionary.i().get(cursor.getString(1)));
				try {
					// A column 4 value of "Resource" means a bundled asset. Any other value is
					// read as a file under FileUtils.getImagePath.
					if (cursor.getString(4).matches(LocationType.Resource.name())) {
						InputStream in = getResources().getAssets().open(cursor.getString(2));
						try {
							icon.setImageBitmap(BitmapFactory.decodeStream(in));
						} finally {
							in.close();
						}
					} else {
						icon.setImageBitmap(BitmapFactory.decodeFile(FileUtils.getImagePath(cursor.getString(2))));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				CFLog.i(TAG, String.format("Binding for %s", label.getText()));
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cursor must be positioned first, because column 5 here and columns 6 and 8 in
		// goToDownloadActivity are read from the current row.
		currentCursor.moveToPosition(position);
		String cocktailKey = mCocktailKeys.get(position);
		if (currentCursor.getInt(5) == 1) {
			List<String> pKeys = Lists.newArrayList(Splitter.on(",").split(currentCursor.getString(7)));
			if (pKeys.isEmpty()) {
				throw new RuntimeException("No packageKey for cocktail: " + currentCursor.getString(8));
			}
			// Only the first package key is passed on.
			goToDownloadActivity(cocktailKey, pKeys.get(0));
		} else {
			FlurryEvents.searchResultSelected(cocktailKey);
			Intent i = new Intent(this, CocktailActivity.class);
			i.putExtra("c", cocktailKey);
			startActivity(i);
		}

	}

	private void goToDownloadActivity(String cocktailKey, String pKey) {
		FlurryEvents.searchResultSelected(cocktailKey);
		Intent i = new Intent(this, PackageDownloadActivity.class);
		i.putExtra("cocktail.name", currentCursor.getString(6));
		i.putExtra("p", currentCursor.getString(8));
		i.putExtra("package.key", pKey);
		i.putExtra("hu.cf.test", Long.toString(System.currentTimeMillis()));
		startActivity(i);
	}

	public void onLogoClick(View v) {
		CFUtil.goHome(this);
	}

	public void onSearchClick(View v) {
		FlurryEvents.searchClicked();
		onSearchRequested();
	}

	/**
	 * The constraint is ignored and mQuery is searched again, so mQuery must be set before
	 * filter() is called.
	 */
	private FilterQueryProvider	mFilterQueryProvider	= new FilterQueryProvider() {

															@Override
															public Cursor runQuery(CharSequence constraint) {
																return mDb.search(mQuery);
															}
														};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
			CFLog.e(TAG, "Action is not Intent.ACTION_SEARCH");
			this.finish();
		}

		setIntent(intent);
		mQuery = intent.getStringExtra(SearchManager.QUERY);
		FlurryEvents.searchTriggered(mQuery);

		// The old cursor is captured before the filter swaps in the new one, so it can be
		// unmanaged and closed afterwards.
		final Cursor oldCursor = mAdapter.getCursor();
		mAdapter.setFilterQueryProvider(mFilterQueryProvider);
		mAdapter.getFilter().filter(mQuery, new Filter.FilterListener() {

			@Override
			public void onFilterComplete(int count) {
				// The old cursor is unmanaged first, so the activity no longer tracks the cursor
				// that is about to be replaced and closed.
				stopManagingCursor(oldCursor);
				Cursor newCursor = mAdapter.getCursor();
				mCocktailKeys = new ArrayList<String>();
				mRemoteKeys = new ArrayList<String>();
				// Rewind, because the adapter may already have moved the new cursor while laying
				// out rows.
				newCursor.moveToPosition(-1);

				while (newCursor.moveToNext()) {
					// This relies on _id being column 0, whereas onCreate looks the column up by
					// name.
					mCocktailKeys.add(newCursor.getString(0));
					if (newCursor.getInt(5) == 1) {
						mRemoteKeys.add(newCursor.getString(0));
					}
				}

				if (newCursor.getCount() == 0) {
					showText();
				} else {
					hideText();
				}
				currentCursor = newCursor;
				startManagingCursor(newCursor);

				if ((oldCursor != null) && !oldCursor.isClosed()) {
					oldCursor.close();
				}
			}
		});
	}

}
