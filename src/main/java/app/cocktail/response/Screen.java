package app.cocktail.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class represents a screen loaded from a JSON template. It holds a list of widgets whose
 * content is filled in after the template is loaded.
 */
public class Screen {

    /**
     * Heading title of the screen
     */
    @SerializedName("title")
    public String title;

    /**
     * URL of the hero image
     */
    @SerializedName("heroImage")
    public String heroImage;

    /**
     * URL of the background image
     */
    @SerializedName("backgroundImage")
    public String backgroundImage;

    /**
     * List of widgets in the screen
     */
    @SerializedName("widgets")
    public List<Widget> cf_api_widgets;

    /**
     * Text for the preparation button
     */
    @SerializedName("preparationButtonText")
    public String preparationButtonText;
}
