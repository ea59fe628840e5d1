/*
 * A search suggestion row that FloatingSearchView shows through getBody, which is the title.
 * writeToParcel writes the int and then the five strings in a fixed order, and CREATOR reads them
 * back in the same order through the constructor, so the two must change together.
 */
package search.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * One row of the search suggestions: type 0 or 1 is an ingredient, 3 a cocktail; key is the
 * ingredient or cocktail key, title the shown name.
 */
public class SearchResult implements SearchSuggestion {

    public int type;
    public String key;
    public String title;
    public String subtitle;
    public String color;
    public String imageUrl;

    public SearchResult(int type, String key, String title, String subtitle, String color, String imageUrl) {
        this.type = type;
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
        this.imageUrl = imageUrl;
    }

    @Override
    public String getBody() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: type, key, title, subtitle, color, imageUrl.
        // Swapping two string writes would silently swap those fields.
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(color);
        dest.writeString(imageUrl);
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads line up with the constructor's
            // parameters and with the write order.
            return new SearchResult(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
