/*
 * Fills a bottom sheet for a target key after logging the navigation. Ingredient keys produce an
 * image, a title and subtitle header, and a column of fact cards. They also produce an optional
 * note paragraph, and the shared store's pendingKeys set is replaced with the cocktails that use
 * the ingredient. Any other key is looked up among already loaded pages, and the first widget's
 * Header and Paragraph items are rendered with the overview hidden. Views are only ever added,
 * never cleared, so each call stacks onto the current content.
 */
package app.cocktail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.cocktail.response.ContentItem;
import app.cocktail.response.Screen;
import app.cocktail.response.Widget;
import app.model.Cocktail;
import app.model.Ingredient;
import app.model.IngredientQuantity;

import com.squareup.picasso.Picasso;
import common.util.text.format.StringFormatter;
import hu.garvetro.cflow.R;

import java.util.HashSet;

public class IngredientBottomSheet extends LinearLayout {

  /**
   * Kept for reading dimensions and for giving Picasso a context.
   */
  public Context context;
  public LinearLayout contentLayout;
  public RelativeLayout overviewLayout;
  public LinearLayout factsLayout;
  public ImageView imageView;

  public IngredientBottomSheet(Context context) {
    super(context);
    this.context = context;
    inflate(getContext(), R.layout.component_bottom_sheet, this);
    contentLayout = (LinearLayout) findViewById(R.id.bottom_sheet_layout);
    overviewLayout = (RelativeLayout) findViewById(R.id.ingredient_overview_layout);
    factsLayout = (LinearLayout) findViewById(R.id.ingredient_facts_layout);
    imageView = (ImageView) findViewById(R.id.ingredient_iv);
  }

  /**
   * from names the source screen for analytics. toPage is either an ingredient key or the key of a
   * page already held in the store.
   */
  public void show(String from, String toPage) {
    String message = "Show BottomSheet " + toPage;
    AnalyticsTracker.getInstance().logNavigation("navigation_bottom_sheet", from, toPage, "", "");
    // This is a substring test, so the marker may appear anywhere in the key, not only at its
    // start.
    boolean isIngredient = toPage.contains("ingredient_");
    if (isIngredient) {
      final Ingredient ingredient = AppDataStore.getInstance().ingredients.get(toPage);
      // For an unknown ingredient key the navigation has already been logged, but nothing is added
      // to the sheet.
      if (ingredient == null)
        return;
      String imageURL = "";
      // Short images get an explicit size built from the short-image height dimension for both
      // sides, and request the resized URL with argument 8. Other images keep their layout size
      // and use argument 7.
      if (ingredient.hasShortImage) {
        int height = (int) context.getResources().getDimension(R.dimen.bottom_sheet_short_image_height);
        int width = (int) context.getResources().getDimension(R.dimen.bottom_sheet_short_image_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        imageURL = AppDataStore.getInstance().getResizedImageUrl(8, ingredient.imageUrl);
      } else {
        imageURL = AppDataStore.getInstance().getResizedImageUrl(7, ingredient.imageUrl);
      }
      // An empty URL skips Picasso, so the image view keeps whatever it showed before.
      if (!TextUtils.isEmpty(imageURL)) {
        Picasso.with(context).load(imageURL).into(imageView, null);
      }

      // A new header is created on every call; the subtitle is hidden when the localized overview
      // text is empty.
      HeaderWithSubtitleView headerView = new HeaderWithSubtitleView(getContext());
      String title = LocalizedStrings.getInstance().getSingular(ingredient.key);
      String subtitle = LocalizedStrings.getInstance().getSingular(ingredient.overviewKey);
      headerView.titleView.setText(title);
      if (TextUtils.isEmpty(subtitle)) {
        headerView.subtitleView.setVisibility(GONE);
      } else {
        headerView.subtitleView.setText(subtitle);
      }
      // Index 0 puts the header above anything already in the content layout.
      contentLayout.addView(headerView, 0);

      // Cocktails match when they use the ingredient directly, through its parent or base, or as a replacement
      AppDataStore.getInstance().pendingKeys = new HashSet<>();
      // pendingKeys is a set, so a cocktail matched by several ingredients or garnishes is counted
      // only once. The set belongs to the shared store and always describes the last ingredient
      // shown.
      for (Cocktail cocktail : AppDataStore.getInstance().cocktails.values()) {
        for (IngredientQuantity ingredientQuantity : cocktail.parsedIngredients) {
          // The order of checks is exact key first. Then, if the used ingredient is known, its
          // parent or base ingredient is checked. Its replacements are searched only when neither
          // of those matches.
          if (ingredientQuantity.ingredientKey.equals(ingredient.key)) {
            StringFormatter.newBuilder("INGREDIENT FOUND! ").append(ingredient.key).append("  ").append(cocktail.name).toString();
            AppDataStore.getInstance().pendingKeys.add(cocktail.key);
          } else if (AppDataStore.getInstance().ingredients.get(ingredientQuantity.ingredientKey) != null) {
            // Both parent and base are dereferenced without null checks, so every known ingredient
            // must have both fields set.
            if (AppDataStore.getInstance().ingredients.get(ingredientQuantity.ingredientKey).ingredientParent.equals(ingredient.key) || AppDataStore.getInstance().ingredients.get(ingredientQuantity.ingredientKey).baseIngredient.equals(ingredient.key)) {
              StringFormatter.newBuilder("INGREDIENT FOUND! ").append(ingredient.key).append("  ").append(cocktail.name).toString();
              AppDataStore.getInstance().pendingKeys.add(cocktail.key);
            } else {
              for (String key : AppDataStore.getInstance().ingredients.get(ingredientQuantity.ingredientKey).parsedReplacements) {
                if (key.equals(ingredient.key))
                  AppDataStore.getInstance().pendingKeys.add(cocktail.key);
              }
            }
          }
        }

        // Garnishes match only by exact key or by their base ingredient; parent and replacements
        // are not consulted for garnishes.
        for (IngredientQuantity garnish : cocktail.parsedGarnishes) {
          if (garnish.ingredientKey.equals(ingredient.key)) {
            StringFormatter.newBuilder("GARNISH FOUND! ").append(ingredient.key).append("  ").append(cocktail.name).toString();
            AppDataStore.getInstance().pendingKeys.add(cocktail.key);
          } else if (AppDataStore.getInstance().ingredients.get(garnish.ingredientKey) != null) {
            if (AppDataStore.getInstance().ingredients.get(garnish.ingredientKey).baseIngredient.equals(ingredient.key)) {
              StringFormatter.newBuilder("GARNISH FOUND! ").append(ingredient.key).append("  ").append(cocktail.name).toString();
              AppDataStore.getInstance().pendingKeys.add(cocktail.key);
            }
          }
        }
      }
      StringFormatter.newBuilder("++++++++++++++++++ ").append(ingredient.key).append(" ").append(AppDataStore.getInstance().pendingKeys.size()).append(" ").append(AppDataStore.getInstance().pendingKeys.size()).toString();
      // Counts the fact cards so that the last one added can be recognized
      int cardCount = 0;
      // Each condition here mirrors one of the card blocks below. A card type added or removed in
      // only one place moves the last-card flag to the wrong card.
      if (AppDataStore.getInstance().pendingKeys.size() > 0)
        cardCount++;
      if (!TextUtils.isEmpty(ingredient.strength))
        cardCount++;
      if (!TextUtils.isEmpty(ingredient.originPlaceKey))
        cardCount++;
      if (!TextUtils.isEmpty(ingredient.aged))
        cardCount++;
      if (!TextUtils.isEmpty(ingredient.averagePrice))
        cardCount++;

      if (AppDataStore.getInstance().pendingKeys.size() > 0) {
        TwoRowCardWidget twoRowCardWidget = new TwoRowCardWidget(getContext());
        ContentItem contentItem = new ContentItem();
        contentItem.title = "ui_my_bar_cocktails";
        contentItem.text = LocalizedStrings.getInstance().getCountLabel("ui_used_in_cocktails", AppDataStore.getInstance().pendingKeys.size());
        // The cocktails card navigates to a key built from the prefix and the ingredient key, and
        // its text is a count label for the number of matched cocktails.
        contentItem.navigationURI = StringFormatter.newBuilder("cocktails_per_ingredient_").append(ingredient.key).toString();
        // The pre-decrement makes the flag true only for the final card. With three cards the
        // counter goes 3 to 2, 2 to 1 and 1 to 0, so only the third bind receives true.
        twoRowCardWidget.bind(contentItem, --cardCount == 0, "bottomSheet");
        factsLayout.addView(twoRowCardWidget);
      }
      if (!TextUtils.isEmpty(ingredient.strength)) {
        TwoRowCardWidget twoRowCardWidget = new TwoRowCardWidget(getContext());
        ContentItem contentItem = new ContentItem();
        contentItem.title = "ui_strength";
        // Only the exact string "0" shows the non-alcoholic label. Any other value goes through
        // the strength label and gets a percent sign appended, so "40" shows that label followed
        // by "%".
        if (ingredient.strength.equals("0")) {
          contentItem.text = LocalizedStrings.getInstance().getSingular("web_tag_strength_nonalcoholic");
        } else {
          contentItem.text = LocalizedStrings.getInstance().getStrengthLabel(ingredient.strength) + "%";
        }
        twoRowCardWidget.bind(contentItem, --cardCount == 0, "bottomSheet");
        factsLayout.addView(twoRowCardWidget);
      }
      if (!TextUtils.isEmpty(ingredient.originPlaceKey)) {
        TwoRowCardWidget twoRowCardWidget = new TwoRowCardWidget(getContext());
        ContentItem contentItem = new ContentItem();
        contentItem.title = "ui_origin";
        contentItem.text = LocalizedStrings.getInstance().getSingular(ingredient.originPlaceKey);
        twoRowCardWidget.bind(contentItem, --cardCount == 0, "bottomSheet");
        factsLayout.addView(twoRowCardWidget);
      }
      if (!TextUtils.isEmpty(ingredient.aged)) {
        TwoRowCardWidget twoRowCardWidget = new TwoRowCardWidget(getContext());
        ContentItem contentItem = new ContentItem();
        contentItem.title = "Aged";
        // Aged and average price are shown as raw field text under literal titles, without
        // localization.
        contentItem.text = ingredient.aged;
        twoRowCardWidget.bind(contentItem, --cardCount == 0, "bottomSheet");
        factsLayout.addView(twoRowCardWidget);
      }
      if (!TextUtils.isEmpty(ingredient.averagePrice)) {
        TwoRowCardWidget twoRowCardWidget = new TwoRowCardWidget(getContext());
        ContentItem contentItem = new ContentItem();
        contentItem.title = "Average Price";
        contentItem.text = ingredient.averagePrice;
        twoRowCardWidget.bind(contentItem, --cardCount == 0, "bottomSheet");
        factsLayout.addView(twoRowCardWidget);
      }

      if (!TextUtils.isEmpty(ingredient.ingredientNoteKey)) {
        ParagraphCardWidget paragraphCardWidget = new ParagraphCardWidget(getContext());
        // The note goes into the content layout below the header, not among the fact cards, and
        // has an empty title.
        paragraphCardWidget.bind("", LocalizedStrings.getInstance().getSingular(ingredient.ingredientNoteKey), true);
        contentLayout.addView(paragraphCardWidget);
      }
    } else {

      // Only pages already in the loaded-pages map are rendered. Nothing is fetched here, so a
      // missing page leaves the sheet unchanged apart from the logged navigation.
      Screen page = AppDataStore.getInstance().loadedPages.get(toPage);
      if (page != null) {
        Widget widget = page.cf_api_widgets.get(0);
        // Page content has no ingredient image, so the overview block is hidden.
        overviewLayout.setVisibility(GONE);
        for (ContentItem itemJSON : widget.contentListItems) {
          String parsedType = itemJSON.type;
          // Only Header and Paragraph items produce views; every other type is skipped.
          switch (parsedType) {
            case "Header":
              HeaderItemView headerItemView = new HeaderItemView(getContext());
              // Headers here get no divider, and their help-link clicks report bottomSheet as the
              // navigation source.
              headerItemView.bind(itemJSON, false, "bottomSheet");
              contentLayout.addView(headerItemView);
              break;
            case "Paragraph":
              final ParagraphCardWidget paragraphCardWidget = new ParagraphCardWidget(getContext());
              paragraphCardWidget.bind("", itemJSON.text, true);
              contentLayout.addView(paragraphCardWidget);
              break;
            default:
              break;
          }
        }
      } else {
        StringFormatter.concat("Page is null, toPage: ", toPage);
      }

    }
  }
}
