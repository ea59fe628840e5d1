/*
 * Hosts the packages screen as three tabs, in this order: premium packages, free packages and the
 * about page, with the first one selected. The two list tabs both launch PackageListActivity and
 * differ only in the PackageType name passed as the "hu.garvetro.intent.tabtype" extra, which that
 * activity parses with valueOf. Each tab's indicator is a custom view from createTabView that
 * pairs a Dictionary label with an icon.
 */
package hu.garvetro.cflow.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.model.PackageType;

public class PackagesActivity extends TabActivity {

	private TabHost mTabHost;
	
	/**
	 * Starts an analytics session and page view on each show; onStop ends both.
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

        setContentView(R.layout.activity_packages);

        mTabHost = getTabHost();

        getIntent();
    
        Intent premiumIntent = new Intent(this, PackageListActivity.class);
        // Passed as name() so that PackageListActivity's PackageType.valueOf gets back the same
        // constant.
        premiumIntent.putExtra("hu.garvetro.intent.tabtype", PackageType.Premium.name());

        Dictionary d = Dictionary.i();
        Resources res = getResources();

        String msg = d.get("price_premium");

        View tabview = createTabView(mTabHost.getContext(), res.getDrawable(R.drawable.premium_icon), msg);
        // The tab tag strings are only identifiers within the TabHost; what a tab shows is decided
        // by the intent given to setContent.
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec("available").setIndicator(tabview).setContent(premiumIntent);

        mTabHost.addTab(tabSpec);

    	Intent freeIntent = new Intent(this, PackageListActivity.class);
    	freeIntent.putExtra("hu.garvetro.intent.tabtype", PackageType.Free.name());

        msg = d.get("price_free");
    	tabview = createTabView(mTabHost.getContext(), res.getDrawable(R.drawable.free_icon), msg);
    	tabSpec = mTabHost.newTabSpec("installed").setIndicator(tabview).setContent(freeIntent);

        mTabHost.addTab(tabSpec);
        
        // The about tab needs no extras because its page is filled entirely from Dictionary.
        Intent aboutIntent = new Intent(this, PackagesAboutActivity.class);
        
        msg = d.get("information");
        tabview = createTabView(mTabHost.getContext(), res.getDrawable(R.drawable.info_icon), msg);
        tabSpec = mTabHost.newTabSpec("about").setIndicator(tabview).setContent(aboutIntent);
        
        mTabHost.addTab(tabSpec);

        // Selects the premium tab, the first one added, as the tab shown on open.
        mTabHost.setCurrentTab(0);
		
	}
	
	/**
	 * Inflates the tab layout with no parent, so the TabHost sizes the view itself, and fills in
	 * its text and image.
	 */
	private View createTabView(Context context, Drawable drawable, String text) {
    	View view = LayoutInflater.from(context).inflate(R.layout.package_list_tab, null);
    	
		TextView tv = (TextView) view.findViewById(R.id.tab_text);
		tv.setText(text);
    	
		ImageView iv = (ImageView) view.findViewById(R.id.tab_image);
		iv.setImageDrawable(drawable);
    	
    	return view;
    }
	
}
