/*
 * Builds a display Screen for a content key by parsing a JSON template kept in AppDataStore and
 * filling it from the matching cocktail or glossary record. For a cocktail, the screen gets its
 * title and images, and each template widget is picked by its key and filled from the cocktail's
 * parsed ingredients, garnishes, preparation steps, tips or fact-sheet values, with texts taken
 * through LocalizedStrings. A glossary entry fills only the first widget's title and content
 * items. Both branches read the shared AppDataStore and LocalizedStrings singletons, and a missing
 * record or template yields null.
 */
package app.cocktail.content;

import android.util.Log;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.cocktail.response.ContentItem;
import app.cocktail.response.Screen;
import app.cocktail.response.TextItem;
import app.cocktail.response.Widget;
import app.model.Cocktail;
import app.model.GrammarEntry;
import app.model.GrammarRule;
import app.model.GrammarWord;
import app.model.InfoItem;
import app.model.Ingredient;
import app.model.IngredientQuantity;

import java.util.ArrayList;
import java.util.List;

public class ContentLoader {
    public static ContentLoader instance;
    /**
     * Parses the stored template text into a new Screen on each call, so filling widgets never
     * changes the template held in AppDataStore.
     */
    public Gson gson = new Gson();

    /**
     * Picks the branch by key prefix: cocktail_ keys read the cocktails map, glossary_ keys read
     * the tips map, and any other key returns null.
     */
    public Screen loadContent(String contentKey) {

        // Load cocktail data
        if (contentKey.startsWith("cocktail_")) {
            // Load model and template
            Cocktail cocktailModel = AppDataStore.getInstance().cocktails.get(contentKey);
            // A key with no cocktail record returns null before any template is parsed.
            if (cocktailModel == null) {
                // Message is built but not used
                new StringBuilder("COCKTAIL MODEL IS NULL ").append(contentKey).toString();
                return null;
            }

            // Without the cocktail template there is nothing to fill, so a warning goes to the
            // Crashlytics log and null is returned.
            if (AppDataStore.getInstance().templates.get("cocktail") == null) {
                Crashlytics.log(Log.WARN, "MockApi", "Cocktail Descriptor not found");
                return null;
            }
            Screen cocktailScreen = gson.fromJson(AppDataStore.getInstance().templates.get("cocktail").json, Screen.class);

            // Map model to template
            cocktailScreen.title = (cocktailModel.name);
            cocktailScreen.backgroundImage = (cocktailModel.backgroundImageUrl);
            cocktailScreen.heroImage = (cocktailModel.imageUrl);

            // Widgets with a null or unmatched key come back exactly as the template defined them;
            // matched widgets get new items appended after any the template holds, except
            // factSheet, whose items are edited in place.
            for (Widget widget : cocktailScreen.cf_api_widgets) {

                // Map ingredient section
                if (widget.key != null && widget.key.equals("cocktailIngredients")) {
                    // Adds one IngredientItem per parsed ingredient in recipe order, and attaches
                    // the quantities whether or not an ingredient record exists.
                    for (IngredientQuantity qi : cocktailModel.parsedIngredients) {

                        // Load Data
                        Ingredient ingredientModel = AppDataStore.getInstance().ingredients.get(qi.ingredientKey);
                        ContentItem cardItem = new ContentItem();

                        cardItem.type = "IngredientItem";
                        // Map to template
                        if (ingredientModel != null) {
                            cardItem.title = (LocalizedStrings.getInstance().getSingular(ingredientModel.nameKey));
                            cardItem.text = (LocalizedStrings.getInstance().getSingular(ingredientModel.ingredientShortNoteKey));
                        }
                        else {
                            // With no ingredient record, the title falls back to the localized
                            // ingredient key and the text keeps its empty default.
                            cardItem.title = (LocalizedStrings.getInstance().getSingular(qi.ingredientKey));
                        }
                        cardItem.infoURI = (qi.ingredientKey);
                        cardItem.cocktailQuantitiesModel = (qi.quantities);

                        // Add item to list
                        widget.contentListItems.add(cardItem);
                    }
                    for (IngredientQuantity qi : cocktailModel.parsedGarnishes) {

                        // Load Data
                        Ingredient ingredientModel = AppDataStore.getInstance().ingredients.get(qi.ingredientKey);
                        ContentItem cardItem = new ContentItem();

                        cardItem.type = "GarnishItem";
                        // Map to template
                        if (ingredientModel != null) {
                            cardItem.title = (LocalizedStrings.getInstance().getSingular(ingredientModel.nameKey));
                            cardItem.text = (LocalizedStrings.getInstance().getSingular(ingredientModel.ingredientShortNoteKey));

                            // The quantity type picks the content: null or quantity_(ice) gives an
                            // empty string, quantity_(grate) gives (to grate), and any other type
                            // attaches the quantities instead. A garnish without an ingredient
                            // record gets neither.
                            if (qi.quantityType == null)
                                cardItem.content = ("");
                            else if (qi.quantityType.equals("quantity_(ice)")) {
                                cardItem.content = ("");
                            } else if (qi.quantityType.equals("quantity_(grate)")) {
                                cardItem.content = ("(to grate)");
                            } else {
                                cardItem.cocktailQuantitiesModel = (qi.quantities);
                            }
                        } else {
                            cardItem.title = (LocalizedStrings.getInstance().getSingular(qi.ingredientKey));
                        }

                        cardItem.infoURI = (qi.ingredientKey);

                        // Add item to list
                        widget.contentListItems.add(cardItem);
                    }
                }
                // Wrap list with equipment
                else if (widget.key != null && widget.key.equals("equipments")) {
                    // The equipment widget gets one empty WrapList item and takes no data from the
                    // cocktail.
                    ContentItem cardItem = new ContentItem();
                    cardItem.type = "WrapList";
                    // Add item to list
                    widget.contentListItems.add(cardItem);
                }

                // Map preparation section
                else if (widget.key != null && widget.key.equals("preparationSteps")) {
                    // The counter is incremented before use, so the first step is titled #1.
                    int i = 0;
                    for (GrammarRule gm : cocktailModel.parsedPreparationSteps) {

                        // Load Data
                        i++;
                        ContentItem cardItem = new ContentItem();

                        // Map to template
                        cardItem.title = ("#" + i);
                        cardItem.type = "WrapItems";
                        cardItem.items = new ArrayList<>();
                        // The entry is looked up by the localized string of the step's grammar
                        // key, not by the raw key. If nothing matches, the step is still added
                        // with its number and an empty word list.
                        GrammarEntry parsedGrammar = AppDataStore.getInstance().grammarEntries.get(LocalizedStrings.getInstance().getLocalizedString(gm.grammarKey));
                        if (parsedGrammar != null) {
                            // A word with a text key becomes its localized text. A word without
                            // one is replaced by every key of the step's chosen group, in order.
                            for (GrammarWord word : parsedGrammar.parsedWords) {
                                if (word.textKey != null) {
                                    cardItem.items.add(new TextItem(LocalizedStrings.getInstance().getSingular(word.textKey)));
                                } else {
                                    // groupId 1 selects group1, and any other value selects
                                    // group2.
                                    List<String> list = word.groupId == 1 ? gm.group1 : gm.group2;
                                    for (String grammarKey : list) {
                                        // Keys starting with ingredient_ or garnish_ carry the
                                        // fixed color string, and other keys get no color.
                                        if (grammarKey.startsWith("ingredient_") || grammarKey.startsWith("garnish_")) {
                                            cardItem.items.add(new TextItem(LocalizedStrings.getInstance().getSingular(grammarKey), "ffffffff"));
                                        } else {
                                            cardItem.items.add(new TextItem(LocalizedStrings.getInstance().getSingular(grammarKey)));
                                        }
                                    }
                                }
                            }
                        } else {
                            new StringBuilder("GrammarModel is null ").append(gm.grammarKey).toString();
                        }

                        // Add item to list
                        widget.contentListItems.add(cardItem);
                    }
                }
                // Map tips section
                else if (widget.key != null && widget.key.equals("tips")) {
                    // Tips use the same map as glossary entries, and a tip key with no record is
                    // skipped.
                    for (String tipKey : cocktailModel.parsedTips) {

                        // Load Data
                        InfoItem tipModel = (InfoItem) AppDataStore.getInstance().getTips().get(tipKey);
                        if (tipModel != null) {
                            ContentItem cardItem = new ContentItem();
                            cardItem.type = "TwoLineTextWithImage";
                            // Map to template
                            cardItem.title = (LocalizedStrings.getInstance().getSingular(tipModel.titleKey));
                            cardItem.content = (LocalizedStrings.getInstance().getSingular(tipModel.contentKey));
                            cardItem.infoURI = (tipModel.infoUri);
                            cardItem.imageUrl = (tipModel.imageUrl);

                            // Add item to list
                            widget.contentListItems.add(cardItem);
                        }
                    }
                }
                // Map fact sheet section
                else if (widget.key != null && widget.key.equals("factSheet")) {
                    for (ContentItem contentItem : widget.contentListItems) {
                        // Template items are switched on their key, and keys not listed here are
                        // left unchanged.
                        switch (contentItem.key) {
                            case "strength":
                                // For example, alcoholPercentage 15 gives 15% followed by the
                                // localized strength label in parentheses.
                                contentItem.text = (cocktailModel.alcoholPercentage + "% (" + LocalizedStrings.getInstance().getStrengthLabel(cocktailModel.strength) + ")");
                                break;
                            case "origin":
                                StringBuilder text = new StringBuilder();
                                if (!TextUtils.isEmpty(cocktailModel.creator)) {
                                    text.append(cocktailModel.creator).append(", ");
                                }
                                if (!TextUtils.isEmpty(cocktailModel.originCountryKey)) {
                                    text.append(LocalizedStrings.getInstance().getSingular(cocktailModel.originCountryKey)).append(", ");
                                }
                                if (!TextUtils.isEmpty(cocktailModel.originDate)) {

                                    String date = cocktailModel.originDate;
                                    // Only the first qualifier found is handled, around before
                                    // early. For around 1900 the word is removed, leaving " 1900"
                                    // with its leading space, and that remainder is formatted with
                                    // ui_around.
                                    if (date.contains("around")) {
                                        date = date.replace("around", "");
                                        date = LocalizedStrings.getInstance().getFormatted("ui_around", date);
                                    } else if (date.contains("early")) {
                                        date = date.replace("early", "");
                                        date = LocalizedStrings.getInstance().getFormatted("ui_early", date);
                                    }
                                    text.append(date).append(", ");
                                }

                                // Drops the trailing comma and space, so country France and date
                                // 1920 give "France, 1920". When every part is empty, delete(-2,
                                // 0) throws, the exception is logged, and the item keeps its
                                // earlier text.
                                try {
                                    contentItem.text = text.delete(text.length() - 2, text.length()).toString();
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                                break;
                            case "source":
                                contentItem.text = (cocktailModel.key);
                                break;

                            case "ingredients":
                                // Replaces any template items with one TextItem per parsed
                                // ingredient, holding only its key.
                                contentItem.items = new ArrayList<>();

                                for (IngredientQuantity qi : cocktailModel.parsedIngredients) {
                                    TextItem model = new TextItem();
                                    model.key = qi.ingredientKey;
                                    // The four ice keys are left out of the fact sheet but still
                                    // appear in the ingredient widget.
                                    if (!model.key.equals("ingredient_ice_cubes") && !qi.ingredientKey.equals("ingredient_smashed_ice") && !qi.ingredientKey.equals("ingredient_crushed_ice") && !qi.ingredientKey.equals("ingredient_ice")) {
                                        contentItem.items.add(model);
                                    }
                                }
                                break;
                            case "difficulty":
                                contentItem.text = (LocalizedStrings.getInstance().getSingular(cocktailModel.difficulty));
                                break;
                        }
                    }
                }
            }
            return cocktailScreen;
        } else if (contentKey.startsWith("glossary_")) {
            // A glossary key with no entry falls through to the final null.
            InfoItem glossaryModel = (InfoItem) AppDataStore.getInstance().getTips().get(contentKey);
            if (glossaryModel != null) {
                if (AppDataStore.getInstance().templates.get("glossary") == null) {
                    return null;
                }
                Screen glossaryScreen = gson.fromJson(AppDataStore.getInstance().templates.get("glossary").json, Screen.class);

                // Only the first widget is filled: an item keyed title gets the localized entry
                // key as its title, and an item keyed content gets the localized content key as
                // its text.
                for (ContentItem item : glossaryScreen.cf_api_widgets.get(0).contentListItems) {
                    if (item.key.equals("title")) {
                        item.title = (LocalizedStrings.getInstance().getSingular(glossaryModel.key));
                    } else if (item.key.equals("content")) {
                        item.text = (LocalizedStrings.getInstance().getSingular(glossaryModel.contentKey));
                    }
                }
                return glossaryScreen;
            }
        }
        // Reached for any other prefix and for glossary keys without an entry.
        return null;
    }
}
