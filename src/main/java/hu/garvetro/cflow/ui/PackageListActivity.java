/*
 * Shows one tab's list of packages: those offered for download, then those already installed,
 * where tapping a row opens a screen for that package. updateView rebuilds the whole list from
 * PackageManager's available and installed collections, filtered by the PackageType named in the
 * launching intent. It runs on create, on every resume and whenever PackageManager notifies this
 * observer. Each row's view tag holds its package key, and a leading '#' marks an installed row,
 * so onClick can pick the next screen from the tag alone. A three-thread pool loads
 * available-package icons in the background and is shut down on destroy.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.ImageCache;
import hu.garvetro.cflow.PackageManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.functions.PackageKeyFunction;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.ImageType;
import hu.garvetro.cflow.model.Package;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.model.PackageType;
import hu.garvetro.cflow.util.CFUtil;
import org.apache.commons.lang3.text.WordUtils;
import org.apache.commons.lang3.StringUtils;
import hu.garvetro.cflow.widget.LazyLoadingImage;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackageListActivity extends Activity implements Observer, OnClickListener {

	/**
	 * Installed packages that pass this tab's Package.FreePredicate, reassigned on each
	 * updateView.
	 */
	private Collection<Package> mInstalledPckgs;
	private PackageType mType;
	private int mMargin_in_px;
	/**
	 * Shared by every LazyLoadingImage created for the available rows, so at most three icon loads
	 * run at once.
	 */
	private ExecutorService mService;
	/**
	 * Fetched on the first updateView and reused by later rebuilds.
	 */
	private LayoutInflater inflater;
	private List<PackageInfo> mPackageInfos;
	private CFSQLiteDatabase mDb;
    /**
     * Product identifiers read from the database once in onCreate; later rebuilds reuse this list
     * rather than re-querying it.
     */
    private List<String> mUndeliveredPackages;

	/**
	 * Starts an analytics session and page view each time the screen becomes visible; onStop ends
	 * both.
	 */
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
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_package_list);

        mDb = CFSQLiteDatabase.instance(this);
        mUndeliveredPackages = mDb.getUndeliveredPackages();

        // PackageType.valueOf throws IllegalArgumentException unless the extra exactly names a
        // constant, and NullPointerException if it is missing; PackagesActivity passes
        // PackageType.name() values.
        String typeExtra = getIntent().getStringExtra("hu.garvetro.intent.tabtype");
        mType = PackageType.valueOf(typeExtra);

		// Registered here and removed in onDestroy, so the manager stops calling update once the
		// activity is gone.
		PackageManager.i().addObserver(this);

		mService = Executors.newFixedThreadPool(3);

		mMargin_in_px = CFUtil.scale(14);

		// The first build; onResume runs right after onCreate and rebuilds the list again.
		updateView();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		PackageManager.i().deleteObserver(this);
		// shutdown lets icon loads that were already submitted finish but rejects new ones.
		mService.shutdown();
	}
	
	/**
	 * Rebuilds the list from scratch: the available packages (sorted by date) that pass the tab's
	 * filter, then the installed packages of the tab's type. Each row is followed by a divider.
	 * Safe to call repeatedly because the root layout is cleared first.
	 */
	private void updateView() {
		
		PackageManager pManager = PackageManager.i();
		
		mInstalledPckgs = pManager.getInstalledPackages();
		
		// A lazy Guava view mapping each installed package to its key, used by the filter below.
		Collection<String> installeddPckKeys = Collections2.transform(mInstalledPckgs, new PackageKeyFunction());
		
		// Built from the installed keys and whether this tab is the Free tab; the list keeps only
		// the PackageInfo entries it accepts.
		Predicate<PackageInfo> infoFilter = new PackageInfo.FreePredicate(installeddPckKeys, mType == PackageType.Free);
		
		List<PackageInfo> availablePackages = pManager.getAvailablePackages();
		
	    // Collections2.filter returns a live view that cannot be sorted, so it is copied into an
	    // ArrayList before Collections.sort.
	    mPackageInfos = 
	    		Lists.newArrayList(
	    				Collections2.filter(
	    					availablePackages, 
	    					infoFilter
	    				)
	    		);
	    
	    // Reverses DateComparator's order, so rows appear in the opposite date order to the one it
	    // defines.
	    Collections.sort(mPackageInfos, Collections.reverseOrder(new PackageInfo.DateComparator()));
	    
	    Predicate<Package> packageFilter = 
	    		new Package.FreePredicate(mType == PackageType.Free);  
	    	
	    // A live filtered view over the collection fetched above, keeping only installed packages
	    // of this tab's type.
	    mInstalledPckgs = Collections2.filter(mInstalledPckgs, packageFilter);

		Dictionary d = Dictionary.i();
	
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.list_root);

		// Without this, every resume or observer update would append a second copy of every row.
		rootLayout.removeAllViews();
		
		if (inflater == null) {
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		TextView availableHeader = (TextView)inflater.inflate(R.layout.view_cocktail_prepstep_list_header, rootLayout, false);
		String msg = d.get("packages.activity.available");
		availableHeader.setText(msg);
		rootLayout.addView(availableHeader);

		View view = null;
		
		// For each available package: tag the row with the bare key, attach a lazily loaded icon,
		// set the title and description, and tint the row if it is undelivered.
		for ( PackageInfo packageInfo : mPackageInfos ) {
			view = inflater.inflate(R.layout.main_menu_item,rootLayout,false);
			
			view.setTag(packageInfo.getKey() );
			
			view.setOnClickListener(this);
			
			// Icon box of 60 by 62 units, converted by CFUtil.scale, pinned to the row's left edge
			// with the scaled 14-unit margin.
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(CFUtil.scale(60), CFUtil.scale(62) );
			lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
			lParams.setMargins(mMargin_in_px, 0, 0, 0);
			
			Image image = Image.getImage(packageInfo.getImages(), ImageType.Package );
			
			LazyLoadingImage icon = new LazyLoadingImage(this,image, lParams, mService );

			((RelativeLayout)(view)).addView(icon);

			// Hides the layout's own icon so only the icon added above shows.
			view.findViewById(R.id.menu_item_icon_iv).setVisibility(View.GONE);
			
			TextView desc = (TextView)view.findViewById(R.id.menu_item_desc_tv);

			// StringUtils.capitalize upper-cases only the first character, so "FRESH MIX" becomes
			// "Fresh mix"; the title below uses WordUtils, giving "Fresh Mix".
			String descriptionText = StringUtils.capitalize(packageInfo.getDescription().toLowerCase());
			
			desc.setText(descriptionText);
			
			TextView title = (TextView)view.findViewById(R.id.menu_item_title_tv);
			title.setText(WordUtils.capitalize(packageInfo.getTitle().toLowerCase()));
			
			// The package key is mapped to a product identifier with CFUtil.packageToProduct
			// before the lookup, because the undelivered list holds product identifiers.
			if ( mUndeliveredPackages.contains(CFUtil.packageToProduct(packageInfo.getKey())) ) {
                title.setTextColor(Color.parseColor("#a2d96e"));
                desc.setTextColor(Color.parseColor("#cae4b1"));
            }
			
			rootLayout.addView(view);
			
			view = inflater.inflate(R.layout.divider, rootLayout, false);
			rootLayout.addView(view);
		}
		
		// Drops the divider added after the last available row, so the installed header follows
		// that row directly.
		rootLayout.removeView(view);
		
		TextView installedHeader = (TextView)inflater.inflate(R.layout.view_cocktail_prepstep_list_header, rootLayout, false);
		msg = d.get("packages.activity.installed");
		
		installedHeader.setText(msg);
		rootLayout.addView(installedHeader);
		
		// Installed rows take their title and description from Dictionary keys rather than from
		// literal text, and are greyed when the package is disabled.
		for ( Package installedPackage : mInstalledPckgs ) {
			view = inflater.inflate(R.layout.main_menu_item,rootLayout,false);
			
			// onClick relies on this '#' prefix to tell installed rows from available ones.
			view.setTag("#".concat(installedPackage.getKey()) ); // concatenation of a Key and #character 
			
			view.setOnClickListener(this);
				
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(CFUtil.scale(60), CFUtil.scale(62) );
			lParams.setMargins(mMargin_in_px, 0, 0, 0);
	
			ImageView icon = new ImageView(this);
			// Unlike the available rows, the icon is read synchronously from ImageCache by file
			// name and location type.
			icon.setImageBitmap(ImageCache.instance().get(Image.getImage(
					installedPackage.getImages(), ImageType.Package )
					.getFileName(), installedPackage.getLocationType()));
	
			icon.setLayoutParams(lParams);
	
			((RelativeLayout)(view)).addView(icon);
	
			view.findViewById(R.id.menu_item_icon_iv).setVisibility(View.GONE);
			
			TextView title  = ((TextView)view.findViewById(R.id.menu_item_title_tv));
			TextView desc   = ((TextView)view.findViewById(R.id.menu_item_desc_tv));
			title.setText( WordUtils.capitalize(d.get(installedPackage.getTitleKey()).toLowerCase()));
			
			String descriptionText = StringUtils.capitalize(d.get(installedPackage.getDescriptionKey()).toLowerCase());
			desc.setText(descriptionText);
	
			// Re-reads the package from the database to get its current enabled flag, so a toggle
			// made on the overview screen shows here after the next rebuild.
			Package pkg = mDb.getPackage(installedPackage.getKey());
			
	    	if (!pkg.isEnabled()) {
	            title.setTextColor(Color.parseColor("#e5e5e5"));
	            desc.setTextColor(Color.parseColor("#e5e5e5"));
	    	}
	    	
			rootLayout.addView(view);
			
			view = inflater.inflate(R.layout.divider, rootLayout, false);
			rootLayout.addView(view);
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		updateView();
	}

	@Override
	public void update(Observable observable, Object data) {
        runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateView();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		boolean installed = false;
		String key = (String)v.getTag();
		if (key.startsWith("#")) {
			key = key.replace("#", ""); 
			installed = true;
		}
		
		Intent i;
		if ( installed ) {
			i = new Intent(this, PackageOverviewActivity.class); 
		} else {
			i = new Intent(this, PackageDownloadActivity.class); 
			i.putExtra("update", true);
		}

		i.putExtra("package.key", key);

		startActivity(i);
	}
}
