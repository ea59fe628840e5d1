/*
 * Runs the app's home screen: a grid of nine menu buttons, a new-packages count badge on the
 * packages button, and a featured-package banner with its price. onCreate registers the activity
 * as an Observer of PackageManager and starts the remote downloads, and PackageManager then calls
 * update, which counts packages that are not installed and posts the badge and banner changes to
 * the UI thread. The notification's data argument is treated as the downloaded featured image
 * file. onResume rebuilds the buttons before calling update itself, because update reads the
 * packages button that initButtons stores. onDestroy unregisters the observer and deletes the
 * cached featured image.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.c2dm.C2DMessaging;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.PackageManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.model.AppInitModel;
import hu.garvetro.cflow.model.FeaturedPackage;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.model.Price;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.FileUtils;
import hu.garvetro.cflow.util.Prefs;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives PackageManager notifications through Observer.update.
 */
public class HomeActivity extends Activity implements Observer
{
    private static final String TAG = CFLog.generateTAG(HomeActivity.class);
    /**
     * Set in onCreate; used for the undelivered-package check and the random cocktail lookup.
     */
    private CFSQLiteDatabase mDb;
    /**
     * Assigned only in initButtons; the runnable posted by update finds the badge through it, so
     * it is null until the first onResume.
     */
    private View mPackagesButton;

    /**
     * The three arrays are parallel: the same index selects view, icon and dictionary key. That
     * index becomes the view tag, which is the case number in onButtonClicked, so reordering one
     * array means reordering the other two and the switch.
     */
    private static final int[] mViewIds = new int[] {
            R.id.home_surprise_me,
            R.id.home_categories,
            R.id.home_packages,
            R.id.home_shopping,
            R.id.home_barstock,
            R.id.home_favourites,
            R.id.home_guides,
            R.id.home_settings,
            R.id.home_about
    };

    private static final int[] mImageIds = new int[] {
            R.drawable.main_menu_button_surprise_me,
            R.drawable.main_menu_button_categories,
            R.drawable.main_menu_button_packages,
            R.drawable.main_menu_button_shopping,
            R.drawable.main_menu_button_barstock,
            R.drawable.main_menu_button_favourites,
            R.drawable.main_menu_button_guides,
            R.drawable.main_menu_button_settings,
            R.drawable.main_menu_button_about
    };

    private static final String[] mButtonNames = new String[] {
            "homeactivity.surpriseme",
            "homeactivity.categories",
            "homeactivity.packages",
            "homeactivity.shopping",
            "homeactivity.barstock",
            "homeactivity.favourites",
            "homeactivity.guides",
            "homeactivity.settings",
            "homeactivity.about",
    };

    /**
     * Set to true after the first featured image decodes; while it is false, a failed decode asks
     * PackageManager to download the app init model again.
     */
    private boolean mFeaturedPicLoaded = false; // FIXME Avoid loop

    @Override
    protected void onStart()
    {
        super.onStart();

        PackageManager pManager = PackageManager.i();
        // Refreshes the banner price on each start when an app init model with a featured package
        // is already loaded; it uses the PackageInfo looked up by the featured key.
        if (pManager.getAppInit() != null && pManager.getAppInit().featuredPackage != null)
        {
            FeaturedPackage fPackage = pManager.getAppInit().featuredPackage;
            PackageInfo featuredPackage = pManager.get(fPackage.getPackageKey());
            setFeaturePackagePrice(featuredPackage);
        }

        FlurryEvents.onStartSession(this);
        FlurryEvents.startPageView(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Ends the analytics session opened in onStart and closes the page view.
        FlurryAgent.onEndSession(this);
        FlurryEvents.finishPageView(this);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context appContext = getApplicationContext();
        mDb = CFSQLiteDatabase.instance(appContext);

        // Text lookups in the rest of onCreate and in later callbacks go through the dictionary,
        // so it is loaded first when not yet initialized.
        if (!Dictionary.i().isInitialized())
        {
            Dictionary.i().update(appContext);
        }

        PackageManager pManager = PackageManager.i();
        // The observer is added before the downloads start, so their completion notifications
        // reach update.
        pManager.addObserver(this);
        pManager.downloadAppInitModelAsync();
        pManager.downloadRemoteCockatails();

        setContentView(R.layout.activity_home);
        // Typed keys that no view consumes start a local search, the same search UI that
        // onSearchClick opens.
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

        checkUndeliveredPackages();

        // Register for C2DM messages if not registered yet and notifications are enabled
        boolean hasRegistrationId = !Strings.isNullOrEmpty(C2DMessaging.getRegistrationId(appContext));
        boolean notificationEnabled = Prefs.getNotificationSetting(appContext);
        // Registers for push messages only when no registration id is stored and the user has
        // notifications enabled; an existing id skips registration.
        if (!hasRegistrationId && notificationEnabled)
        {
            C2DMessaging.register(appContext, "push@sender.example");
        }
    }

    private void checkUndeliveredPackages()
    {
        // Looks up the undelivered package list and logs it joined with commas.
        List<String> undeliveredPackages = mDb.getUndeliveredPackages();

        CFLog.i(TAG, String.format("Undelivered packages: %s", Joiner.on(",").join(undeliveredPackages)));

        // Stays silent on an empty list; otherwise the count is formatted into the dictionary
        // message, e.g. three undelivered packages fill 3 into its placeholder.
        if (!undeliveredPackages.isEmpty())
        {
            String msg = Dictionary.i().get("homeactivity.packagestodownlaod");
            Toast.makeText(this, String.format(msg, undeliveredPackages.size()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Repeats the onCreate check so that labels set on resume have a loaded dictionary.
        if (!Dictionary.i().isInitialized())
        {
            Dictionary.i().update(this.getApplicationContext());
        }

        // Resets tags, icons and labels on every resume; this has to come before update, which
        // needs mPackagesButton.
        initButtons();

        // When packages are already available, the badge is refreshed at once instead of waiting
        // for a notification. With null data, updateFeatured returns early, so the banner image is
        // not reloaded here.
        if (PackageManager.i().available())
        {
            update(null, null);
        }

        boolean extStorageEnabled = FileUtils.getExternalStorageStatus();
        // The dialog cannot be cancelled, so the Exit button, which finishes the activity, is the
        // only way to dismiss it.
        if (!extStorageEnabled)
        {
            AlertDialog.Builder aBld = new AlertDialog.Builder(this);
            aBld.setCancelable(false);

            String msg = Dictionary.i().get("homeactivity.sdcard_msg");
            aBld.setMessage(msg);
            aBld.setPositiveButton("Exit", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    HomeActivity.this.finish();
                }
            });
            String titleMsg = Dictionary.i().get("homeactivity.sdcard_title");
            aBld.setTitle(titleMsg);
            aBld.create().show();
        }

        // Check extras
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // Animations are turned off only when the key is present and its value is false. The
            // default of true means an absent key counts as a passed benchmark.
            boolean hasBenchmark = extras.containsKey("cocktailflow.benchmarkresult");
            boolean benchmark = intent.getBooleanExtra("cocktailflow.benchmarkresult", true);
            if (hasBenchmark && !benchmark)
            {
                String msg = Dictionary.i().get("homeactivity.animations_disabled");
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                Prefs.setAnimateEnabled(false);
                // Removing the extra and storing the intent back keeps later resumes from
                // repeating the toast and the preference write.
                intent.removeExtra("cocktailflow.benchmarkresult");
                setIntent(intent);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        PackageManager pManager = PackageManager.i();
        pManager.deleteObserver(this);

        // A missing app init model and a missing featured package both skip the cleanup.
        FeaturedPackage fp = pManager.getAppInit() == null ? null : pManager.getAppInit().featuredPackage;

        if (fp != null)
        {
            // The cached banner image is named after the featured package's image file; a failed
            // delete is only logged.
            File cachedImage = new File(getCacheDir(), fp.getImage().getFileName());

            if (cachedImage.exists())
            {
                boolean deleted = cachedImage.delete();
                if (!deleted)
                {
                    CFLog.e(TAG, String.format("Failed to delete file %s.", cachedImage.getAbsolutePath()));
                }
            }
        }
    }

    /**
     * The first six buttons keep their background and shadow, and the last three hide them. None
     * of them shows the badge here; update controls the packages badge.
     */
    private void initButtons()
    {
        setTextAndImage(findViewById(mViewIds[0]), 0, mImageIds[0], mButtonNames[0], true, false);
        setTextAndImage(findViewById(mViewIds[1]), 1, mImageIds[1], mButtonNames[1], true, false);
        setTextAndImage(mPackagesButton = findViewById(mViewIds[2]), 2, mImageIds[2], mButtonNames[2], true, false);
        setTextAndImage(findViewById(mViewIds[3]), 3, mImageIds[3], mButtonNames[3], true, false);
        setTextAndImage(findViewById(mViewIds[4]), 4, mImageIds[4], mButtonNames[4], true, false);
        setTextAndImage(findViewById(mViewIds[5]), 5, mImageIds[5], mButtonNames[5], true, false);

        setTextAndImage(findViewById(mViewIds[6]), 6, mImageIds[6], mButtonNames[6], false, false);
        setTextAndImage(findViewById(mViewIds[7]), 7, mImageIds[7], mButtonNames[7], false, false);
        setTextAndImage(findViewById(mViewIds[8]), 8, mImageIds[8], mButtonNames[8], false, false);
    }

    /**
     * The tag is the index that onButtonClicked switches on. showNotification can only make the
     * badge visible, never hide it.
     */
    private void setTextAndImage(View view, int tag, int imageId, String textKey, boolean showBg, boolean showNotification)
    {
        view.setTag(tag);

        ImageView iv = (ImageView) view.findViewById(R.id.main_button_image);
        iv.setImageResource(imageId);

        TextView tv = (TextView) view.findViewById(R.id.main_button_text);
        Dictionary dic = Dictionary.i();
        tv.setText(dic.get(textKey));

        if (showNotification)
        {
            RelativeLayout notification = (RelativeLayout) view.findViewById(R.id.main_button_notification_item);
            notification.setVisibility(View.VISIBLE);
        }

        if (!showBg)
        {
            ((ImageView) view.findViewById(R.id.main_button_bg)).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.main_button_shadow)).setVisibility(View.GONE);
        }
    }

    public void onButtonClicked(View view)
    {
        // The Integer tag set in setTextAndImage is unboxed to choose the target screen.
        int position = (Integer) view.getTag();
        Intent i = null;
        switch (position)
        {
            case 0: // Surprise me
                Cursor randomCoctakilCursor = mDb.getRandomCocktail();
                String cocktailKey = null;
                // Walks every row and keeps the _ID of the last one. An empty cursor leaves the
                // key null, and nothing is opened.
                while (randomCoctakilCursor.moveToNext())
                {
                    int columnIndex = randomCoctakilCursor.getColumnIndex(BaseColumns._ID);
                    cocktailKey = randomCoctakilCursor.getString(columnIndex);
                }
                randomCoctakilCursor.close();

                if (!Strings.isNullOrEmpty(cocktailKey))
                {
                    i = new Intent(this, CocktailActivity.class);
                    i.putExtra("c", cocktailKey);
                    startActivity(i);
                }
                break;
            case 1: // Categories
                i = new Intent(this, CategoryListActivity.class);
                startActivity(i);
                break;
            case 2: // Packages
                i = new Intent(this, PackagesActivity.class);
                startActivity(i);
                break;
            case 3: // Shopping
                i = new Intent(this, ShoppingActivity.class);
                startActivity(i);
                break;
            case 4: // Barstock
                i = new Intent(this, CabinetActivity.class);
                startActivity(i);
                break;
            case 5: // Favourites
                i = new Intent(this, CocktailsListActivity.class);
                // The favourites screen is a cocktail list selected by the enum name, with a
                // localized title.
                i.putExtra("type", CocktailsListActivity.CocktailListType.FAVOURITES.toString());
                i.putExtra("title", Dictionary.i().get("homeactivity.favourites"));
                startActivity(i);
                break;
            case 6: // Guides
                i = new Intent(this, GuidesListActivity.class);
                startActivity(i);
                break;
            case 7: // Settings
                i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;
            case 8: // About
                i = new Intent(this, AboutActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    public void onBrowseSelectedPackage(View view)
    {
        PackageManager pManager = PackageManager.i();
        AppInitModel appInit = pManager.getAppInit();
        if (appInit != null && appInit.featuredPackage != null)
        {
            String pKey = appInit.featuredPackage.getPackageKey();
            FlurryEvents.featuredPackageClicked(pKey);

            Intent intent;
            // An installed featured package opens its overview, otherwise the download screen;
            // both receive the key under "package.key".
            if (CFSQLiteDatabase.instance(this).installedPackages().contains(pKey))
            {
                intent = new Intent(this, PackageOverviewActivity.class);
            }
            else
            {
                intent = new Intent(this, PackageDownloadActivity.class);
            }

            intent.putExtra("package.key", pKey);
            startActivity(intent);
        }
    }

    public void onLogoClick(View v)
    {
        CFUtil.goHome(this);
    }

    public void onSearchClick(View v)
    {
        FlurryEvents.searchClicked();
        onSearchRequested();
    }

    /**
     * Counts, on the calling thread, the available packages whose key is not among the installed
     * ones; e.g. five available of which three are installed gives a badge of 2. A null available
     * list leaves the screen unchanged. View changes are posted to the UI thread.
     */
    @Override
    public void update(Observable observable, final Object data)
    {
        final PackageManager pManager = PackageManager.i();
        List<PackageInfo> availablePackages = pManager.getAvailablePackages();
        if (availablePackages != null)
        {
            CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
            List<String> installedPackages = db.installedPackages();

            int counter = 0;
            for (PackageInfo packageInfo : availablePackages)
            {
                if (!installedPackages.contains(packageInfo.getKey()))
                {
                    ++counter;
                }
            }

            final int newPackages = counter;
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    RelativeLayout notification = (RelativeLayout) mPackagesButton.findViewById(R.id.main_button_notification_item);
                    // A count of zero hides the badge, but its text is still set, to "0".
                    if (newPackages > 0)
                    {
                        notification.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        notification.setVisibility(View.GONE);
                    }
                    TextView notificationText = (TextView) notification.findViewById(R.id.notification_text);
                    notificationText.setText(Integer.toString(newPackages));

                    // The featured package is checked again when the runnable runs; without one,
                    // the banner falls back to the placeholder.
                    AppInitModel appInitModel = pManager.getAppInit();
                    if (appInitModel != null && appInitModel.featuredPackage != null)
                    {
                        updateFeatured(data);
                    }
                    else
                    {
                        hideFeatured();
                    }
                }
            });
        }
    }

    /**
     * Shows the placeholder background and hides the browse label; the price button is left
     * unchanged.
     */
    private void hideFeatured()
    {
        View root = findViewById(R.id.package_image_rl);
        TextView browseTextView = (TextView) root.findViewById(R.id.browse_featured_text);

        root.setBackgroundResource(R.drawable.dummy_featured_package_bg);
        browseTextView.setVisibility(View.INVISIBLE);
    }

    private void updateFeatured(final Object arg1)
    {
        // Only a notification that carries the downloaded image file updates the banner; null data
        // leaves it as it is.
        if (arg1 == null)
        {
            return;
        }

        final File featuredImage = (File) arg1;

        final PackageManager pManager = PackageManager.i();
        AppInitModel appInitModel = pManager.getAppInit();
        FeaturedPackage fPackage = appInitModel.featuredPackage;
        final PackageInfo featuredPackage = pManager.get(fPackage.getPackageKey());

        final String path = featuredImage.getAbsolutePath();
        // When decoding fails, the method logs and returns. It asks for a fresh download only if
        // no image has decoded yet, so after one success, later failures do not request another
        // download.
        final Drawable bg = Drawable.createFromPath(path);

        if (bg == null)
        {
            CFLog.w(TAG, String.format("bg is null after decoding: %s", path));

            if (!mFeaturedPicLoaded)
            {
                pManager.downloadAppInitModelAsync();
            }

            return;
        }
        else
        {
            mFeaturedPicLoaded = true;
        }

        final Dictionary dic = Dictionary.i();
        final View root = findViewById(R.id.featured_package_ll);
        final Button priceButton = (Button) root.findViewById(R.id.featured_package_price_tv);
        final TextView browseTextView = (TextView) root.findViewById(R.id.browse_featured_text);
        final RelativeLayout imageLayout = (RelativeLayout) root.findViewById(R.id.package_image_rl);
        final TextView textView = (TextView) root.findViewById(R.id.package_tv);

        priceButton.setVisibility(View.VISIBLE);
        // The price is refreshed each time an image decodes, with the same logic that onStart
        // uses.
        setFeaturePackagePrice(featuredPackage);

        browseTextView.setVisibility(View.VISIBLE);
        browseTextView.setText(dic.get("home_activity_browse"));

        textView.setText(fPackage.getText());

        imageLayout.setBackgroundDrawable(bg);
        // The banner image area gets a fixed 293 by 77 size, passed through CFUtil.scale.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CFUtil.scale(293), CFUtil.scale(77));
        imageLayout.setLayoutParams(params);
    }

    private void setFeaturePackagePrice(PackageInfo featuredPackage)
    {
        Button priceButton = (Button) findViewById(R.id.featured_package_ll).findViewById(R.id.featured_package_price_tv);
        Dictionary dic = Dictionary.i();

        // Free packages show the dictionary's free label. Otherwise, Prefs picks one supported
        // price from the package's price list, and it is formatted as currency for the user's
        // locale; e.g. 1.99 with a US locale shows as $1.99.
        if (!featuredPackage.isFree())
        {
            Price price = Prefs.getSupportedPrice(featuredPackage.getPrices());
            NumberFormat formatter = NumberFormat.getCurrencyInstance(Prefs.getUserLocale());
            priceButton.setText(formatter.format(price.getPrice()));
        }
        else
        {
            priceButton.setText(dic.get("price_free"));
        }
    }
}
