/*
 * Reports user actions to Flurry analytics and times page views. Each event method builds an event
 * name, plus a map of string parameters where needed, and passes it to FlurryAgent.onEvent.
 * Page-view timing lives in a static map from page name to a running StopWatch. startPageView adds
 * an entry; finishPageView removes it, stops the watch and reports the duration. Each start needs
 * a matching finish for the same name, or the entry stays and later starts for that name are
 * ignored.
 */
package hu.garvetro.cflow.flurry;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import hu.garvetro.cflow.debug.CFLog;

import java.util.HashMap;

import org.apache.commons.lang3.time.StopWatch;

public class FlurryEvents {
	/**
	 * Tag for CFLog warnings, derived from this class.
	 */
	private static final String TAG = CFLog.generateTAG(FlurryEvents.class);
	private static final boolean LOCAL_LOGD = false;
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Holds one started, unfinished watch per page name; finishPageView removes entries.
	 */
	private static HashMap<String, StopWatch> sPageViews = Maps.newHashMap();

	/**
	 * Uses the activity's simple class name as the page name, so activities with the same simple
	 * name in different packages share one timing entry.
	 */
	public static void startPageView(Activity activity) {
		// Local activity logging
		final String currentPage = activity.getClass().getSimpleName();
		startPageView(currentPage);
	}

	public static void finishPageView(Activity activity) {
		// Local activity logging
		final String currentPage = activity.getClass().getSimpleName();
		finishPageView(currentPage);
	}

	/**
	 * A second start for a name already being timed only logs a warning. The first watch keeps
	 * running, so the reported time counts from the first start.
	 */
	public static void startPageView(final String currentPage) {
		StopWatch watch = sPageViews.get(currentPage);
		if (watch != null) {
			CFLog.w(TAG, String.format("%s already under timing.", currentPage));
		} else {
			watch = new StopWatch();
			watch.start();
			sPageViews.put(currentPage, watch);
		}
	}

	/**
	 * The entry is removed before stopping, so a repeated finish finds nothing and only warns.
	 * Views under 1000 ms are dropped. Longer ones send one PageViewLenght event whose pageView
	 * value is name;milliseconds, e.g. MainActivity;2350.
	 */
	public static void finishPageView(String currentPage) {
		final StopWatch watch = sPageViews.remove(currentPage);

		if (watch == null) {
			CFLog.w(TAG, String.format("No timing for %s.", currentPage));
		} else {
			watch.stop();
			if (watch.getTime() >= 1000) {
				FlurryAgent.onEvent("PageViewLenght", ImmutableMap.of("pageView", String.format("%s;%d", currentPage, watch.getTime())));
			}
		}
	}

	/**
	 * Events without parameters send only the event name.
	 */
	public static void applicationShared() {
		FlurryAgent.onEvent("AppShared");
	}

	public static void logoClicked() {
		FlurryAgent.onEvent("LogoClicked");
	}

	public static void searchClicked() {
		FlurryAgent.onEvent("SearchClicked");
	}

	/**
	 * The query text is sent unchanged as the query parameter.
	 */
	public static void searchTriggered(String query) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("query", query);

		FlurryAgent.onEvent("SearchTriggered", eventParameters);
	}

	/**
	 * This and most keyed events below send a single-entry map whose parameter name matches the
	 * argument.
	 */
	public static void searchResultSelected(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("SearchResultSelected", eventParameters);
	}

	public static void featuredPackageClicked(String packageKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("packageKey", packageKey);

		FlurryAgent.onEvent("FeaturedPackageClicked", eventParameters);
	}

	public static void packgageBrowseEvent(String packageKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("packageKey", packageKey);

		FlurryAgent.onEvent("PackgageBrowseEvent", eventParameters);
	}

	public static void downloadPackageClicked(String packageKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("packageKey", packageKey);

		FlurryAgent.onEvent("DownloadPackageClicked", eventParameters);
	}

	public static void packageBuyed(String packageKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("packageKey", packageKey);

		FlurryAgent.onEvent("PackageBuyed", eventParameters);
	}

	// cocktail
	public static void cocktailViewed(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("CocktailViewed", eventParameters);
	}

	public static void cocktailPreparationViewed(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("CocktailPreparationViewed", eventParameters);
	}

	public static void similarCocktailsViewed(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("SimilarCocktailsViewed", eventParameters);
	}

	/**
	 * Sends both keys in one event so the source cocktail and the chosen similar one can be
	 * paired.
	 */
	public static void similarCocktailsClicked(String cocktailKey, String similiarCocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);
		eventParameters.put("similiarCocktailKey", similiarCocktailKey);

		FlurryAgent.onEvent("SimilarCocktailsClicked", eventParameters);
	}

	public static void favouriteAddedFromStar(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("FavouriteAddedFromStar", eventParameters);
	}

	public static void favouriteAddedFromContextMenu(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("FavouriteAddedFromContextMenu", eventParameters);
	}

	public static void favouriteRemoveFromStar(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("FavouriteRemoveFromStar", eventParameters);
	}

	public static void favouriteRemoveFromContextMenu(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("FavouriteRemoveFromContextMenu", eventParameters);
	}

	public static void conextMenuClickedOnCocktailPage(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("ConextMenuClickedOnCocktailPage", eventParameters);
	}

	public static void shareClickedFromCockatilPage(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("ShareClickedFromCockatilPage", eventParameters);
	}

	public static void recommendationClicked() {
		FlurryAgent.onEvent("RecommendationClicked");
	}

	/**
	 * The tab-selection events carry no parameters; only the event name tells them apart.
	 */
	public static void spiritsSelected() {
		FlurryAgent.onEvent("SpiritsSelected");
	}

	public static void liqSelected() {
		FlurryAgent.onEvent("LiqSelected");
	}

	public static void mixSelected() {
		FlurryAgent.onEvent("MixSelected");
	}

	public static void myBarSelected() {
		FlurryAgent.onEvent("MyBarSelected");
	}

	public static void myBarCocktailSelected(String cocktailKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("cocktailKey", cocktailKey);

		FlurryAgent.onEvent("MyBarCocktailSelected", eventParameters);
	}

	public static void categorySelected(String categoryKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("categoryKey", categoryKey);

		FlurryAgent.onEvent("CategorySelected", eventParameters);
	}
	
	/**
	 * Uses the same categoryKey parameter name as categorySelected but a separate CabinetViewed
	 * event.
	 */
	public static void cabinetViewed(String categoryKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("categoryKey", categoryKey);

		FlurryAgent.onEvent("CabinetViewed", eventParameters);
	}

	/**
	 * The swipe count arrives as a string and is passed on as nrSwype without parsing.
	 */
	public static void packgagePreviewBrowseEvent(String packageKey, String nrSwype) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("packageKey", packageKey);
		eventParameters.put("nrSwype", nrSwype);

		FlurryAgent.onEvent("PackgagePreviewBrowseEvent", eventParameters);
	}

	/**
	 * Opens the Flurry session for the given context with the key held in FLURRY_API_KEY.
	 */
	public static void onStartSession(Context ctx) {
		FlurryAgent.onStartSession(ctx, FLURRY_API_KEY);
	}

}
