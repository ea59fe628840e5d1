/*
 * Gson model for one piece of text within a content item, with optional key, name, unit, quantity,
 * type and color. ContentLoader sets text and color through the constructors for preparation
 * steps, and sets only the key for fact-sheet ingredients.
 */
package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

public class TextItem {
    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    @SerializedName("unit")
    public String unit;

    @SerializedName("quantity")
    public Double quantity;

    @SerializedName("type")
    public String type;

    @SerializedName("text")
    public String text;

    @SerializedName("color")
    public String color;

    public TextItem() {
    }

    public TextItem(String text) {
        this.text = text;
    }

    public TextItem(String text, String color) {
        this.text = text;
        this.color = color;
    }
}
