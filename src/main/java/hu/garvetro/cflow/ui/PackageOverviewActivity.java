/*
 * Shows the details of one installed package, named by the "package.key" intent extra, and lets
 * the user switch it on or off or browse its cocktails. onCreate loads the package from
 * CFSQLiteDatabase once, then fills in the title, a faded banner, the long description and a
 * details list, with labels taken from Dictionary. The enable/disable label is always worked out
 * from a fresh database read, so after onDeactivatePackage flips the stored status the label
 * follows. onDeactivatePackage and onBrowsePackage are public and take a View, the shape of a
 * click handler.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.ImageCache;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.ImageType;
import hu.garvetro.cflow.model.Package;

import java.text.SimpleDateFormat;

public class PackageOverviewActivity extends Activity {

	private String            mPackageKey;
	private TextView          mTitle;
	private TextView          mPackageDescription;
	/**
	 * Snapshot loaded once in onCreate; the enabled state is never read from it but is re-read
	 * from the database each time.
	 */
	private Package           mInstalledPackage;
	private LinearLayout      mDetails_ll;
	private Dictionary d;

	/**
	 * Starts an analytics session and page view whenever the screen becomes visible; onStop ends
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
		
        setContentView(R.layout.activity_package_overview);
        
        d = Dictionary.i();
        
        TextView view_browse = (TextView)findViewById(R.id.packageoverview_browse);
        view_browse.setText(Html.fromHtml(d.get("strings.packageoverview_activity_browse")));
        
        mPackageKey = getIntent().getStringExtra("package.key");
        
		// Every later field read depends on this lookup for the key passed by the list screen.
		mInstalledPackage = CFSQLiteDatabase.instance(this).getPackage(mPackageKey);

        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText(Dictionary.i().get(mInstalledPackage.getTitleKey()));
        
        //we dont want a deactivate button in the basic package
        if (mInstalledPackage.getTitleKey().equals("Package_Basic_Title")) {
        	TextView view_deactivate = (TextView)findViewById(R.id.deatils_deactivate_tview);
        	view_deactivate.setVisibility(View.GONE);
        }
     
		 Bitmap bmp = ImageCache.instance().get(
				 Image.getImage(mInstalledPackage.getImages(), ImageType.PackageBanner ).getFileName(), mInstalledPackage.getLocationType());

		 BitmapDrawable bmpd = new BitmapDrawable( bmp );
		 
		 // BitmapDrawable alpha runs from 0 to 255, so 75 draws the banner at roughly 30% opacity
		 // behind the text.
		 bmpd.setAlpha(75);
        
		 ImageView icon = (ImageView)findViewById(R.id.package_banner);
        icon.setImageDrawable(bmpd);
        icon.setScaleType(ScaleType.FIT_XY);
       
        mDetails_ll = (LinearLayout)findViewById(R.id.details_ll);

        mPackageDescription = (TextView)findViewById(R.id.package_detailed_description_tv);
        mPackageDescription.setText(Dictionary.i().get(mInstalledPackage.getLongDescriptionKey()));
        
        TextView text_overViewTitle = (TextView)findViewById(R.id.overview_tv);
        text_overViewTitle.setText(d.get("packagedownload.activity.overview"));
        
        TextView text_detailsTitle = (TextView)findViewById(R.id.details_title_tv);
        text_detailsTitle.setText(d.get("packagedownload.activity.details"));

        // number of cocktails
        TextView text_cocktails = new TextView(this);
        // Each detail row is "label value", for example a package with 12 cocktails gives its
        // Dictionary label followed by " 12".
        text_cocktails.setText(String.format("%s %s",d.get("packageoverview.activity.numberofcocktails"),mInstalledPackage.getCocktailsCount()));
        mDetails_ll.addView(text_cocktails);
        // package size
        TextView text_size = new TextView(this);
        // The size is printed as stored, with a literal "MB" after it.
        text_size.setText(String.format("%s %s %s",d.get("packageoverview.activity.packagesize"),mInstalledPackage.getSize(),"MB"));
        mDetails_ll.addView(text_size);
		// date published
        if ( mInstalledPackage.getUploadDate() != null ) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			TextView text_date = new TextView(this);
			text_date.setText(String.format("%s %s",d.get("packageoverview.activity.releasedate"),sdf.format(mInstalledPackage.getUploadDate())));
			mDetails_ll.addView(text_date);
        }
		// version
        TextView text_version = new TextView(this);
        text_version.setText(String.format("%s %s",d.get("packageoverview.activity.version"),mInstalledPackage.getVersion()));
        mDetails_ll.addView(text_version);
        
        
        TextView view = (TextView)findViewById(R.id.deatils_deactivate_tview);
        view.setText(d.get("strings.packageoverview_activity_deactivate"));
        
        // Overwrites the text just set with the enable or disable label that matches the stored
        // status.
        setActivationButton(view);
	}
	
	/**
	 * Shows the disable label while the stored package is enabled, and the enable label otherwise.
	 * Both labels are parsed as HTML.
	 */
	private void setActivationButton(TextView view) {
		
		CFSQLiteDatabase database = CFSQLiteDatabase.instance(getApplicationContext());
		
		Dictionary dic = Dictionary.i();
		
		String enablePackage = dic.get("pageoverviewactivity.enablepackages");
		String disablePackage = dic.get("pageoverviewactivity.disablepackages");
		
		view.setText(Html.fromHtml(database.getPackage(mPackageKey).isEnabled() ? disablePackage : enablePackage));
	}
	
	/**
	 * Writes the opposite of the stored enabled flag back to the database, then refreshes the
	 * label. The clicked view is cast to TextView, so the handler must be bound to the label
	 * itself.
	 */
	public void onDeactivatePackage(View view) {
		
		CFSQLiteDatabase database = CFSQLiteDatabase.instance(getApplicationContext());
		
		database.setStatus(mPackageKey, !database.getPackage(mPackageKey).isEnabled() );
		
		setActivationButton((TextView)view);
	}
	
	/**
	 * Opens the cocktail list filtered to this package, passing the localised title, the
	 * BY_PACKAGE list type as a string, and the package key.
	 */
	public void onBrowsePackage(View view) {
		
		Intent intent = new Intent(this, CocktailsListActivity.class);
		intent.putExtra("title", Dictionary.i().get(mInstalledPackage.getTitleKey()));
		intent.putExtra("type", CocktailsListActivity.CocktailListType.BY_PACKAGE.toString());
		intent.putExtra("package.key", mPackageKey);
		startActivity(intent);
	}
}
