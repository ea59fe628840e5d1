/*
 * Shows a titled, vertical list of release notes whose items come from a ReleaseNotesAdapter built
 * with this activity as context.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.adapters.ReleaseNotesAdapter;
import app.billing.LocalizedStrings;

import hu.garvetro.cflow.R;

public class WhatsNewActivity extends AppCompatActivity {

    /**
     * These fields are null until onCreate assigns them.
     */
    public ReleaseNotesAdapter adapter;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whats_new);

        ((TextView) findViewById(R.id.title)).setText(
                LocalizedStrings.getInstance().getSingular("ui_more_updates_button"));

        recyclerView = findViewById(R.id.recycler_view);
        // Vertical and not reversed, so the first item from the adapter is shown at the top.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReleaseNotesAdapter(this);
        recyclerView.setAdapter(adapter);
    }
}
