/*
 * Holds one toggle's id, icon, label and checked flag; the constructor never sets checked, so it
 * starts false.
 */
package app.ui.toggle;

import android.graphics.drawable.Drawable;

/**
 * Toggle item model
 */
public class ToggleItem {

    public int id;
    public Drawable icon;
    public CharSequence label;
    public boolean checked;

    public ToggleItem(int id, Drawable drawable, CharSequence label) {
        // Zero ids are rejected.
        if(id == 0) {
            throw new IllegalArgumentException("Toggle must have a non-zero id");
        }
        this.id = id;
        this.icon = drawable;
        this.label = label;
    }
}
