/*
 * Lists cocktail categories, a fixed "all cocktails" entry first and then one entry per database
 * category row, and opens the matching screen for the tapped entry. onCreate fills five parallel
 * lists that the adapter and the click handler both index by list position. Each row shows a
 * translated title, a description built by passing the category's tag keys through DictionaryFunc
 * and joining them with commas, and a thumbnail read from the app's assets or from a file path,
 * with a default drawable when none decodes. Flurry sessions and page views are opened in onStart
 * and closed in onStop.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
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
import java.util.Set;

public class CategoryListActivity extends Activity
        implements AdapterView.OnItemClickListener {
    private static final String TAG = "CF-CategoryListActivity";
	private static final String ALL_COCKTAILS_CATEGORY = "all_cocktails";   
    /**
     * Parallel lists: element n of each describes the same category, and element 0 is always the
     * all-cocktails entry.
     */
    private List<String> mKeys, mTitleKeys, mImageLocations, mImagePaths;
    /**
     * Tag keys per category; the all-cocktails entry has an empty set.
     */
    private List<Set<String>> mTagsKeys;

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
        Dictionary dictionary = Dictionary.i();
        TextView categoryTV = (TextView)findViewById(R.id.categories_tv);
        categoryTV.setText(dictionary.get("strings.home_categories"));

        final CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
        final Cursor categoriesCursor = db.getCategories();
        startManagingCursor(categoriesCursor);

        mKeys = new ArrayList<String>();
        mTitleKeys = new ArrayList<String>();
        mTagsKeys = new ArrayList<Set<String>>();
        mImageLocations = new ArrayList<String>();
        mImagePaths = new ArrayList<String>();

        // The fixed entry is added before the cursor rows so it is always position 0; its
        // thumbnail is loaded from assets.
        mKeys.add(ALL_COCKTAILS_CATEGORY);
        mTitleKeys.add("ALL COCKTAILS");
        mTagsKeys.add(ImmutableSet.<String>of());
        mImageLocations.add(LocationType.Resource.name());
        mImagePaths.add("category_all_cocktails.png");

        while(categoriesCursor.moveToNext()) {
            mKeys.add(categoriesCursor.getString(0));
            mTitleKeys.add(categoriesCursor.getString(1));

            // Column 3 is split on commas into a set, so a repeated key appears once;
            // "sour,sweet,sour" gives {sour, sweet}. Column 2 is not read.
            Set<String> tagKeys = ImmutableSet.copyOf(Splitter.on(",")
                    .split(categoriesCursor.getString(3)));
            mTagsKeys.add(tagKeys);

            // Column 4 decides in getView whether column 5 is an asset name or a file name.
            mImageLocations.add(categoriesCursor.getString(4));
            mImagePaths.add(categoriesCursor.getString(5));

        }


        CategoryItemAdapter cia = new CategoryItemAdapter(this);
        ListView list = (ListView) findViewById(R.id.category_list_listView);
        list.setAdapter(cia);
        list.setOnItemClickListener(this);
        // An empty, selectable footer view is added, and footer dividers are turned on so a
        // divider is drawn above it.
        list.addFooterView(new View(this), null, true);
        list.setFooterDividersEnabled(true);

    }

    public void onLogoClick(View v){
        CFUtil.goHome(this);
    }

    public void onSearchClick(View v){
    	FlurryEvents.searchClicked();
        this.onSearchRequested();
    }

    /**
     * With no header view, position indexes mKeys directly; the all-cocktails entry opens
     * CocktailsListActivity with type ALL_COCKTAILS, and every other entry opens TagListActivity
     * with its category key and its untranslated title key.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String categoryKey = mKeys.get(position);
        FlurryEvents.categorySelected(categoryKey);

        Intent intent;
        if (categoryKey.equals(ALL_COCKTAILS_CATEGORY)) {
            intent = new Intent(this, CocktailsListActivity.class);
            intent.putExtra("type", CocktailsListActivity.CocktailListType.ALL_COCKTAILS.toString());
        } else {
            intent = new Intent(this, TagListActivity.class);
            intent.putExtra("cat", categoryKey);
            intent.putExtra("titleKey", mTitleKeys.get(position));
        }
        startActivity(intent);
    }

    private class CategoryItemAdapter extends BaseAdapter {
        final LayoutInflater inflater;

        public CategoryItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The count includes the fixed all-cocktails entry.
         */
        public int getCount() {
            return mKeys.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_menu_item, parent, false);
            }
            // Collections2.transform returns a lazy view, so each tag key is mapped through
            // DictionaryFunc only when the join below iterates it.
            Collection<String> tagsString = Collections2.transform(mTagsKeys.get(position),
                    DictionaryFunc.instance());

            ImageView icon = (ImageView)convertView.findViewById(R.id.menu_item_icon_iv);
            TextView title = (TextView)convertView.findViewById(R.id.menu_item_title_tv);
            TextView description = (TextView)convertView.findViewById(R.id.menu_item_desc_tv);

            // The all-cocktails row takes its title and description from fixed dictionary keys,
            // not from mTitleKeys or tags.
            if (mKeys.get(position).equals(ALL_COCKTAILS_CATEGORY)) {
                Dictionary d = Dictionary.i();
                title.setText(d.get("categories.allcocktails"));
                description.setText(d.get("categories.allcocktails_description"));
            } else {
                // The title key is translated through the Dictionary, and StringUtils.capitalize
                // upper-cases only its first character.
                String titleText = StringUtils.capitalize(Dictionary.i().get(mTitleKeys.get(position)));
                title.setText(titleText);
                description.setText(Joiner.on(", ").join(tagsString));
            }

            Bitmap bitmap = null;
            try{
                // matches tests the whole string against the enum name as a pattern, so only the
                // exact value "Resource" reads from assets; any other value is resolved to a file
                // path through FileUtils.getImagePath.
                if(mImageLocations.get(position).matches(LocationType.Resource.name()) ){
                    InputStream in = getResources().getAssets()
                            .open(mImagePaths.get(position));
                    try {
                        // The stream is closed in finally even when decoding throws; decodeStream
                        // returns null for data it cannot decode.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }else{
                    String imageLocation = FileUtils.getImagePath(mImagePaths.get(position));
                    // decodeFile returns null when the file is missing or cannot be decoded, and
                    // that null is handled below.
                    bitmap = BitmapFactory.decodeFile(imageLocation);
                }
            }
            catch(IOException e){
                // Only a failed asset open or close lands here. The bitmap stays null and the default
                // thumbnail is used.
                CFLog.w(TAG, e.getMessage());
            }

            // A null bitmap from any branch, including the IOException path, is replaced by the
            // default thumbnail.
            bitmap = ensureExistence(bitmap);
            icon.setImageBitmap(bitmap);

            return convertView;
        }

    }

    /**
     * Returns the given bitmap unchanged, or decodes the default category thumbnail when it is
     * null.
     */
    public Bitmap ensureExistence(Bitmap bitmap){
        if(bitmap==null){
            return BitmapFactory.decodeResource(getResources(), R.drawable.category_thumb_default);
        }
        return bitmap;
    }
}
