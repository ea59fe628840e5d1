package hu.garvetro.cflow.activitites;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hu.garvetro.cflow.AppTestBase;
import hu.garvetro.cflow.R;

/** The cocktail screens' tests: they start where the program does and follow what it starts. */
public abstract class CocktailScreens extends AppTestBase {
    private static ActivityController<?> front;

    /** The visible texts of a view tree, each followed by '|'. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    public static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog or bottom sheet on top. */
    public static String sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** The view in that tree that shows the text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view showing the text, or the nearest clickable parent of it. */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        waitFor(() -> true);
    }

    /** Starts an activity as the one in front; the one before it goes to the back (stopped). */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (front != null) front.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        front = controller;
        return controller.get();
    }

    @Before
    public void nothingInFront() {
        front = null;
    }

    public static MainActivity main() {
        loaded();
        return start(MainActivity.class, new Intent());
    }

    /** The main screen's Assistant tab, then the activity that its row with that id opens. */
    public static <T extends Activity> T assistant(int row) throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.navigation_assistant).performClick();
        waitFor(() -> main.findViewById(row) != null);
        return open(main, row);
    }

    /** Starts the activity that the given one asked for last, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Clicks the view with that id in the activity, then starts what it asked for. */
    public static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return follow(from);
    }

    /** The item view at that position of a RecyclerView, after a layout pass. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
