/*
 * Defines a fixed set of string keys as named constants, so other code can refer to a key by a
 * Java name instead of repeating the literal. The class has no methods and no mutable state. Each
 * field is a public static final String set from a literal. Fields are grouped by screen or topic
 * into multi-name declarations, each ended by one semicolon. Most values are the field name in
 * lower case, but the separator between parts is sometimes a dot and sometimes an underscore, key
 * by key, so a value cannot be rebuilt from its name by one rule. Because each field is a constant
 * expression, its value is copied into any class that uses it at compile time, so changing a
 * literal takes effect there only once that class is compiled again.
 */
package hu.garvetro.cflow.lang;

/**
 * Holds only static constants, so every key is read through the class name. For example,
 * DictionaryKeys.PRICE_FREE gives "price_free". The implicit public constructor would create an
 * object with no fields of its own.
 */
public class DictionaryKeys {
	
	/* common keys */
	public static final String 	ABOUT_SHARE_BUTTON = "about_share_button",
								ABOUT_SHARE_CF = "about_share_cf",
								COCKTAIL_ACTIVITY_SHARELINK_FAILED = "cocktail_activity_sharelink_failed",
								PACKAGE_GETFORFREE = "package.getforfree",
								PRICE_FREE = "price_free",
								PRICE_PREMIUM = "price_premium",
								COCKTAILPREPARATION_ALTERNATIVELY = "cocktailpreparation_alternatively",
								COCKTAILPREPARATION_OR = "cocktailpreparation_or",
								HOME_ACTIVITY_BROWSE = "home_activity_browse",
								CATEGORIES_ALLCOCKTAILS = "categories.allcocktails",
								CATEGORIES_ALLCOCKTAILS_DESCRIPTION = "categories.allcocktails_description",
								INFORMATION = "information",
								SETTINGS_ANIMATION_TITLE = "settings_animation_title",
								SETTINGS_ANIMATION_COCKTAIL_TEXT = "settings_animation_cocktail_text",
								SEARCHABLEACTIVITY_ITEM_BUYTO = "searchableactivity_item_buyto",
								SEARCHABLEACTIVITY_ITEM_UPDATETO = "searchableactivity_item_updateto";
	/* page specific keys */
	public static final String 	// cocktail activity
								COCKTAILACTIVITY_TAB_COCKTAIL = "cocktailactivity.tab.cocktail",
								COCKTAILACTIVITY_TAB_PREPARATION = "cocktailactivity.tab.preparation",
								COCKTAILACTIVITY_TAB_SIMILAR = "cocktailactivity.tab.similar",
								COCKTAILACTIVITY_YOU_WILL_NEED = "cocktailactivity.you_will_need",
								COCKTAILACTIVITY_MENU_ADDFAV = "cocktailactivity.menu.addfav",
								COCKTAILACTIVITY_MENU_REMOVEFAV = "cocktailactivity.menu.removefav",
									// asyntasks for cocktail activity
								COCKTAILACTIVITY_ASYNTASK_FETCHSHARELINK = "cocktailactivity.asyntask.fetchsharelink",
								COCKTAILACTIVITY_ASYNTASK_SHARE_MY_COCKTAIL = "cocktailactivity.asyntask.share_my_cocktail",
			 	// shopping activity
								SHOPPINH_WITH_NEW_PACKAGES = "shoppinh_with_new_packages",
								SHOPPINH_EVERY_INGREDIENTS = "shoppinh_every_ingredients",
								SHOPPINH_TO_DOWNLOAD = "shoppinh_to_download",
		 		// cabinet activity
								CABINETACTIVITY_MYBAR = "cabinetactivity.mybar",
								CABINETACTIVITY_CABINET_CANNOT_BE_EMPTY = "cabinetactivity.cabinet_cannot_be_empty",
								CABINETACTIVITY_MENU_OPEN = "cabinetactivity.menu.open",
								CABINETACTIVITY_MENU_NEW = "cabinetactivity.menu.new",
								CABINETACTIVITY_MENU_DELETE = "cabinetactivity.menu.delete",
								CABINETACTIVITY_MENU_CLEAR = "cabinetactivity.menu.clear",
								CABINETACTIVITY_CANCEL = "cabinetactivity.cancel",
								CABINETACTIVITY_NEW_CABINET = "cabinetactivity.new_cabinet",
								CABINETACTIVITY_ENTER_CABINET_NAME = "cabinetactivity.enter_cabinet_name",
								CABINETACTIVITY_OK = "cabinetactivity.ok",
								CABINETACTIVITY_SELECT_CABINET = "cabinetactivity.select_cabinet",
								CABINETACTIVITY_CANNOT_DELETE_CABINET = "cabinetactivity.cannot_delete_cabinet",
								CABINETACTIVITY_DELETEDELETE_CABINET = "cabinetactivity.deletedelete_cabinet",
								CABINETACTIVITY_CANNOT_CHANGE_CABINET = "cabinetactivity.cannot_change_cabinet",
								CABINETACTIVITY_CHANGE_CABINET_TO_S = "cabinetactivity.change_cabinet_to_s",
								CABINETACTIVITY_CLEAR_CABINET_QUESTION = "cabinetactivity.clear_cabinet_question",
								CABINETACTIVITY_LIQEOURS = "cabinetactivity.liqeours",
								CABINETACTIVITY_MIXERS = "cabinetactivity.mixers",
								CABINETACTIVITY_SPIRITS = "cabinetactivity.spirits",
		 
		// package activities
								PACAKGEDOWNLOADACTIVITY_TOAST_CANNOTDOWNLOAD = "pacakgedownloadactivity.toast.cannotdownload",
								PACKAGEDOWNLOAD_ACTIVITY_OVERVIEW = "packagedownload.activity.overview",
								PACKAGEDOWNLOAD_ACTIVITY_DETAILS = "packagedownload.activity.details",
								PACKAGEDOWNLOAD_ACTIVITY_NOINAPP = "packagedownload.activity.noinapp",
								PACKAGEDOWNLOADACTIVITY_DOWNLOADPACKAGES = "packagedownloadactivity.downloadpackages",
								PACKAGEDOWNLOADACTIVITY_HEADER_COCKTAILS = "packagedownloadactivity_header_cocktails",
								PACKAGEDOWNLOADACTIVITY_DOWNLOAD_PACKAGE = "packagedownloadactivity.download.package",
								PACKAGEDOWNLOADACTIVITY_PURCHASE_PACKAGE = "packagedownloadactivity.purchase.package",
								PACKAGEDOWNLOADACTIVITY_TOAST_ERROR_DOWNLOADING_PACKAGE = "packagedownloadactivity.toast.error_downloading_package",
								PACKAGEDOWNLOADACTIVITY_TOAST_YOUNEEDTODOWNLOAD = "packagedownloadactivity_toast_youneedtodownload",
								PACKAGEDOWNLOADACTIVITY_TOAST_NETWORK_ERROR = "packagedownloadactivity.toast.network_error",
									// package download service
								PACKAGEDOWNLOADSERVICE_PHASE_1 = "packagedownloadservice.phase.1",
								PACKAGEDOWNLOADSERVICE_PHASE_2 = "packagedownloadservice.phase.2",
								PACKAGEDOWNLOADSERVICE_PHASE_3 = "packagedownloadservice.phase.3",
								PACKAGEDOWNLOADSERVICE_PHASE_4 = "packagedownloadservice.phase.4",
								PACKAGEDOWNLOADSERVICE_PHASE_5 = "packagedownloadservice.phase.5",
								PACKAGEDOWNLOADSERVICE_PHASE_6 = "packagedownloadservice.phase.6",
								PACKAGEDOWNLOADSERVICE_PHASE_7 = "packagedownloadservice.phase.7",
								PACKAGEDOWNLOADSERVICE_PHASE_8 = "packagedownloadservice.phase.8",
								PACKAGEDOWNLOADSERVICE_NOTIF_DOWNLOADFAILED = "packagedownloadservice.notif.downloadfailed",
								
		// package overview
								PACKAGEOVERVIEW_ACTIVITY_NUMBEROFCOCKTAILS = "packageoverview.activity.numberofcocktails",
								PAGEOVERVIEWACTIVITY_DISABLEPACKAGES = "pageoverviewactivity.disablepackages",
								PAGEOVERVIEWACTIVITY_ENABLEPACKAGES = "pageoverviewactivity.enablepackages",
								PACKAGEOVERVIEW_ACTIVITY_PACKAGESIZE = "packageoverview.activity.packagesize",
								PACKAGEOVERVIEW_ACTIVITY_RELEASEDATE = "packageoverview.activity.releasedate",
								PACKAGEOVERVIEW_ACTIVITY_VERSION = "packageoverview.activity.version",

		// packages activity
								PACKAGES_ACTIVITY_AVAILABLE = "packages.activity.available",
								PACKAGES_ACTIVITY_INSTALLED = "packages.activity.installed",
								
		// home activity
								HOMEACTIVITY_SDCARD_TITLE = "homeactivity.sdcard_title",
								HOMEACTIVITY_SDCARD_MSG = "homeactivity.sdcard_msg",
								HOMEACTIVITY_SURPRISEME = "homeactivity.surpriseme",
								HOMEACTIVITY_BARSTOCK = "homeactivity.barstock",
								HOMEACTIVITY_FAVOURITES = "homeactivity.favourites",
								HOMEACTIVITY_PACKAGESTODOWNLAOD = "homeactivity.packagestodownlaod",
								HOMEACTIVITY_CATEGORIES = "homeactivity.categories",
								HOMEACTIVITY_SHOPPING = "homeactivity.shopping",
								HOMEACTIVITY_PACKAGES = "homeactivity.packages",
								HOMEACTIVITY_GUIDES = "homeactivity.guides",
								HOMEACTIVITY_ABOUT = "homeactivity.about",
								HOMEACTIVITY_SETTINGS = "homeactivity.settings",
								HOMEACTIVITY_ANIMATIONS_DISABLED = "homeactivity.animations_disabled",
								
			// shopping activity
								SHOPPINGACTIVITY_PROGRESSBAR_CALCULATING = "shoppingactivity.progressbar.calculating",
								SHOPPINGACTIVITY_YOU_CAN_MAKE = "shoppingactivity.you_can_make",
								SHOPPINGACTIVITY_CABINETFULLMESSAGE = "shoppingactivity.cabinetfullmessage",
								
		// about activity
								ACTIVITY_ABOUT_ABOUT = "activity_about.about",
		// cocktail activity
								ACTIVITY_COCKTAIL_YOU_HAVE_NOT_MARKED_FAVOURITES = "activity_cocktail.you_have_not_marked_favourites",
								ACTIVITY_COCKTAIL_TO_MARK_COCKTAIL_FAVORITE = "activity_cocktail.to_mark_cocktail_favorite",
									
								
		// my bar activity
									STRINGS_MYBAR_ACTIVITY_BARSTOCK_DESCRIPTION = "strings.mybar_activity_barstock_description",
									STRINGS_MYBAR_ACTIVITY_BARSTOCK_DESCRIPTION2 = "strings.mybar_activity_barstock_description2",
									STRINGS_MYBAR_ACTIVITY_TEXT_1 = "strings.mybar_activity_text_1",
									STRINGS_MYBAR_ACTIVITY_TEXT_2 = "strings.mybar_activity_text_2";

	
	/* landing page specific keys */
	public static final String	STRINGS_HOME_CATEGORIES = "strings.home_categories",
								STRINGS_GUIDES = "strings.guides",
								STRINGS_ESSENTIAL_GLASSWARE_AND_BARTOOLS = "strings.essential_glassware_and_bartools",
								STRINGS_TIPS_TRICKS_TO_MAKE_THOSE_DRINKS_LOOK_IRRESISTIBLE = "strings.tips_tricks_to_make_those_drinks_look_irresistible",
								STRINGS_UNVEILING_SOME_MORE_HIDDEN_FEATURES_OF_THE_APPLICATION = "strings.unveiling_some_more_hidden_features_of_the_application",
								STRINGS_GETTING_STARTED_WITH_MIXING_COCKTAILS = "strings.getting_started_with_mixing_cocktails";
	/**
	 * Starts the app guide group. Title and text keys follow the form
	 * strings.app_guide_page_<topic>_title or _text. For example,
	 * STRINGS_APP_GUIDE_PAGE_SEARCH_TEXT is "strings.app_guide_page_search_text".
	 * STRINGS_APP_GUIDE, "strings.app_guide", has no page part. More app guide keys are declared
	 * in a later statement (shopping, cabinet, favourites, packages), so a change to the naming
	 * form has to cover both.
	 */
	public static final String	STRINGS_APP_GUIDE_PAGE_INTRODUCTION = "strings.app_guide_page_introduction",
								STRINGS_APP_GUIDE = "strings.app_guide",
								STRINGS_APP_GUIDE_PAGE_SEARCH_TITLE = "strings.app_guide_page_search_title",
								STRINGS_APP_GUIDE_PAGE_SEARCH_TEXT = "strings.app_guide_page_search_text";
	/**
	 * Opens the barware group with an introduction key, a bare section key "strings.barware", and
	 * a glasses title and text pair. The remaining barware keys are split across two later
	 * declarations. All of them share the prefix "strings.barware_page_".
	 */
	public static final String	STRINGS_BARWARE_PAGE_INTRODUCTION = "strings.barware_page_introduction",
								STRINGS_BARWARE = "strings.barware",
								STRINGS_BARWARE_PAGE_GLASSES_TITLE = "strings.barware_page_glasses_title",
								STRINGS_BARWARE_PAGE_GLASSES_TEXT = "strings.barware_page_glasses_text";
	/**
	 * Keys for the introduction pages. Most topics come as a _TITLE and _TEXT pair whose values
	 * differ only in that suffix. For example, the ice pair is
	 * "strings.introduction_page_ice_title" and "strings.introduction_page_ice_text". The
	 * notes-on-some-ingredients topic has only a title key in this class. Anything that expects a
	 * text for every title finds none for that topic here.
	 */
	public static final String	STRINGS_INTRODUCTION = "strings.introduction",
								STRINGS_INTRODUCTION_PAGE_NOTES_ON_SOME_INGREDIENTS_TITLE = "strings.introduction_page_notes_on_some_ingredients_title",
								STRINGS_INTRODUCTION_PAGE_GLASSES_TITLE = "strings.introduction_page_glasses_title",
								STRINGS_INTRODUCTION_PAGE_GLASSES_TEXT = "strings.introduction_page_glasses_text",
								STRINGS_INTRODUCTION_PAGE_MEASUREMENT_UNITS_TITLE = "strings.introduction_page_measurement_units_title",
								STRINGS_INTRODUCTION_PAGE_MEASUREMENT_UNITS_TEXT = "strings.introduction_page_measurement_units_text",
								STRINGS_INTRODUCTION_PAGE_ICE_TITLE = "strings.introduction_page_ice_title",
								STRINGS_INTRODUCTION_PAGE_ICE_TEXT = "strings.introduction_page_ice_text",
								STRINGS_INTRODUCTION_PAGE_HALF_AND_HALF_TITLE = "strings.introduction_page_half_and_half_title",
								STRINGS_INTRODUCTION_PAGE_HALF_AND_HALF_TEXT = "strings.introduction_page_half_and_half_text",
								STRINGS_INTRODUCTION_PAGE_SUGAR_SYRUP_TITLE = "strings.introduction_page_sugar_syrup_title",
								STRINGS_INTRODUCTION_PAGE_SUGAR_SYRUP_TEXT = "strings.introduction_page_sugar_syrup_text",
								STRINGS_INTRODUCTION_PAGE_GARNISHING_TITLE = "strings.introduction_page_garnishing_title",
								STRINGS_INTRODUCTION_PAGE_GARNISHING_TEXT = "strings.introduction_page_garnishing_text";
	/**
	 * Continues the app guide keys begun above. Shopping, cabinet and favourites each have a title
	 * and text pair. Packages has only a text key, "strings.app_guide_page_packages_text", with no
	 * matching title constant in this class.
	 */
	public static final String	STRINGS_APP_GUIDE_PAGE_SHOPPING_TITLE = "strings.app_guide_page_shopping_title",
								STRINGS_APP_GUIDE_PAGE_SHOPPING_TEXT = "strings.app_guide_page_shopping_text",
								STRINGS_APP_GUIDE_PAGE_CABINET_TITLE = "strings.app_guide_page_cabinet_title",
								STRINGS_APP_GUIDE_PAGE_CABINET_TEXT = "strings.app_guide_page_cabinet_text",
								STRINGS_APP_GUIDE_PAGE_FAVOURITES_TITLE = "strings.app_guide_page_favourites_title",
								STRINGS_APP_GUIDE_PAGE_FAVOURITES_TEXT = "strings.app_guide_page_favourites_text",
								STRINGS_APP_GUIDE_PAGE_PACKAGES_TEXT = "strings.app_guide_page_packages_text";
	/**
	 * Barware glass and tool entries as title and text pairs, each value built as
	 * "strings.barware_page_" plus the item plus "_title" or "_text". The old-fashioned pair uses
	 * "old_fashined" in both the field name and the value. The literal has to stay exactly as
	 * written for lookups that use this key to match.
	 */
	public static final String 	STRINGS_BARWARE_PAGE_OLD_FASHINED_TITLE = "strings.barware_page_old_fashined_title",
								STRINGS_BARWARE_PAGE_OLD_FASHINED_TEXT = "strings.barware_page_old_fashined_text",
								STRINGS_BARWARE_PAGE_COLLINS_TITLE = "strings.barware_page_collins_title",
								STRINGS_BARWARE_PAGE_COLLINS_TEXT = "strings.barware_page_collins_text",
								STRINGS_BARWARE_PAGE_COCKTAIL_GLASS_TITLE = "strings.barware_page_cocktail_glass_title",
								STRINGS_BARWARE_PAGE_COCKTAIL_GLASS_TEXT = "strings.barware_page_cocktail_glass_text",
								STRINGS_BARWARE_PAGE_SHOT_GLASS_TITLE = "strings.barware_page_shot_glass_title",
								STRINGS_BARWARE_PAGE_SHOT_GLASS_TEXT = "strings.barware_page_shot_glass_text",
								STRINGS_BARWARE_PAGE_HURRICANE_TITLE = "strings.barware_page_hurricane_title",
								STRINGS_BARWARE_PAGE_HURRICANE_TEXT = "strings.barware_page_hurricane_text",
								STRINGS_BARWARE_PAGE_STIRRING_SPOON_TITLE = "strings.barware_page_stirring_spoon_title",
								STRINGS_BARWARE_PAGE_STIRRING_SPOON_TEXT = "strings.barware_page_stirring_spoon_text";
	/**
	 * Second part of the barware tool entries: measuring cup, muddler, mixing glass, shaker and
	 * strainer. Each has one _TITLE and one _TEXT key. For example,
	 * STRINGS_BARWARE_PAGE_SHAKER_TITLE is "strings.barware_page_shaker_title".
	 */
	public static final String 	STRINGS_BARWARE_PAGE_MEASURING_CUP_TITLE = "strings.barware_page_measuring_cup_title",
								STRINGS_BARWARE_PAGE_MEASURING_CUP_TEXT = "strings.barware_page_measuring_cup_text",
								STRINGS_BARWARE_PAGE_MUDDLER_TITLE = "strings.barware_page_muddler_title",
								STRINGS_BARWARE_PAGE_MUDDLER_TEXT = "strings.barware_page_muddler_text",
								STRINGS_BARWARE_PAGE_MIXING_GLASS_TITLE = "strings.barware_page_mixing_glass_title",
								STRINGS_BARWARE_PAGE_MIXING_GLASS_TEXT = "strings.barware_page_mixing_glass_text",
								STRINGS_BARWARE_PAGE_SHAKER_TITLE = "strings.barware_page_shaker_title",
								STRINGS_BARWARE_PAGE_SHAKER_TEXT = "strings.barware_page_shaker_text",
								STRINGS_BARWARE_PAGE_STRAINER_TITLE = "strings.barware_page_strainer_title",
								STRINGS_BARWARE_PAGE_STRAINER_TEXT = "strings.barware_page_strainer_text";
	/**
	 * Garnishes group. It has an introduction key, a bare section key "strings.garnishes", and
	 * title and text pairs for lemon spiral, salt and sugar rim, and other fruits. The tropical
	 * fruits pair is declared in the next statement with the same "strings.garnishes_page_"
	 * prefix.
	 */
	public static final String 	STRINGS_GARNISHES_PAGE_INTRODUCTION = "strings.garnishes_page_introduction",
								STRINGS_GARNISHES = "strings.garnishes",
								STRINGS_GARNISHES_PAGE_LEMON_SPIRAL_TITLE = "strings.garnishes_page_lemon_spiral_title",
								STRINGS_GARNISHES_PAGE_LEMON_SPIRAL_TEXT = "strings.garnishes_page_lemon_spiral_text",
								STRINGS_GARNISHES_PAGE_SALT_RIM_AND_SUGAR_RIM_TITLE = "strings.garnishes_page_salt_rim_and_sugar_rim_title",
								STRINGS_GARNISHES_PAGE_SALT_RIM_AND_SUGAR_RIM_TEXT = "strings.garnishes_page_salt_rim_and_sugar_rim_text",
								STRINGS_GARNISHES_PAGE_OTHER_FRUITS_TITLE = "strings.garnishes_page_other_fruits_title",
								STRINGS_GARNISHES_PAGE_OTHER_FRUITS_TEXT = "strings.garnishes_page_other_fruits_text";
	/**
	 * Last garnish entry, kept in its own declaration. Its two values follow the same title and
	 * text form as the pairs above: "strings.garnishes_page_tropical_fruits_title" and "..._text".
	 */
	public static final String 	STRINGS_GARNISHES_PAGE_TROPICAL_FRUITS_TITLE = "strings.garnishes_page_tropical_fruits_title",
								STRINGS_GARNISHES_PAGE_TROPICAL_FRUITS_TEXT = "strings.garnishes_page_tropical_fruits_text";
	/**
	 * Two shopping page keys that carry no _title or _text suffix, "strings.shopping_page_buying"
	 * and "strings.shopping_page_recommendation". They sit apart from the shopping activity keys
	 * declared earlier, whose values start with "shoppingactivity." or "shoppinh_".
	 */
	public static final String 	STRINGS_SHOPPING_PAGE_BUYING = "strings.shopping_page_buying",
								STRINGS_SHOPPING_PAGE_RECOMMENDATION = "strings.shopping_page_recommendation";
	/**
	 * Package overview keys in the "strings." form with underscores. Other package overview keys
	 * in the first large declaration use dots instead, such as "packageoverview.activity.version".
	 * Keys for the same screen therefore follow two naming forms, and each must be written exactly
	 * as declared.
	 */
	public static final String 	STRINGS_PACKAGEOVERVIEW_ACTIVITY_BROWSE = "strings.packageoverview_activity_browse",
								STRINGS_PACKAGEOVERVIEW_ACTIVITY_DEACTIVATE = "strings.packageoverview_activity_deactivate";
	/**
	 * Settings page keys. There are regional, currency and language headings, then one key per
	 * language choice (auto, english, german), then a notification title with two text keys, TEXT
	 * and TEXT2. A new language choice would need its own constant here, for example one following
	 * the form "strings.settings_page_<language>".
	 */
	public static final String 	STRINGS_SETTINGS_PAGE_REGIONAL_SETTINGS = "strings.settings_page_regional_settings",
								STRINGS_SETTINGS_PAGE_CURRENCY = "strings.settings_page_currency",
								STRINGS_SETTINGS_PAGE_LANGUAGE = "strings.settings_page_language",
								STRINGS_SETTINGS_PAGE_AUTO = "strings.settings_page_auto",
								STRINGS_SETTINGS_PAGE_ENGLISH = "strings.settings_page_english",
								STRINGS_SETTINGS_PAGE_GERMAN = "strings.settings_page_german",
								STRINGS_SETTINGS_PAGE_NOTIFICATION_TITLE = "strings.settings_page_notification_title",
								STRINGS_SETTINGS_PAGE_NOTIFICATION_TEXT = "strings.settings_page_notification_text",
								STRINGS_SETTINGS_PAGE_NOTIFICATION_TEXT2 = "strings.settings_page_notification_text2";
	/**
	 * About pages split into numbered parts. The general about page has PART1 to PART4. The
	 * packages about page has PART1 to PART4 plus a PART2_BREAK key,
	 * "strings.packages_about_page_part2_break". Judging by its name it falls between parts two
	 * and three, but the order in which parts are shown is not fixed by anything in this class.
	 */
	public static final String STRINGS_ABOUT_PAGE_PART1 = "strings.about_page_part1",
								STRINGS_ABOUT_PAGE_PART2 = "strings.about_page_part2",
								STRINGS_ABOUT_PAGE_PART3 = "strings.about_page_part3",
								STRINGS_ABOUT_PAGE_PART4 = "strings.about_page_part4",
								STRINGS_PACKAGES_ABOUT_PAGE_PART1 = "strings.packages_about_page_part1",
								STRINGS_PACKAGES_ABOUT_PAGE_PART2 = "strings.packages_about_page_part2",
								STRINGS_PACKAGES_ABOUT_PAGE_PART2_BREAK = "strings.packages_about_page_part2_break",
								STRINGS_PACKAGES_ABOUT_PAGE_PART3 = "strings.packages_about_page_part3",
								STRINGS_PACKAGES_ABOUT_PAGE_PART4 = "strings.packages_about_page_part4";
	/**
	 * Last declaration in the class. It holds packages about page headings and the email key, the
	 * general about page email and rate button keys, then a crash toast key and the no-result key
	 * for search. The closing semicolon stands on its own line after
	 * STRINGS_SEARCHABLE_ACTIVITY_NORESULT. A key added at the end therefore needs a comma after
	 * that field and the new entry placed before the semicolon, or the statement will not compile.
	 */
	public static final String STRINGS_PACKAGES_ABOUT_PAGE_EMAIL = "strings.packages_about_page_email",
								STRINGS_PACKAGES_ABOUT_PAGE_REQUESTING_NEW_COCKTAILS = "strings.packages_about_page_requesting_new_cocktails",
								STRINGS_PACKAGES_ABOUT_PAGE_INSTALLING_PACKAGES = "strings.packages_about_page_installing_packages",
								STRINGS_PACKAGES_ABOUT_PAGE_DEACTIVATING_PACKAGES = "strings.packages_about_page_deactivating_packages",
								STRINGS_ABOUT_PAGE_EMAIL = "strings.about_page_email",
								STRINGS_ABOUT_PAGE_RATE_BUTTON = "strings.about_page_rate_button",
								// crash handling
								STRINGS_CRASH_TOAST_TEXT = "strings.crash_toast_text",
								STRINGS_SEARCHABLE_ACTIVITY_NORESULT = "strings.searchable_activity_noresult"
								;
}
