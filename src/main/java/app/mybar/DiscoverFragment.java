/*
 * Shows the discover sections in a vertical list and builds its adapter as soon as AppDataStore
 * reports the dictionary as loaded. populateList runs from onCreateView when the data is already
 * there, from the DictionaryLoadedEvent handler while the fragment is started, or from onResume if
 * no adapter exists yet. It hides the progress bar each time. On later resumes, rows 1 and 4 are
 * the only ones rebound, and only when they are on screen.
 */
package app.mybar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.adapters.HomeListAdapter;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.UserSession;
import app.events.DictionaryLoadedEvent;
import app.model.DiscoverSection;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class DiscoverFragment extends Fragment {

    public ProgressBar progressBar;

    public HomeListAdapter discoverAdapter;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_main_discover, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Otherwise the progress bar stays up until the loaded event or a later resume builds the
        // list.
        if (AppDataStore.getInstance().dictionaryLoaded) {
            populateList();
        }

        return view;
    }

    @Subscribe
    public void jsonParsingFinised(DictionaryLoadedEvent dictionaryLoadedEvent) {
        // Delivered only while registered between onStart and onStop; if the event is missed while
        // stopped, the dictionaryLoaded check in onResume covers it.
        populateList();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (discoverAdapter != null) {
            int firstVisibleItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            // Rebinds row 1 only when it lies in the visible range: first 0 and last 3 qualify,
            // first 2 does not. With no laid-out rows both positions are -1, so neither check
            // passes.
            if (lastVisibleItemIndex >= 1 && firstVisibleItemIndex <= 1) {
                discoverAdapter.notifyItemRangeChanged(1, 1);
            }

            if (lastVisibleItemIndex >= 4 && firstVisibleItemIndex <= 4) {
                discoverAdapter.notifyItemRangeChanged(4, 1);
            }
        } else if (AppDataStore.getInstance().dictionaryLoaded) {
            populateList();
        }
    }

    /**
     * Copies discoverSections so the inserted referral card never changes the shared list. The
     * card goes at position 1, or at 0 when there are no sections. A new
     * adapter is built on every call.
     */
    public final void populateList() {

        progressBar.setVisibility(View.GONE);

        ArrayList<DiscoverSection> sections = new ArrayList<>(AppDataStore.getInstance().discoverItems);

        if (UserSession.getInstance().user != null) {
            // The card is skipped only when the stored dismissed key equals the current user's
            // campaignKey, and signed-out sessions never get it.
            if (!UserSession.getInstance().user.campaignKey.equals(AppPreferences.getInstance().getDismissedReferralCard(getContext()))) {
                final DiscoverSection referralSection = new DiscoverSection();
                referralSection.type = "ReferralCard";
                // Math.min keeps the index in range: with 0 sections the card goes at 0, and with
                // 3 sections it goes at 1, between the first and second.
                sections.add(Math.min(1, sections.size()), referralSection);
            }
        }

        discoverAdapter = new HomeListAdapter(getActivity(), sections);
        recyclerView.setAdapter(discoverAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }
}
