/*
 * Reads the TextView's line count, which is 0 before layout. When the text has wrapped to exactly
 * two lines, it pins both min and max lines at 2. One, three or more lines change nothing.
 */
package app.listeners;

import android.widget.TextView;

import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;

public class MyCocktailPreparationsTextLinesRunnable implements Runnable
{
    private final TextView textView;

    public MyCocktailPreparationsTextLinesRunnable(MyCocktailPreparationsActivity activity, TextView textView)
    {
        this.textView = textView;
    }

    @Override
    public void run()
    {
        int lineCount = textView.getLineCount();

        if (lineCount == 2) {
            textView.setMinLines(2);
            textView.setMaxLines(2);
        }
    }
}
