/*
 * Tabbed cabinet screen that hosts three shelf pages (each a CabinetPageActivity given a
 * "shelfType" extra) and a my-bar page, and shows the my-bar supervisor's count as an animated
 * three-digit counter in the fourth tab's indicator. onCreate registers the activity as an
 * observer of the DBPersistentMyBarSpvs singleton and seeds the counter from getCount; after that,
 * update adds each Integer it receives to the counter. The options menu opens dialogs that switch,
 * create, clear or delete cabinets stored in CFSQLiteDatabase. The current cabinet key is kept in
 * prefs under "cabinetname", and changeCabinet persists the old state before re-initialising the
 * supervisor with the new key.
 */
package hu.garvetro.cflow.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.model.Ingredient;
import hu.garvetro.cflow.mybar.DBPersistentMyBarSpvs;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.DBUtil;
import hu.garvetro.cflow.util.Prefs;

import java.util.Observable;
import java.util.Observer;

public class CabinetActivity extends TabActivity implements TabHost.OnTabChangeListener, Observer, ViewSwitcher.ViewFactory {
	private static final boolean LOCAL_LOGD = false;
	private static final String TAG = "CF-CabinetActivity";
	private TabHost mTabHost;
	private DBPersistentMyBarSpvs mInstance;
	private TextSwitcher mSwitcherHundreds;
	private TextSwitcher mSwitcherTens;
	private TextSwitcher mSwitcherOnes;
	/**
	 * Counter value at the previous refresh, compared with mCounter to detect crossing the 10 and
	 * 100 thresholds so that the tens and hundreds digits slide in or out.
	 */
	private int mOldCounter = 0;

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
	
	/**
	 * Running total shown in the counter; it starts from getCount and then moves by the deltas
	 * passed to updateCounter.
	 */
	private int mCounter = 0;
	/**
	 * Digits last written to each switcher; -1 never equals a digit, so the first refresh always
	 * writes the ones digit and any tens or hundreds digit that is not set by the threshold
	 * branches.
	 */
	private int mOldOnesValue = -1;
	private int mOldTensValue = -1;
	private int mOldHundredsValue = -1;

	private Animation mIn;
	private Animation mOut;
	private Animation mIn_slow;
	private Animation mOut_slow;
	private Animation mIn_slower;
	private Animation mOut_slower;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cabinet);
		// The supervisor is a shared singleton, initialised with the application context before
		// this activity subscribes to its changes.
		mInstance = DBPersistentMyBarSpvs.instance();
		mInstance.init(getApplicationContext());
		mInstance.addObserver(this);
		Resources res = getResources();
		mTabHost = getTabHost();
		Intent intent = getIntent();
		/** Je spiritussen **/
		intent = new Intent(this, CabinetPageActivity.class);
		intent.putExtra("shelfType", Ingredient.CabinetShelf.Spirits.toString());
		View tabview = createTabView(mTabHost.getContext(), _dic.get("cabinetactivity.spirits"), res.getDrawable(R.drawable.cabinet_tab_spirits_selector));
		TabHost.TabSpec setContent = mTabHost.newTabSpec("spirits").setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);
		/** Je liqeours **/
		intent = new Intent(this, CabinetPageActivity.class);
		intent.putExtra("shelfType", Ingredient.CabinetShelf.Liqeurs.toString());
		tabview = createTabView(mTabHost.getContext(), _dic.get("cabinetactivity.liqeours"), res.getDrawable(R.drawable.cabinet_tab_liqeours_selector));
		setContent = mTabHost.newTabSpec("liqeours").setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);

		/** Je mixers **/
		intent = new Intent(this, CabinetPageActivity.class);
		intent.putExtra("shelfType", Ingredient.CabinetShelf.Mixers.toString());
		tabview = createTabView(mTabHost.getContext(), _dic.get("cabinetactivity.mixers"), res.getDrawable(R.drawable.cabinet_tab_mixers_selector));
		setContent = mTabHost.newTabSpec("mixers").setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);

		/** Je mybar **/
		intent = new Intent(this, MyBarActivity.class);
		intent.putExtra("shelfType", Ingredient.CabinetShelf.Mixers.toString());
		// Besides building the indicator, this creates and wires the three digit switchers, so it
		// must run before updateCounter at the end of onCreate.
		tabview = createCounterTabView(mTabHost.getContext());
		setContent = mTabHost.newTabSpec("mybar").setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);
		mTabHost.setOnTabChangedListener((TabHost.OnTabChangeListener) this);
		// Applies the label shadows for the initial selection; later selections are restyled
		// through onTabChanged.
		setTab();
		mTabHost.setCurrentTab(0);
		// Seeds the absolute count, then updateCounter(0) draws it unchanged; because mOldCounter
		// starts at 0, a count of 10 or more slides its tens digit in on the first draw.
		mCounter = mInstance.getCount();
		updateCounter(0);
	}

	private View createTabView(Context context, String text, Drawable drawable) {
		View view = LayoutInflater.from(context).inflate(R.layout.cabinet_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_text);
		tv.setText(text);
		ImageView iv = (ImageView) view.findViewById(R.id.tab_image);
		iv.setImageDrawable(drawable);
		return view;
	}

	private View createCounterTabView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.cabinet_counter_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tab_text);
		CharSequence text = _dic.get("cabinetactivity.mybar");
		tv.setText(text);
		ImageView iv = (ImageView) view.findViewById(R.id.tab_image);
		Drawable drawable = context.getResources().getDrawable(R.drawable.cabinet_tab_mybar_selector);
		iv.setImageDrawable(drawable);
		initCocktailCounter(view);
		return view;
	}

	/**
	 * Makes the counter container visible and gives each switcher this activity as its view
	 * factory; the ones, tens and hundreds digits use increasingly slow push-down animations.
	 */
	private void initCocktailCounter(View view) {
		view.findViewById(R.id.counter_ll).setVisibility(View.VISIBLE);
		mSwitcherHundreds = (TextSwitcher) view.findViewById(R.id.switcher_hundreds);
		mSwitcherHundreds.setFactory(this);
		mSwitcherTens = (TextSwitcher) view.findViewById(R.id.switcher_tens);
		mSwitcherTens.setFactory(this);
		mSwitcherOnes = (TextSwitcher) view.findViewById(R.id.switcher_ones);
		mSwitcherOnes.setFactory(this);
		mIn = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		mOut = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
		mIn_slow = AnimationUtils.loadAnimation(this, R.anim.push_down_in_slow);
		mOut_slow = AnimationUtils.loadAnimation(this, R.anim.push_down_out_slow);
		mIn_slower = AnimationUtils.loadAnimation(this, R.anim.push_down_in_slower);
		mOut_slower = AnimationUtils.loadAnimation(this, R.anim.push_down_out_slower);
		mSwitcherOnes.setInAnimation(mIn);
		mSwitcherOnes.setOutAnimation(mOut);
		mSwitcherTens.setInAnimation(mIn_slow);
		mSwitcherTens.setOutAnimation(mOut_slow);
		mSwitcherHundreds.setInAnimation(mIn_slower);
		mSwitcherHundreds.setOutAnimation(mOut_slower);
	}

	/**
	 * Gives every tab label a white shadow one pixel below, then overrides the selected tab's
	 * label with a black shadow one pixel above, so that only the current tab looks different.
	 */
	protected void setTab() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_text);
			tv.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
		}
		TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).findViewById(R.id.tab_text);
		tv.setShadowLayer(1, 0, -1, Color.parseColor("#000000"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the supervisor's state whenever the screen leaves the foreground.
		DBPersistentMyBarSpvs.instance().persist();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addObserver in onCreate so that the singleton stops notifying a destroyed
		// activity.
		mInstance.deleteObserver(this);
	}

	/**
	 * Called when currently selected tab changes.
	 */
	@Override
	public void onTabChanged(String tabId) {
		setTab();
	}

	@Override
	public void update(Observable observable, Object data) {
		// String payloads are ignored; any other payload is cast to Integer and treated as a
		// delta, so a non-Integer object would throw ClassCastException.
		if (!(data instanceof String)) {
			updateCounter((Integer) data);
			// Index 3 is the my-bar tab, the fourth added. When a zero or negative delta arrives
			// while that tab is showing, the child activity registered under the tag "mybar" is
			// told to clear its cabinet.
			if (mTabHost.getCurrentTab() == 3 && (Integer) data <= 0) {
				((MyBarActivity) getLocalActivityManager().getActivity("mybar")).clearCabinet();
			}
		}
	}

	private final Dictionary _dic = Dictionary.i();

	/**
	 * Adds the delta on the calling thread, then posts the switcher changes to the UI thread.
	 * Example 9 to 12: tens is placed with setCurrentText("1") and slides in slowly, the cached
	 * tens digit becomes 1 but is not rewritten because isTensSet is true, and the ones digit
	 * animates from 9 to 2.
	 */
	private void updateCounter(int delta) {
		mCounter += delta;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// These flags record that a threshold branch has already handled the tens or
				// hundreds switcher, so the digit-change checks below do not call setText on it
				// again.
				boolean isTensSet = false;
				boolean isHundredsSet = false;
				//Reset visibilities
				mSwitcherTens.setVisibility(View.INVISIBLE);
				mSwitcherHundreds.setVisibility(View.INVISIBLE);
				// if tens set visibility on and layout
				if (mCounter >= 10) {
					if (mOldCounter < 10) {						
						mSwitcherTens.setCurrentText(String.valueOf(mCounter / 10 % 10));
						mSwitcherTens.startAnimation(mIn_slow);
						isTensSet = true;
					}
					//set tens visible					
					mSwitcherTens.setVisibility(View.VISIBLE);			
					layoutTens(0);
				}
				// if ones need to change layout
				if (mCounter < 10) {
					// For example 10 to 9: the tens switcher plays its slow out animation while
					// the single ones digit is centred.
					if (mOldCounter >= 10) {
						mSwitcherTens.startAnimation(mOut_slow);
						isTensSet = true;
					}
					layoutOnes(0);
				}
				// if hundreds set visibility on and layout
				if (mCounter >= 100) {
					if (mOldCounter < 100) {						
						mSwitcherHundreds.setCurrentText(String.valueOf(mCounter / 100 % 10));
						mSwitcherHundreds.startAnimation(mIn_slower);
						isHundredsSet = true;
					}
					//set hundreds visible					
					mSwitcherHundreds.setVisibility(View.VISIBLE);					
					layoutHundreds(0);
				}
				// When dropping below 100, the ones and tens go back to the two-digit layout if two
				// digits remain.
				if (mCounter < 100 && mOldCounter >= 100) {
					mSwitcherHundreds.startAnimation(mOut_slower);
					isHundredsSet = true;
					if (mCounter >= 10) {
						layoutTens(0);
					}
				}
				// Stored before the digit checks, so the next refresh compares against this count.
				mOldCounter = mCounter;

				// setText on a TextSwitcher animates the change, so a digit is rewritten only when
				// its value actually differs from the cached one; unchanged digits stay still.
				if (mOldOnesValue != mCounter % 10) {
					mOldOnesValue = mCounter % 10;
					mSwitcherOnes.setText(String.valueOf(mCounter % 10));
				}
				if (mOldTensValue != (mCounter / 10 % 10)) {
					mOldTensValue = (mCounter / 10 % 10);
					if (!isTensSet) {
						mSwitcherTens.setText(String.valueOf(mCounter / 10 % 10));
					}
				}
				if (mOldHundredsValue != (mCounter / 100 % 10)) {
					mOldHundredsValue = (mCounter / 100 % 10);
					if (!isHundredsSet) {
						mSwitcherHundreds.setText(String.valueOf(mCounter / 100 % 10));
					}
				}
			}
		});
	}

	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		t.setTextColor(Color.WHITE);
		t.setTextSize(18.0f);
		t.setShadowLayer(1, 0, -1, Color.BLACK);
		return t;
	}

	/**
	 * Centres the ones digit in its parent, the layout used when it is the only digit shown.
	 */
	private void layoutOnes(int original) {
		RelativeLayout.LayoutParams params = wrapParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mSwitcherOnes.setLayoutParams(params);
	}

	private RelativeLayout.LayoutParams wrapParams() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Two-digit layout: the ones digit is pinned to the right edge with a scaled margin of 9, and
	 * the tens digit sits to its left, which relies on the ones switcher having an id from the
	 * inflated layout.
	 */
	private void layoutTens(int original) {
		RelativeLayout.LayoutParams params = wrapParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 0, CFUtil.scale(9), 0);
		mSwitcherOnes.setLayoutParams(params);

		params = wrapParams();
		params.addRule(RelativeLayout.LEFT_OF, mSwitcherOnes.getId());
		mSwitcherTens.setLayoutParams(params);

	}

	/**
	 * Three-digit layout: the right margin is reduced to a scaled 6 so that the three digits fit,
	 * and the tens and hundreds digits are chained leftward from the ones digit.
	 */
	private void layoutHundreds(int original) {
		RelativeLayout.LayoutParams params = wrapParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 0, CFUtil.scale(6), 0);
		mSwitcherOnes.setLayoutParams(params);

		params = wrapParams();
		params.addRule(RelativeLayout.LEFT_OF, mSwitcherOnes.getId());
		mSwitcherTens.setLayoutParams(params);

		params = wrapParams();
		params.addRule(RelativeLayout.LEFT_OF, mSwitcherTens.getId());
		mSwitcherHundreds.setLayoutParams(params);
	}

	private Menu mSettingsMenu;
	
	/**
	 * Titles are set by menu position, so items 0 to 3 of cabinet_menu must be ordered open, new,
	 * clear, delete; mSettingsMenu is only set once onCreateOptionsMenu has run.
	 */
	private void setMenuText() {
		final Dictionary dic = Dictionary.i();
		
		mSettingsMenu.getItem(0).setTitle(dic.get("cabinetactivity.menu.open"));
		mSettingsMenu.getItem(1).setTitle(dic.get("cabinetactivity.menu.new"));
		mSettingsMenu.getItem(2).setTitle(dic.get("cabinetactivity.menu.clear"));
		mSettingsMenu.getItem(3).setTitle(dic.get("cabinetactivity.menu.delete"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cabinet_menu, menu);
		mSettingsMenu = menu;
		
		setMenuText();		
		return true;
	}

	/**
	 * Returns the helper's result, and each helper returns true; an unlisted item id leaves the
	 * result false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.menu_cabinet_changecabinet:
			ret = showCabinetList();
			break;
		case R.id.menu_cabinet_newcabinet:
			ret = createAndShowDialog();
			break;
		case R.id.menu_cabinet_clearcabinet:
			ret = createAndShowClearDialog();
			break;
		case R.id.menu_cabinet_deletecabinet:
			ret = showDeleteList();
			break;
		}
		return ret;
	}

	/**
	 * Lists cabinets from getCabinets called with the current cabinet key. An empty cursor is
	 * closed at once and a toast explains that nothing can be deleted. Otherwise the dialog reads
	 * the name column straight from the cursor, and a tap deletes the row's column-0 key.
	 */
	private boolean showDeleteList() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(_dic.get("cabinetactivity.deletedelete_cabinet"));
		alert.setCancelable(true);
		final CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
		final String cabinetKey = Prefs.getPrefs(getApplicationContext()).getString("cabinetname", null);
		final Cursor c = db.getCabinets(cabinetKey);
		if (c.getCount() == 0) {
			c.close();
			Toast.makeText(this, _dic.get("cabinetactivity.cannot_delete_cabinet"), Toast.LENGTH_SHORT).show();
		} else {		
			alert.setCursor(c, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					c.moveToPosition(which);
					db.deleteCabinet(c.getString(0));
				}
			}, DBUtil.strip("[Name]"));
			// The dialog keeps reading from this cursor after the method returns, so its lifetime
			// is handed to the activity instead of being closed here.
			startManagingCursor(c);
			alert.show();
		}
		return true;
	}

	/**
	 * Builds a single-choice list from column 1 (the names) of all cabinets. The row whose
	 * column-0 key equals the stored "cabinetname" is preselected, and row 0 is preselected if
	 * none matches.
	 */
	private boolean showCabinetList() {		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(_dic.get("cabinetactivity.select_cabinet"));
		alert.setCancelable(true);
		final CFSQLiteDatabase db = CFSQLiteDatabase.instance(getApplicationContext());
		final String cabinetKey = Prefs.getPrefs(getApplicationContext()).getString("cabinetname", null);
		final Cursor c = db.getCabinets();
		if (c.getCount() == 0) {
			c.close();
			Toast.makeText(this, _dic.get("cabinetactivity.cannot_change_cabinet"), Toast.LENGTH_SHORT).show();
		} else {		
			CharSequence[] items = new String[c.getCount()];
			int i = 0;
			int selectedCabinet = 0;
			while (c.moveToNext()) {
				items[i] = c.getString(1);
				if (c.getString(0).equals(cabinetKey)) {
					selectedCabinet = i;
				}
				i++;
			}
			alert.setSingleChoiceItems(items, selectedCabinet, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The cursor row for the tapped index supplies the key, and the dialog is
					// dismissed before the cabinet is switched.
					c.moveToPosition(which);
					dialog.dismiss();
					changeCabinet(c.getString(0));
				}
			});
			startManagingCursor(c);
			alert.show();
		}
		return true;
	}

	/**
	 * Asks for confirmation and then clears the supervisor's current cabinet; cancelling or
	 * dismissing the dialog leaves it unchanged.
	 */
	private boolean createAndShowClearDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(_dic.get("cabinetactivity.clear_cabinet_question"));
		alert.setPositiveButton(_dic.get("cabinetactivity.ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				DBPersistentMyBarSpvs.instance().clear();
			}
		});
		alert.setCancelable(true);
		alert.show();
		return true;
	}

	private boolean createAndShowDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(_dic.get("cabinetactivity.new_cabinet"));
		alert.setMessage(_dic.get("cabinetactivity.enter_cabinet_name"));		
		final EditText input = new EditText(this);
	
		alert.setView(input);
		alert.setPositiveButton(_dic.get("cabinetactivity.ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {				
				// The name is trimmed, so a name of only spaces is rejected with the same toast as
				// an empty one; a valid name creates a cabinet whose returned key becomes the
				// current cabinet.
				String cabinetName = input.getText().toString().trim();
				if (Strings.isNullOrEmpty(cabinetName)) {
					Toast.makeText(CabinetActivity.this, _dic.get("cabinetactivity.cabinet_cannot_be_empty"), Toast.LENGTH_SHORT).show();
				} else {
					String key = CFSQLiteDatabase.instance(getApplicationContext()).createCabinet(cabinetName);
					changeCabinet(key);
				}
			}
		});
		alert.setNegativeButton(_dic.get("cabinetactivity.cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		alert.show();
		return true;
	}

	/**
	 * The order matters: persist runs while the pref still names the old cabinet, the loaded flag
	 * is cleared so that init reloads, and the new key is committed before init reads it.
	 */
	private void changeCabinet(String cabinetKey) {
		DBPersistentMyBarSpvs myBarSupervisor = DBPersistentMyBarSpvs.instance();
		myBarSupervisor.persist();
		myBarSupervisor.clearLoadedFlag();
		Prefs.getPrefs(getApplicationContext()).edit().putString("cabinetname", cabinetKey).commit();
		myBarSupervisor.init(getApplicationContext());
	}
}
