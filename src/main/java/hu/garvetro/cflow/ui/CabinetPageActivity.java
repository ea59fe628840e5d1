/*
 * Shows one cabinet shelf of ingredients as list rows of four slots, and lets the user toggle each
 * ingredient in or out of the shared bar store. onCreate reads the shelf from the "shelfType"
 * extra, loads that shelf's ingredients from the database into mIngredients in comparator order,
 * and binds the adapter. A tap on a slot uses the view's tag as an index into mIngredients and
 * adds or removes that key in the store. The activity observes the store from onStart to onStop,
 * refreshing on String notifications; the store is persisted on pause.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.model.Image;
import hu.garvetro.cflow.model.ImageType;
import hu.garvetro.cflow.model.Ingredient;
import hu.garvetro.cflow.model.LocationType;
import hu.garvetro.cflow.mybar.DBPersistentMyBarSpvs;
import hu.garvetro.cflow.util.CFUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

public class CabinetPageActivity extends Activity implements Observer {
	
	private ListView mListView;
	private CabinetShelvesAdapter mAdapter;
	/**
	 * Display order of the shelf; ingredient n sits in row n/4, slot n%4, and n is the tag its
	 * slot views carry.
	 */
	private List<Ingredient> mIngredients;
	
	private Ingredient.CabinetShelf mCabinetType;
	private DBPersistentMyBarSpvs myBarSpvs;
	/**
	 * First value of CFUtil.getScreenDimensions(), treated as the row width when centring each
	 * slot in a quarter of it.
	 */
	private int mDisplayWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cabinet_page);
		Intent intent = getIntent();
		myBarSpvs = DBPersistentMyBarSpvs.instance();
		// valueOf throws if the extra is missing or is not an exact CabinetShelf constant name.
		mCabinetType = Ingredient.CabinetShelf.valueOf(intent.getStringExtra("shelfType"));
		mDisplayWidth = CFUtil.getScreenDimensions()[0];
		populateData();
	}


	/**
	 * Builds one Ingredient per cursor row with two images: column 6 is the bitmap for an
	 * ingredient in the cabinet, column 7 the one for an ingredient not in it; columns 2 and 4 are
	 * not read.
	 */
	private void populateData() {
		final CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
		final Cursor cabinetShelfCursor = db.getIngredients(mCabinetType);
		startManagingCursor(cabinetShelfCursor);
		mIngredients = new ArrayList<Ingredient>();
		
		final CopyOnWriteArrayList<ImageType> mInterestedImageTypes = new CopyOnWriteArrayList<ImageType>();

		while (cabinetShelfCursor.moveToNext()) {
			Ingredient ingredient = new Ingredient();
			ingredient.setKey(cabinetShelfCursor.getString(0));
			ingredient.setCabinetNameKey(cabinetShelfCursor.getString(1));
			ingredient.setCabinetOrder(cabinetShelfCursor.getInt(3));
			// LocationType.valueOf throws on a value that names no constant.
			ingredient.setLocationtype(LocationType.valueOf(cabinetShelfCursor.getString(5)));
			
			List<Image> images = new ArrayList<Image>();
			Image imageActive = new Image();
			Image imageInActive = new Image();
			imageActive.setFileName(cabinetShelfCursor.getString(6));
			imageActive.setImageType(ImageType.IngredientCabinetActive);
			images.add(imageActive);
			imageInActive.setFileName(cabinetShelfCursor.getString(7));
			imageInActive.setImageType(ImageType.IngredientCabinetInActive);
			images.add(imageInActive);
			ingredient.setImages(images);
			mIngredients.add(ingredient);
		}
		
		// Sorting happens before the adapter is bound, so slot tags and click indices refer to the
		// sorted order.
		Collections.sort(mIngredients, new Ingredient.IngredientOrderByComparator());
		
		mListView = (ListView)findViewById(R.id.shelves_list);
		// A repeat call keeps the existing adapter and only notifies it.
		if (mListView.getAdapter() == null) {
			mAdapter = new CabinetShelvesAdapter();
			mListView.setAdapter(mAdapter);
		} else {
			((CabinetShelvesAdapter)mListView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Writes the store on every pause, so toggles made on this screen are saved before leaving
		// it.
		myBarSpvs.persist();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		FlurryEvents.cabinetViewed(mCabinetType.toString());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryEvents.onStartSession(this);
		FlurryEvents.startPageView(this);
		// Registration is paired with deleteObserver in onStop; the notify redraws states that may
		// have changed while the activity was stopped.
		this.myBarSpvs.addObserver(this);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryEvents.finishPageView(this);
		myBarSpvs.deleteObserver(this);
		// Clears each ingredient's drawables while the screen is not visible.
		cleanUpIngredients();
	}

	private void cleanUpIngredients() {
		for (Ingredient i : mIngredients) {
			i.clearDrawables();
		}
	}
	
	/**
	 * Views without a tag are ignored; a tagged view's tag is the mIngredients index set in
	 * getView, so each tap flips that key between added and removed.
	 */
	public void cabinetItemClicked(View v) {
		if (v.getTag() != null) {
			int position = (Integer)v.getTag();
			Ingredient i = mIngredients.get(position);
			String key = i.getKey();
			if (myBarSpvs.isInCabinet(key)) {
				myBarSpvs.removeIngredient(key);
			} else {
				myBarSpvs.addIngredient(key);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Groups mIngredients into rows of four; the fields are scratch state reused for every getView
	 * call, not per-row state.
	 */
	private class CabinetShelvesAdapter extends BaseAdapter {

		private ImageView mGlass_iv;
		private TextView mName_tv;
		private int images[] = {R.id.cabinet_item_glass_0,R.id.cabinet_item_glass_1,R.id.cabinet_item_glass_2, R.id.cabinet_item_glass_3};
		private int names[] = {R.id.cabinet_item_name_0,R.id.cabinet_item_name_1,R.id.cabinet_item_name_2, R.id.cabinet_item_name_3};
		private LayoutInflater mInflater;
		private Ingredient mIngredient;
		private boolean mIsInCabinet;
		private Matrix mMtx;
		
		public CabinetShelvesAdapter() {
			super();
			mInflater = getLayoutInflater();
			mMtx = new Matrix();
			mMtx.postRotate(180);
		}
		
		@Override
		public int getCount() {
			// Ceiling division: 10 ingredients give 10/4 = 2 plus 1 for the remainder, so 3 rows.
			int ret = mIngredients.size()/4;
			if (mIngredients.size() % 4 != 0) {
				ret++;
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
		    return 1;
		}
		
		@Override
		public int getItemViewType(int position) {
		    // Marks every row as ignored for view recycling.
		    return IGNORE_ITEM_VIEW_TYPE;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.big_shelf_item, parent, false);
			}
			for (int i = 0; i < 4; i++) {
				// Slot i of row position shows ingredient position*4+i; row 2, slot 1 is index 9.
				if (mIngredients.size() > position*4 + i) {
				
					mIngredient = mIngredients.get(position*4 + i);
					mIsInCabinet = myBarSpvs.isInCabinet(mIngredient.getKey());
					
					mGlass_iv = (ImageView) v.findViewById(images[i]);
					mGlass_iv.setImageBitmap(mIngredient.getCabinetBitmap(mIsInCabinet));
					mGlass_iv.setTag(position*4 + i);
					// Equal left and right padding centres the bitmap in a quarter of the width:
					// width 720 and bitmap 120 give (180 - 120) / 2 = 30 per side.
					mGlass_iv.setPadding((mDisplayWidth/4-mIngredient.getCabinetBitmap(mIsInCabinet).getWidth())/2,0,(mDisplayWidth/4-mIngredient.getCabinetBitmap(mIsInCabinet).getWidth())/2,0);
				
					mName_tv = (TextView) v.findViewById(names[i]);
					mName_tv.setText(mIngredient.getCabinetName());
					// The name view gets a tag and is made visible only when the ingredient has a
					// name.
					if (mIngredient.getCabinetName()!=null){
						mName_tv.setTag(position*4 + i);
						mName_tv.setVisibility(View.VISIBLE);
					
					}
				}
				// Styling follows membership: an ingredient in the cabinet gets the selected
				// background and a different text colour and shadow.
				if (mIsInCabinet) {
					mName_tv.setTextColor(Color.parseColor("#ffffff"));
					mName_tv.setShadowLayer(1, 0, -1, Color.parseColor("#493c20"));
					mName_tv.setBackgroundResource(R.drawable.cabinet_item_name_selected_bg);
				} else {
					
					mName_tv.setTextColor(Color.parseColor("#493c20"));
					mName_tv.setShadowLayer(1, 0, 1, Color.parseColor("#f5d68c"));
					mName_tv.setBackgroundResource(R.drawable.cabinet_item_name_bg);
				}
			}
			
			return v;
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof String ) {
			runOnUiThread(new Runnable() {
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
}
