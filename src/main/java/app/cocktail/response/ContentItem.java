package app.cocktail.response;

import app.model.QuantityUnits;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class holds the content for a cell.
 */
public class ContentItem {

    /**
     * Key associated with the content item
     */
    @SerializedName("key")
    public String key = "";

    /**
     * Type of the content item
     */
    @SerializedName("type")
    public String type;

    /**
     * Title of the content item
     */
    @SerializedName("title")
    public String title;

    /**
     * Text attached to the content item
     */
    @SerializedName("text")
    public String text = "";

    /**
     * Text attached to the content item
     */
    @SerializedName("content")
    public String content = "";

    /**
     * Key of the image associated with this content item
     */
    @SerializedName("image")
    public String image;

    /**
     * URL of the image
     */
    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * Navigation URI to attach to the item click action
     */
    @SerializedName("navigationURI")
    public String navigationURI;

    /**
     * Information URI (if any) to associate with the cell
     */
    @SerializedName("infoURI")
    public String infoURI;

    /**
     * List of text items attached to this content item.
     */
    @SerializedName("items")
    public List<TextItem> items;

    /**
     * Model to hold the ingredient quantity for the cocktail.
     */
    public QuantityUnits cocktailQuantitiesModel;
}
