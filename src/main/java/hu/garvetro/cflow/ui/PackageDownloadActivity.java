/*
 * Android screen that previews one cocktail package, shows its price, and drives its purchase and
 * download. onCreate checks that the package list is available and holds the key, then builds the
 * buy button and starts DownloadPreview, which fills the gallery and detail rows on the main
 * thread. A click either starts the download service for a free package or runs a billing
 * purchase, whose listener then starts the download. Download events reach PackageDownloadListener
 * only between onStart and onStop; it filters them by mPackageKey and posts them to HAHandler,
 * which updates the progress views or opens the overview screen.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;

import hu.garvetro.cflow.CocktailFlow;
import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.PackageDownloadObserver;
import hu.garvetro.cflow.PackageManager;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.billingutil.IabHelper;
import hu.garvetro.cflow.billingutil.IabResult;
import hu.garvetro.cflow.billingutil.Purchase;
import hu.garvetro.cflow.db.CFSQLiteDatabase;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.inapp.PurchaseState;
import hu.garvetro.cflow.model.PackageInfo;
import hu.garvetro.cflow.model.PackagePreview;
import hu.garvetro.cflow.model.Price;
import hu.garvetro.cflow.service.BillingServiceV3;
import hu.garvetro.cflow.service.PackageDownloadHandler;
import hu.garvetro.cflow.service.PackageDownloadService;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.Prefs;
import hu.garvetro.cflow.util.WebUtil;
import hu.garvetro.cflow.widget.SpinnerGallery;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableLong;

public class PackageDownloadActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CFPackageDownloadActivity";
	private static final boolean LOCAL_LOGD = false;

	/**
	 * Read from the "package.key" extra in onCreate and replaced in onNewIntent; every package
	 * lookup, queue check, billing request and event filter in this class uses it.
	 */
	private String mPackageKey;
	private RelativeLayout mLayout_rl;
	private LinearLayout mDetails_ll;
	private Handler mHandler;
	private SpinnerGallery mGallery;
	/**
	 * Written by DownloadPreview's background step and read in its onPostExecute; a null there
	 * means the preview could not be loaded, and the screen closes.
	 */
	private PackagePreview mPreview;
	private View mView;
	private ProgressBar mDetialsDownloadProgressBar;
	private Dictionary dic;
	private TextView mPackageDescription;
	private TextView mPriceView;
	private TextView mPurchasePackageButton;
	private ProgressBar mDownloadProgressBar;
	/**
	 * A new listener is made on each onStart, so the unregister in onStop removes the same
	 * instance that was registered.
	 */
	private PackageDownloadObserver mDownloadListener;
	/**
	 * Created at the end of a successful preview load; onDestroy sends the browse statistic only
	 * when it is not null, so screens whose preview failed report nothing.
	 */
	private MutableLong mStat;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_download);
		// Paired with handleActivityResult in onActivityResult and disposeHandler in onDestroy.
		BillingServiceV3.init(this);
		dic = Dictionary.i();
		PackageManager pManager = PackageManager.i();

		// Calling finish() inside onCreate skips onStart and onResume and goes straight to
		// onDestroy, so none of the view fields below are needed on that path. A package key the
		// list does not hold takes the same path.
		if (!pManager.available() || pManager.get(getIntent().getStringExtra("package.key")) == null) {
			Toast.makeText(
					this,
					dic.get("packagedownloadactivity.toast.network_error"),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			mDetialsDownloadProgressBar = (ProgressBar) findViewById(R.id.progressbar);
			mLayout_rl = (RelativeLayout) findViewById(R.id.package_detailed_spinner_ll);

			/* background */
			((ImageView) findViewById(R.id.package_detailed_title_bg_iv))
					.setBackgroundColor(Color.parseColor("#88161a"));

			mView = mLayout_rl.findViewById(R.id.package_detial_placeholder1);
			mPurchasePackageButton = (TextView) findViewById(R.id.download_button_tv);
			mPackageDescription = (TextView) findViewById(R.id.package_detailed_description_tv);
			mDetails_ll = (LinearLayout) findViewById(R.id.details_ll);
			mPriceView = (TextView) findViewById(R.id.package_detailed_title_tv);
			// Built here on the main thread, so the messages the download listener sends are
			// handled on the UI thread, where the views may be changed.
			mHandler = new HAHandler();
			Intent i = getIntent();
			mPackageKey = i.getStringExtra("package.key");
			mView.setBackgroundResource(R.drawable.detailed_package_bg_dummy);
			mPriceView.setText(Html.fromHtml(dic
					.get("packagedownloadactivity.download.package")));

			// Must follow the assignment of mPackageKey, because buildHtmlBuyMessage looks the
			// package up by that key.
			String purchaseText = buildHtmlBuyMessage();
			mPurchasePackageButton.setText(Html.fromHtml(purchaseText));
			mPurchasePackageButton.setOnClickListener(this);
			// The gallery, title and detail rows appear only when this task finishes; until then
			// the details progress bar stays visible.
			new DownloadPreview().execute(mPackageKey);
			PackageInfo pInfo = pManager.get(mPackageKey);
			// Only paid packages can have a purchase that was not yet delivered, so free ones skip
			// the database scan.
			if (!pInfo.isFree()) {
				checkForPurchasedState();
			}
			String remoteCocktailName = i.getStringExtra("cocktail.name");
			// CocktailFlow.shown is a static flag, so this hint is shown once and not again while
			// the flag stays true; the message template gets the cocktail name and the "p" extra.
			if (!Strings.isNullOrEmpty(remoteCocktailName)
					&& !CocktailFlow.shown) {
				String msg = dic
						.get("packagedownloadactivity_toast_youneedtodownload");
				Toast.makeText(this,
						String.format(msg, remoteCocktailName,
								i.getStringExtra("p")), Toast.LENGTH_LONG)
						.show();
				CocktailFlow.shown = true;
			}
		}
	}

	/**
	 * A failed result is ignored with no message, and only a purchase whose state equals the
	 * PURCHASED ordinal logs the event and starts the download. downloadSetUp is not called here,
	 * so the progress bar first appears when the first progress message reaches HAHandler.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				return;
			} else if (purchase.getPurchaseState() == PurchaseState.PURCHASED
					.ordinal()) {

				FlurryEvents.packageBuyed(purchase.getPackageName());
				downloadPackage();

			}
		}
	};

	/**
	 * Maps each undelivered product id from the local database to a package key; if any of them
	 * matches this screen's key, the purchase button is swapped for the instant-download button,
	 * so the package is not bought twice.
	 */
	private void checkForPurchasedState() {
		CFSQLiteDatabase db = CFSQLiteDatabase
				.instance(getApplicationContext());
		List<String> undeliveredPackages = db.getUndeliveredPackages();
		boolean purchased = false;
		for (String string : undeliveredPackages) {
			// String.matches treats the converted product id as a regular expression that has to
			// match the whole package key.
			if (mPackageKey.matches(CFUtil.productToPackage(string))) {
				purchased = true;
			}
		}

		if (purchased) {
			TextView downloadButton = (TextView) findViewById(R.id.downloadInstant_button_tv);
			downloadButton.setVisibility(View.VISIBLE);
			String msg = Dictionary.i().get(
					"packagedownloadactivity.downloadpackages");
			downloadButton.setText(Html.fromHtml(msg));
			findViewById(R.id.download_button_tv).setVisibility(View.GONE);
		}
	}

	private class DownloadPreview extends
			AsyncTask<String, Void, PackagePreview> {

		@Override
		protected PackagePreview doInBackground(String... params) {
			// With no argument or an unknown key it returns null without setting mPreview, so
			// onPostExecute sees the field still null and closes the screen.
			if (params.length > 0) {
				PackageInfo include = PackageManager.i().get(params[0]);
				if (include != null) {
					mPreview = WebUtil.dLoadPackagePreviewSync(include);
					return mPreview;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(PackagePreview result) {
			if (mPreview == null) {
				// onCreate sets dic before this task starts, so this lookup only runs if the field
				// was cleared.
				if (PackageDownloadActivity.this.dic == null) {
					PackageDownloadActivity.this.dic = Dictionary.i();
				}
				Toast.makeText(
						PackageDownloadActivity.this,
						PackageDownloadActivity.this.dic
								.get("packagedownloadactivity.toast.network_error"),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// The gallery and its layout params both use CFUtil.scale(168) as height, and the
				// BELOW rule places it under the header.
				mGallery = new SpinnerGallery(PackageDownloadActivity.this,
						mPreview.getCocktails(), CFUtil.scale(168));
				mGallery.setStatistic(mStat);
				mView.setBackgroundResource(R.drawable.detailed_package_bg_dummy);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, CFUtil
								.scale(168));
				params.addRule(RelativeLayout.BELOW, R.id.header_root_layout);
				mLayout_rl.addView(mGallery, params);

				Dictionary d = Dictionary.i();
				String cocktailsAddition = d
						.get("packagedownloadactivity_header_cocktails");
				// The bold package title followed by the localized cocktails suffix replaces the
				// placeholder header set in onCreate.
				mPriceView.setText(Html.fromHtml("<b>" + mPreview.getTitle()
						+ "</b> " + cocktailsAddition));
				mPackageDescription.setText(mPreview.getLongDescription());
				TextView text_overViewTitle = (TextView) findViewById(R.id.overview_tv);
				TextView text_detailsTitle = (TextView) findViewById(R.id.details_title_tv);

				text_overViewTitle.setText(d
						.get("packagedownload.activity.overview"));
				text_detailsTitle.setText(d
						.get("packagedownload.activity.details"));

				// Detail rows are appended in a fixed order: cocktail count, size in MB, release
				// date only when the upload date is not null, then version.
				TextView text_cocktails = new TextView(
						PackageDownloadActivity.this);
				text_cocktails.setText(String.format("%s %s",
						d.get("packageoverview.activity.numberofcocktails"),
						result.getCocktails().size()));
				mDetails_ll.addView(text_cocktails);

				TextView text_size = new TextView(PackageDownloadActivity.this);
				text_size.setText(d.get("packageoverview.activity.packagesize")
						+ String.format(" %s MB", result.getSize()));
				mDetails_ll.addView(text_size);

				if (result.getUploadDate() != null) {
					// Day, month and four-digit year, separated by slashes.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					TextView text_date = new TextView(
							PackageDownloadActivity.this);
					text_date.setText(String.format("%s %s",
							d.get("packageoverview.activity.releasedate"),
							sdf.format(result.getUploadDate())));
					mDetails_ll.addView(text_date);
				}

				TextView text_version = new TextView(
						PackageDownloadActivity.this);
				text_version.setText(String.format("%s %s",
						d.get("packageoverview.activity.version"),
						result.getVersion()));
				mDetails_ll.addView(text_version);
				// The details spinner is hidden only on the success path, after every row has been
				// added.
				mDetialsDownloadProgressBar.setVisibility(View.GONE);
				mStat = new MutableLong();

			}
		}
	}

	/**
	 * A free package, or a paid one for which Prefs.getSupportedPrice returns null, gets the free
	 * text. Otherwise the amount is formatted as currency in the user's locale, wrapped in bold
	 * green markup and put into the purchase template. For example, 0.99 with a US locale becomes
	 * "$0.99" inside the font tag.
	 */
	private String buildHtmlBuyMessage() {
		Price price = null;
		PackageManager pManager = PackageManager.i();
		PackageInfo pInfo = pManager.get(mPackageKey);

		if (!pInfo.isFree()) {
			price = Prefs.getSupportedPrice(pInfo.getPrices());

		}
		String s = "";
		if (price == null) {
			s = dic.get("package.getforfree");
		} else {
			NumberFormat formatter = NumberFormat.getCurrencyInstance(Prefs
					.getUserLocale());
			String amountString = String.format(
					"<b><font color=\"green\">%s</font></b>",
					formatter.format(price.getPrice()));
			String priceStr = amountString;

			String msg = Dictionary.i().get(
					"packagedownloadactivity.purchase.package");
			s = String.format(msg, priceStr);
		}
		return s;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		CFLog.v(TAG, "onStart");
		FlurryEvents.onStartSession(this);
		FlurryEvents.startPageView(this);

		/* register for download events */
		mDownloadListener = new PackageDownloadListener();
		// Events raised while the screen is stopped are not received; onResume rebuilds the
		// download state from the intent extras and the service queue instead.
		PackageDownloadHandler.register(mDownloadListener);
	}

	@Override
	protected void onNewIntent(Intent i) {
		// onResume reads the update, status and progress extras from getIntent().
		setIntent(i);
		// Only the key is replaced; the views built in onCreate for the earlier package stay as
		// they are.
		mPackageKey = i.getStringExtra("package.key");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		FlurryEvents.finishPageView(this);
		PackageDownloadHandler.unregister(mDownloadListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStat != null) {
			FlurryEvents.packgagePreviewBrowseEvent(mPackageKey,
					mStat.toString());
		}

		// Releases what BillingServiceV3.init set up in onCreate.
		BillingServiceV3.disposeHandler();
	}

	public void onLogoClick(View v) {
		CFUtil.goHome(this);
	}

	public void onSearchClick(View v) {
		FlurryEvents.searchClicked();
		onSearchRequested();
	}

	public void onDownload(View v) {
		// A download may start only when this package is already queued or nothing is queued, so a
		// second package cannot start while another is in progress. Unlike onClick, this path
		// skips the free or paid check and the billing flow.
		if (PackageDownloadService.inQueue(mPackageKey)
				|| PackageDownloadService.isEmpty()) {
			downloadSetUp();
			downloadPackage();
		} else {
			String msg = dic
					.get("pacakgedownloadactivity.toast.cannotdownload");
			Toast.makeText(PackageDownloadActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void downloadPackage() {

		// The key is added to the service queue before the service starts, so the inQueue checks
		// in onResume and onClick see this package as in progress.
		PackageDownloadService.add(mPackageKey);
		PackageManager pManager = PackageManager.i();
		PackageInfo packageInfo = pManager.get(mPackageKey);
		Intent i = PackageDownloadService.downloadPackage(this, packageInfo);
		startService(i);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CFLog.v(TAG, "onResume");
		CFSQLiteDatabase db = CFSQLiteDatabase
				.instance(getApplicationContext());
		Intent i = getIntent();
		boolean update = i.getBooleanExtra("update", false);

		// An installed package sends the user to its overview screen instead, unless the "update"
		// extra asks for this screen so that a newer version can be downloaded.
		if (db.installedPackages().contains(mPackageKey) && !update) {
			finish();
			Intent intent = new Intent(this, PackageOverviewActivity.class);
			intent.putExtra("package.key", mPackageKey);
			startActivity(intent);
		} else {

			String phase = i.getStringExtra("hu.garvetro.intent.data.status");
			// A status extra or a queued key means a download is already running, so the screen
			// switches to download mode and restores the last progress from the extra, 0 if it is
			// absent.
			if (phase != null
					|| PackageDownloadService.inQueue(mPackageKey)) {
				findViewById(R.id.download_button_tv).setVisibility(View.GONE);
				mDownloadProgressBar = (ProgressBar) findViewById(R.id.download_progressBar);
				downloadSetUp();
				mDownloadProgressBar.setProgress(i.getIntExtra(
						"hu.garvetro.intent.data.progress", 0));
			}

		}
	}

	/**
	 * Sets up view in for download mode.
	 */
	private void downloadSetUp() {
		// The progress bar is looked up lazily here, in onResume and in HAHandler, and whichever
		// runs first stores it in the field.
		if (mDownloadProgressBar == null) {
			mDownloadProgressBar = (ProgressBar) findViewById(R.id.download_progressBar);
		}
		mDownloadProgressBar.setVisibility(View.VISIBLE);
		mPurchasePackageButton.setVisibility(View.GONE);
		findViewById(R.id.downloadInstant_button_tv).setVisibility(View.GONE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BillingServiceV3.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Same queue rule as onDownload. A free package downloads at once; a paid one has its key
		// converted to a product id and opens the billing flow, whose result comes back through
		// onActivityResult to mPurchaseFinishedListener.
		if (PackageDownloadService.inQueue(mPackageKey)
				|| PackageDownloadService.isEmpty()) {
			PackageManager pManager = PackageManager.i();
			PackageInfo pInfo = pManager.get(mPackageKey);
			if (pInfo.isFree()) {
				downloadSetUp();
				downloadPackage();
			} else {
				String key = CFUtil.packageToProduct(mPackageKey);
				BillingServiceV3.requestPurchase(this, key,
						mPurchaseFinishedListener);
			}

		} else {
			String msg = dic
					.get("pacakgedownloadactivity.toast.cannotdownload");
			Toast.makeText(PackageDownloadActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Message codes come from PackageDownloadListener: 0 is progress, with the done count in arg2
	 * and the phase text in obj; 2 is a download error; 4 is a finished download. Any other code
	 * is only logged.
	 */
	private class HAHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mDownloadProgressBar == null) {
				mDownloadProgressBar = (ProgressBar) findViewById(R.id.download_progressBar);
			}
			switch (msg.what) {

			case 0:
				mDownloadProgressBar.setProgress(msg.arg2);
				findViewById(R.id.download_button_tv).setVisibility(View.GONE);
				findViewById(R.id.downloadInstant_button_tv).setVisibility(
						View.GONE);
				mDownloadProgressBar.setVisibility(View.VISIBLE);
				// During a download the title shows the current phase in bold in place of the
				// package title.
				mPriceView.setText(Html.fromHtml(String.format("<b>%s</b>",
						msg.obj)));
				break;
			case 2:
				// ERROR
				String toastMsg = dic
						.get("packagedownloadactivity.toast.error_downloading_package");
				Toast.makeText(PackageDownloadActivity.this, toastMsg,
						Toast.LENGTH_LONG).show();
				// After an error only the progress bar is hidden; both download buttons stay gone.
				mDownloadProgressBar.setVisibility(View.GONE);
				break;
			case 4:
				// FINISHED
				mDownloadProgressBar.setVisibility(View.GONE);
				// The finished package opens its overview screen, and this screen closes so that
				// Back does not return to it.
				Intent intent = new Intent(PackageDownloadActivity.this,
						PackageOverviewActivity.class);
				intent.putExtra("package.key", mPackageKey);
				startActivity(intent);
				finish();
				break;

			default:
				CFLog.w(TAG, String.format("%d unknown message id: %s",
						msg.what, msg.toString()));
				break;
			}
		}
	}

	/**
	 * 
	 * Receiving download events.
	 * 
	 */
	private class PackageDownloadListener extends PackageDownloadObserver {

		@Override
		public void onDownloadError(String packageKey) {
			if (packageKey.equals(mPackageKey)) {
				// Of the three callbacks, only the error one also calls the parent implementation.
				super.onDownloadError(packageKey);
				Message message = mHandler.obtainMessage(2);
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onProgressUpdate(int work, int done, String phase,
				String packageKey) {
			if (packageKey.equals(mPackageKey)) {
				Message message = mHandler.obtainMessage(0);
				message.arg2 = done;
				message.obj = phase;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onFinish(String pKey) {
			if (pKey.equals(mPackageKey)) {
				Message message = mHandler.obtainMessage(4);
				mHandler.sendMessage(message);
			}
		}
	}

}
