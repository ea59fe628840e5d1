/*
 * Lists the four guides, each row with an icon, a title and a one-line description, and opens
 * GuideDetailActivity for the tapped row. The adapter's arrays use the same order as the detail
 * screen's arrays, because the row position is sent unchanged as the "guideType" extra and used
 * there as an array index. The logo and search handlers hand off to CFUtil.goHome and the
 * activity's search request. Flurry tracking is opened in onStart and closed in onStop.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Intent;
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

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.util.CFUtil;

public class GuidesListActivity extends Activity implements AdapterView.OnItemClickListener {
    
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        ImageView iv = (ImageView) findViewById(R.id.categories_thumb);
        iv.setImageResource(R.drawable.guides_thumb);
        
        TextView tv = (TextView) findViewById(R.id.categories_tv);
        tv.setText(Dictionary.i().get("strings.guides"));
        
        ListView list = (ListView) findViewById(R.id.category_list_listView);
        GuidesItemAdapter gia = new GuidesItemAdapter();
        list.setAdapter(gia);
        list.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final android.view.View view, final int position, final long id) {
        // The clicked position is the guide index (0 introduction to 3 app guide). Any change to
        // the list order or count must be matched in GuideDetailActivity's arrays and switch.
        Intent i = new Intent(this, GuideDetailActivity.class);
        i.putExtra("guideType", position);
        startActivity(i);
    }
    
    /**
     * Fixed four-row adapter whose three arrays are parallel and indexed by list position.
     */
    private class GuidesItemAdapter extends BaseAdapter {
        
        private String[] mTitles;
        private String[] mDescriptions;
        private int[] mImages = new int[] {R.drawable.guides_introduction_thumb, R.drawable.guides_barware_thumb, R.drawable.guides_garnishes_thumb, R.drawable.guides_app_guide_thumb};
        
        private LayoutInflater inflater = LayoutInflater.from(GuidesListActivity.this);
        
        public GuidesItemAdapter() {
            Dictionary i = Dictionary.i();
            
            // Text is read from Dictionary once, when the adapter is constructed in onCreate.
            mTitles = new String[] {i.get("strings.introduction"), i.get("strings.barware"), i.get("strings.garnishes"), i.get("strings.app_guide")};
            mDescriptions = new String[] {i.get("strings.getting_started_with_mixing_cocktails"), i.get("strings.essential_glassware_and_bartools"),
                    i.get("strings.tips_tricks_to_make_those_drinks_look_irresistible"), i.get("strings.unveiling_some_more_hidden_features_of_the_application")};
            
        }
        
        @Override
        public int getCount() {
            // The count comes from mTitles, so mDescriptions and mImages need at least as many
            // entries.
            return mTitles.length;
        }
        
        @Override
        public Object getItem(final int position) {
            return mTitles[position];
        }
        
        @Override
        public long getItemId(final int position) {
            // Every row reports id 0; onItemClick uses position, not id.
            return 0;
        }
        
        @Override
        public int getViewTypeCount() {
            return 1;
        }
        
        @Override
        public int getItemViewType(final int position) {
            // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not keep these rows
            // for reuse.
            return -1;
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            
            // A freshly inflated row is filled from the three arrays at position; a supplied
            // convertView is returned as it is.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_menu_item, parent, false);
                
                ImageView icon = (ImageView) convertView.findViewById(R.id.menu_item_icon_iv);
                TextView title = (TextView) convertView.findViewById(R.id.menu_item_title_tv);
                TextView description = (TextView) convertView.findViewById(R.id.menu_item_desc_tv);
                
                title.setText(mTitles[position]);
                description.setText(mDescriptions[position]);
                icon.setImageResource(mImages[position]);
                
            }
            
            return convertView;
        }
        
    }
    
    public void onLogoClick(final View v) {
        CFUtil.goHome(this);
    }
    
    public void onSearchClick(final View v) {
        // Logs the search tap to Flurry before asking the activity to start a search.
        FlurryEvents.searchClicked();
        onSearchRequested();
    }
    
}
