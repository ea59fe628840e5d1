/*
 * Shows one cocktail as a header with a faded large image, a coloured name band and a favourite
 * star, above three tabs whose child activities show ingredients with the image, preparation, and
 * similar cocktails. createUI loads the cocktail from the database by the key in the intent's "c"
 * extra and builds the tabs once. Later cocktail changes go through resetFor, which reloads
 * mCocktail and pushes it into the live tab activities through their static i() accessors instead
 * of rebuilding the tabs. mIsFavourite is kept in step with the database, the star image and the
 * menu titles. Back pops earlier keys from NavigationUtil and reloads them in place, and sharing
 * fetches a link in a background task before opening a send chooser.
 */
package hu.garvetro.cflow.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.api.BaseResult;
import hu.garvetro.cflow.api.ShareLinkRequest;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.ShareResult;
import hu.garvetro.cflow.util.NavigationUtil;
import hu.garvetro.cflow.util.Prefs;

import java.lang.ref.WeakReference;

/**
 * Android Tabactivity
 * 
 * Consists three Activities (each implemented by separate classes) as tabs. 1. CocktailData => Name, What you will
 * need, image 2. CocktailSteps => Preparation steps &amp; info 3. SimilarCocktails => Similar cocktails to this
 */
public class CocktailActivity extends TabActivity {

    private static final boolean LOCAL_LOGD = false;
    private static final String TAG = CFLog.generateTAG(CocktailActivity.class);

    private TabHost mTabHost;

    /**
     * Key of the displayed cocktail. It starts as the "c" string extra and is replaced by resetFor
     * and onBackPressed, and FetchShareLink reads it directly for its request.
     */
    private String mKey;
    /**
     * Loaded from mDatabase by mKey and init()-ed before any use; the first two tabs receive this
     * object itself as their "c" extra.
     */
    private Cocktail mCocktail;
    private ImageView mBigCocktail_iv;
    /**
     * Cached favourite state. setInfoUI reads it from the database, and setFavourite flips it
     * locally so later toggles don't query again.
     */
    private boolean mIsFavourite = false;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why setInfoUI and onStarClicked check it
     * before calling setMenuText.
     */
    private Menu mSettingsMenu;
    private ImageView mStarImageView;

    private CFSQLiteDatabase mDatabase;

    /**
     * The session start and page view begun here are ended in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FlurryEvents.onStartSession(this);
        FlurryEvents.startPageView(this);
    }

    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        FlurryEvents.finishPageView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getting data from previous
        mKey = this.getIntent().getStringExtra("c");
        // createUI may call finish() when the key matches no cocktail.
        createUI(savedInstanceState);
    }

    private void createUI(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_cocktail);

        mDatabase = CFSQLiteDatabase.instance(getApplicationContext());
        Dictionary dic = Dictionary.i();

        mBigCocktail_iv = (ImageView) findViewById(R.id.cocktail_big_image);
        mStarImageView = (ImageView) findViewById(R.id.cocktail_star);

        Resources res = getResources(); // Resource object to get Drawables
        mTabHost = getTabHost(); // The TabHost

        // A null result means no cocktail exists for this key; the activity then finishes without
        // building tabs or filling the header.
        mCocktail = mDatabase.getCocktail(mKey);

        if (null == mCocktail) {
            CFLog.e(TAG, "CocktailActivity was started for a nonexisting cocktail key. Key: " + mKey);
            finish();
        } else {
            // init() runs before setInfoUI reads the cocktail and before it is put into the tab
            // intents; resetFor keeps the same order.
            mCocktail.init();
            setInfoUI();

            Intent intent; // Reusable Intent for each tab

            // Create intent to launch tab activity
            intent = new Intent(this, CocktailDataActivity.class);
            // The first two tabs receive the whole Cocktail as a serializable extra, which the tab
            // activities read back with getSerializableExtra.
            intent.putExtra("c", mCocktail);
            View tabview = createTabView(mTabHost.getContext(), dic.get("cocktailactivity.tab.cocktail"),
                                         res.getDrawable(R.drawable.cocktail_tab_cocktail_selector));
            TabHost.TabSpec setContent = mTabHost.newTabSpec("cocktailData").setIndicator(tabview).setContent(intent);
            mTabHost.addTab(setContent);

            // create intent to launch preparation activity
            intent = new Intent(this, CocktailPreparationActivity.class);
            intent.putExtra("c", mCocktail);
            tabview = createTabView(mTabHost.getContext(), dic.get("cocktailactivity.tab.preparation"),
                                    res.getDrawable(R.drawable.cocktail_tab_preparation_selector));
            setContent = mTabHost.newTabSpec("cocktailPreparation").setIndicator(tabview).setContent(intent);
            mTabHost.addTab(setContent);

            // Create intent to launch tab activity
            intent = new Intent(this, CocktailsListActivity.class);
            // The similar tab gets only the key, a "tab_item" flag and the list type as a string,
            // not the Cocktail object.
            intent.putExtra("tab_item", true);
            intent.putExtra("type", CocktailsListActivity.CocktailListType.SIMILIAR.toString());
            intent.putExtra("cocktailId", mKey);
            tabview = createTabView(mTabHost.getContext(), dic.get("cocktailactivity.tab.similar"),
                                    res.getDrawable(R.drawable.cocktail_tab_similar_selector));
            setContent = mTabHost.newTabSpec("similarCocktails").setIndicator(tabview).setContent(intent);
            mTabHost.addTab(setContent);

            // activate the first tab on startup
            mTabHost.setCurrentTab(0);

            // redraw the tabs
            getTabWidget().invalidate();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and frees the header bitmap.
        unbindDrawables();
    }

    /**
     * Detaches and recycles the header bitmap to free its memory. It returns early when the view
     * holds no drawable, and skips recycle when the bitmap is already recycled, so a second call
     * does nothing.
     */
    private void unbindDrawables() {
        BitmapDrawable d = ((BitmapDrawable) mBigCocktail_iv.getDrawable());
        if (d == null) {
            return;
        }
        d.setCallback(null);

        Bitmap bitmap = d.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Refreshes the header for mCocktail and reloads the favourite state from the database;
     * createUI and resetFor both call it so the header follows the current cocktail.
     */
    private void setInfoUI() {
        setBigCocktailImage();
        setCocktailName();

        mIsFavourite = mDatabase.isFavourite(mKey);

        if (!mIsFavourite) {
            mStarImageView.setImageResource(R.drawable.starempty);
        } else {
            mStarImageView.setImageResource(R.drawable.star);
        }
        // On the first call from createUI the menu may not exist yet, and onCreateOptionsMenu then
        // sets the titles itself.
        if (mSettingsMenu != null) {
            setMenuText();
        }

    }

    private void setBigCocktailImage() {
        Bitmap mCocktailBitmap = mCocktail.getCocktailBitmapImage();
        mBigCocktail_iv.setImageBitmap(mCocktailBitmap);
        // ImageView.setAlpha takes 0 to 255, so 60 gives about 24% opacity and leaves the image
        // faint behind the name.
        mBigCocktail_iv.setAlpha(60);
    }

    private void setCocktailName() {
        ImageView bg = (ImageView) findViewById(R.id.cocktail_color_bg);
        // The band takes the cocktail's own colour; the name text below comes from the Dictionary
        // by the cocktail's name key.
        bg.setBackgroundColor(mCocktail.getColor().getAndroidColor());

        ((TextView) findViewById(R.id.cocktail_data_cocktail_name)).setText(Dictionary.i().get(mCocktail.getNameKey()));
    }

    /**
     * Inflates the cocktail_tab layout with no parent, so its layout params come from the tab
     * widget when the tab is added. It is static and works only on the context it is given.
     */
    private static View createTabView(final Context context, final String text, Drawable drawable) {
        View view = LayoutInflater.from(context).inflate(R.layout.cocktail_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(text);

        ImageView iv = (ImageView) view.findViewById(R.id.tab_image);
        iv.setImageDrawable(drawable);
        return view;
    }

    /**
     * Writes the change to the database, swaps the star, then flips the flag. Callers send their
     * analytics event first because they branch on the old value, and they update the menu titles
     * themselves afterwards.
     */
    private void setFavourite() {
        if (mIsFavourite) {
            mDatabase.removeFavourites(mKey);
            mStarImageView.setImageResource(R.drawable.starempty);
        } else {
            mDatabase.addFavourites(mKey);
            mStarImageView.setImageResource(R.drawable.star);
        }
        mIsFavourite = !mIsFavourite;
    }

    /**
     * Titles depend on mIsFavourite, so this must run after setFavourite flips it. It needs
     * mSettingsMenu to be set and uses item 0 for the favourite toggle and item 1 for share.
     */
    private void setMenuText() {
        Dictionary dic = Dictionary.i();
        if (mIsFavourite) {
            mSettingsMenu.getItem(0).setTitle(dic.get("cocktailactivity.menu.removefav"));
        } else {
            mSettingsMenu.getItem(0).setTitle(dic.get("cocktailactivity.menu.addfav"));
        }

        mSettingsMenu.getItem(1).setTitle(dic.get("cocktailactivity.asyntask.share_my_cocktail"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.cocktail_menu, menu);
        // Kept so later favourite toggles can retitle the items.
        mSettingsMenu = menu;
        // localization
        setMenuText();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logged for every selection, including items handled by the default branch.
        FlurryEvents.conextMenuClickedOnCocktailPage(mKey);
        switch (item.getItemId()) {
            case R.id.menu_add_favourite:
                // The event is chosen from the state before setFavourite flips it.
                if (mIsFavourite) {
                    FlurryEvents.favouriteRemoveFromContextMenu(mKey);
                } else {
                    FlurryEvents.favouriteAddedFromContextMenu(mKey);
                }
                setFavourite();
                setMenuText();
                return true;
            case R.id.menu_share:
                // A new task runs for each click and holds the activity only weakly.
                new FetchShareLink(this).execute();
                return true;
            default:
                // Returning false leaves other items to the default handling.
                return false;
        }
    }

    /**
     * Builds a plain-text send intent with the localized cocktail name as subject and the name
     * plus link as body, shown in a chooser titled with the same share string as the menu item. It
     * is reached only from FetchShareLink with a non-empty link.
     */
    private void shareCocktail(String link) {
        FlurryEvents.shareClickedFromCockatilPage(mKey);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        Dictionary dic = Dictionary.i();
        String cocktailName = dic.get(mCocktail.getNameKey());
        intent.putExtra(Intent.EXTRA_SUBJECT, cocktailName);
        intent.putExtra(Intent.EXTRA_TEXT,
                        String.format("%s - shared via CocktailFlow @ %s", cocktailName, link));

        startActivity(Intent.createChooser(intent, dic.get("cocktailactivity.asyntask.share_my_cocktail")));
    }

    protected void onResume() {
        super.onResume();
        CFLog.i(TAG, String.format("%s - %s", this.getClass().getSimpleName(), "onResume"));
    }

    /**
     * Same toggle as the menu item but with its own analytics events; the menu check is needed
     * because the star can be tapped before the menu exists.
     */
    public void onStarClicked(View v) {
        // sending flurry events depending on current state
        if (mIsFavourite) {
            FlurryEvents.favouriteRemoveFromStar(mKey);
        } else {
            FlurryEvents.favouriteAddedFromStar(mKey);
        }

        setFavourite();
        if (mSettingsMenu != null) {
            setMenuText();
        }
    }

    /**
     * close everything and go back
     */
    public void onBackPressed() {
        // check if there's any cocktail previously viewed
        if (NavigationUtil.isEmpty()) {
            cleanUpAndFinish();
        } else {
            // get the next cocktail ID and load the same tabs
            mKey = NavigationUtil.pop();
            // Reloads the popped cocktail in place with forward false, so the data tab neither
            // logs a view nor animates.
            resetFor(mKey, false);
        }
    }

    /**
     * The tab activities are finished and their static instances cleared before this one finishes,
     * so their i() accessors return null afterwards.
     */
    private void cleanUpAndFinish() {
        CocktailDataActivity.cleanup();
        CocktailPreparationActivity.cleanup();
        CocktailsListActivity.cleanup();

        finish();
    }

    /**
     * Loads the given cocktail into the info area and the tabs
     */
    public void resetFor(String cocktailID, boolean forward) {
        // Replaces the shown cocktail without recreating the tabs; a tab with no live instance is
        // skipped.
        mKey = cocktailID;
        mCocktail = mDatabase.getCocktail(mKey);
        mCocktail.init();
        // ////////////////////
        // update the 3 tabs
        // ////////////////////
        CocktailDataActivity cocktailDataActivity = CocktailDataActivity.i();
        if (cocktailDataActivity != null) {
            // forward is passed through; only a forward call makes the data tab log a view and
            // possibly animate.
            cocktailDataActivity.createUI(mCocktail, forward);
        }

        CocktailPreparationActivity cPA = CocktailPreparationActivity.i();
        if (cPA != null) {
            cPA.createUI(mCocktail);
        }

        CocktailsListActivity similiarCocktailsActivity = CocktailsListActivity.i();
        if (similiarCocktailsActivity != null) {
            similiarCocktailsActivity.createUI(mCocktail.getKey());
        }

        // Each reload switches back to the first tab.
        getTabHost().setCurrentTab(0);
        setInfoUI();
    }

    /**
     * Returns the Cocktail which is currently displayed
     */
    public Cocktail getCurrentCocktail() {
        // Null when createUI found no cocktail for the key.
        return mCocktail;
    }

    /**
     * Returns the CocktailKey which is currently displayed
     */
    public String getCurrentCocktailKey() {
        // Read from the cocktail object; after resetFor it equals mKey.
        return mCocktail.getKey();
    }

    // ///////////////////////////////////////////////////////////
    // sharing
    // ///////////////////////////////////////////////////////////
    private static class FetchShareLink extends AsyncTask<String, String, String> {

        /**
         * A weak reference, so a pending task doesn't keep a closed activity alive; every phase
         * checks get() for null before touching it.
         */
        private WeakReference<CocktailActivity> mParentActivity;

        /**
         * Stays null if the activity was already gone in onPreExecute, which is why onPostExecute
         * checks it.
         */
        private ProgressDialog mProgressDialog;

        private FetchShareLink(CocktailActivity parent) {
            mParentActivity = new WeakReference<CocktailActivity>(parent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CocktailActivity cocktailActivity = mParentActivity.get();
            if (cocktailActivity != null) {
                Dictionary dic = Dictionary.i();
                String msg = dic.get("cocktailactivity.asyntask.fetchsharelink");
                String cocktailName = dic.get(cocktailActivity.mCocktail.getNameKey());
                mProgressDialog = ProgressDialog.show(mParentActivity.get(), null, //
                                                      String.format(msg, cocktailName));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. It sends the cocktail key, current language and the stored
            // unique id (empty when none is saved) and returns the URI only for a non-null
            // successful result, otherwise null. The cast treats a successful result as a
            // ShareResult.
            CocktailActivity cocktailActivity = mParentActivity.get();
            if (cocktailActivity != null) {

                Context appContext = cocktailActivity.getApplicationContext();
                String uniqueId = Prefs.getPrefs(appContext).getString("cocktailflow.uniqueid", "");

                ShareLinkRequest request = new ShareLinkRequest();
                request.cocktailkey(cocktailActivity.mKey).language(Dictionary.getLanguage()).token(uniqueId);
                BaseResult result = request.execute();

                if (result != null && result.isSuccessful()) {
                    return ((ShareResult) result).getUri();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (mProgressDialog != null) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The window of the dialog is already gone.
                    CFLog.e(TAG, "Progress dialog could not be dismissed: " + e.getMessage());
                }
            }
            // The activity is fetched again since it may have been released while the request ran.
            CocktailActivity cocktailActivity = mParentActivity.get();

            if (cocktailActivity != null) {
                // Both a null and an empty link count as failure and show a short toast instead of
                // the chooser.
                if (Strings.isNullOrEmpty(result)) {
                    String msg = Dictionary.i().get("cocktail_activity_sharelink_failed");
                    Toast.makeText(cocktailActivity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    cocktailActivity.shareCocktail(result);
                }
            }
        }
    }

}
