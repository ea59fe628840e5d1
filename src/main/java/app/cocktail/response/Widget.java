package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a screen widget. The widget has a type, which defines
 * the way it is displayed on the screen.
 */
public class Widget {

    /**
     * Key of the widget
     */
    @SerializedName("key")
    public String key;

    /**
     * Associated tab for the widget
     */
    @SerializedName("tab")
    public String tab;

    /**
     * Type of widget
     */
    @SerializedName("type")
    public String type;

    /**
     * List of the content items for this widget
     */
    @SerializedName("items")
    public List<ContentItem> contentListItems = new ArrayList<>();
}
