/*
 * Builds the home screen: a login card or a logged-in card, plus six tiles for my bar, favourites,
 * notes, own cocktails, tips and books. Each tile opens its activity and shows a count taken from
 * AppDataStore, and all titles come from LocalizedStrings keys. onCreateView inflates the layout,
 * stores the views that need later updates and fills every counter. onResume and the logout
 * handler then call refreshCounters and updateLoginState. The EventBus subscription is active only
 * between onStart and onStop, so logout events reach the fragment only while it is started.
 */
package app.mybar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.billing.AppPreferences;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.events.LogoutEvent;
import app.model.Cocktail;
import app.mybar.dialog.ProfileDialog;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailBooksActivity;
import hu.garvetro.cflow.activitites.FavouriteCocktailsActivity;
import hu.garvetro.cflow.activitites.LoginActivity;
import hu.garvetro.cflow.activitites.MyBarActivity;
import hu.garvetro.cflow.activitites.MyCocktailsActivity;
import hu.garvetro.cflow.activitites.MyNotesActivity;
import hu.garvetro.cflow.activitites.TipsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment {

	/**
	 * Counters kept as fields so refreshCounters can update them later; the tips and books
	 * counters are locals and are set only when the view is created.
	 */
	public TextView myBarCounter;
    public TextView favouriteCounter;
    public TextView notesCounter;
    public TextView myCocktailsCounter;


    /**
     * updateLoginState shows exactly one of these two layouts, chosen by whether a verified
     * address is stored.
     */
    public RelativeLayout loggedInLayout;
    public RelativeLayout loginLayout;
    public TextView loggedInEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the inflated layout's root to be a ScrollView; any other root type
		// throws ClassCastException here.
		ScrollView view = ( ScrollView ) inflater.inflate(R.layout.fragment_main_assistant, container, false);

        loginLayout = ( RelativeLayout ) view.findViewById(R.id.login_layout);
        CardView loginButton = ( CardView ) view.findViewById(R.id.login_button );
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class );

                getActivity().startActivity(intent);
            }
        });

        TextView loginText = ( TextView ) view.findViewById(R.id.login_text);
        loginText.setText( LocalizedStrings.getInstance().getSingular( "ui_login_or_register_button") );

        loggedInLayout = ( RelativeLayout ) view.findViewById(R.id.logged_in_layout);

        TextView loggedInTitle = ( TextView ) view.findViewById(R.id.logged_in_title);
        loggedInTitle.setText( LocalizedStrings.getInstance().getSingular( "ui_logged_in_as" ) );

        loggedInEmail = ( TextView ) view.findViewById(R.id.logged_in_email);

        // Tapping the logged-in card shows ProfileDialog through the activity's fragment manager
        // under the tag "dialog".
        loggedInLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ProfileDialog dialog = new ProfileDialog();
                dialog.show( getActivity().getSupportFragmentManager(), "dialog" );

            }
        });

        // Must run after loginLayout, loggedInLayout and loggedInEmail are assigned above, because
        // updateLoginState uses all three without null checks.
        updateLoginState();

		RelativeLayout mybarLayout = ( RelativeLayout ) view.findViewById( R.id.my_bar_layout);
		mybarLayout.setOnClickListener( new View.OnClickListener() {
      
            @Override
            public void onClick(View view) {
                Intent myBarIntent = new Intent(getActivity(), MyBarActivity.class );
                getActivity().startActivity(myBarIntent);
            }
        } );

        TextView mybarTitle = ( TextView ) view.findViewById(R.id.my_bar_title);
        mybarTitle.setText( LocalizedStrings.getInstance().getSingular( "ui_my_bar_title" ) );

        TextView mybarDescription = ( TextView ) view.findViewById(R.id.my_bar_description);
        mybarDescription.setText( LocalizedStrings.getInstance().getSingular( "ui_my_bar_headline")  );
        myBarCounter = ( TextView ) view.findViewById(R.id.my_bar_cocktails_counter);
        // Initial value comes from AppDataStore.getAvailableCount(); refreshCounters later writes
        // the same figure.
        myBarCounter.setText( String.valueOf( AppDataStore.getInstance().getAvailableCount() ) );

        RelativeLayout favouriteLayout = ( RelativeLayout ) view.findViewById( R.id.favourite_cocktails_layout);
        favouriteLayout.setOnClickListener( new View.OnClickListener() {
      
            @Override
            public void onClick(View view) {
                Intent favouriteIntent = new Intent(getActivity(), FavouriteCocktailsActivity.class );
                getActivity().startActivity(favouriteIntent);
            }
        } );

        TextView favouriteTitle = ( TextView ) view.findViewById(R.id.favourite_title);
        favouriteTitle.setText( LocalizedStrings.getInstance().getSingular( "ui_favourite_cocktails_title" ) );

        TextView favouriteDescription = ( TextView ) view.findViewById(R.id.favourite_description);
        favouriteDescription.setText( LocalizedStrings.getInstance().getSingular( "ui_favourite_cocktails_headline")  );
        favouriteCounter = ( TextView ) view.findViewById(R.id.favourite_cocktails_counter);
        // The favourites figure is the size of the key set held in AppDataStore, not the stored
        // preference.
        favouriteCounter.setText( String.valueOf( AppDataStore.getInstance().favouriteCocktailKeys.size() ) );

        RelativeLayout notesLayout = ( RelativeLayout ) view.findViewById( R.id.notes_layout);
        notesLayout.setOnClickListener( new View.OnClickListener() {
      
            @Override
            public void onClick(View view) {
                Intent notesIntent = new Intent(getActivity(), MyNotesActivity.class );
                getActivity().startActivity(notesIntent);
            }
        } );

        TextView myNotesTitle = ( TextView ) view.findViewById(R.id.notes_title);
        myNotesTitle.setText( LocalizedStrings.getInstance().getSingular( "ui_my_notes_title" ) );

        TextView myNotesDescription = ( TextView ) view.findViewById(R.id.notes_description);
        myNotesDescription.setText( LocalizedStrings.getInstance().getSingular( "ui_my_notes_headline")  );
        notesCounter = ( TextView ) view.findViewById(R.id.notes_counter);

        // Both totals come from one pass over every cocktail: for three cocktails with 2, 0 and 1
        // notes, of which one is marked own, notes shows 3 and my cocktails shows 1.
        int numberOfNotes = 0;
        int numberOfMyCocktails = 0;

        for( Cocktail cocktail : AppDataStore.getInstance().cocktails.values() )
        {
            if( cocktail.getNotes().size() > 0 )
            {
                numberOfNotes += cocktail.getNotes().size();
            }

            if( cocktail.isOwnCocktail )
            {
                numberOfMyCocktails++;
            }

        }
        notesCounter.setText( String.valueOf( numberOfNotes ) );

        RelativeLayout myCocktailsLayout = ( RelativeLayout ) view.findViewById( R.id.my_cocktails_layout);
        myCocktailsLayout.setOnClickListener( new View.OnClickListener() {
      
            @Override
            public void onClick(View view) {
                Intent myCocktailsIntent = new Intent(getActivity(), MyCocktailsActivity.class );
                getActivity().startActivity(myCocktailsIntent);
            }
        } );

        TextView myCocktailsTitle = ( TextView ) view.findViewById(R.id.my_cocktails_title);
        myCocktailsTitle.setText( LocalizedStrings.getInstance().getSingular( "ui_my_cocktails_title" ) );

        TextView myCocktailsDescription = ( TextView ) view.findViewById(R.id.my_cocktails_description);
        myCocktailsDescription.setText( LocalizedStrings.getInstance().getSingular( "ui_my_cocktails_headline")  );
        myCocktailsCounter = ( TextView ) view.findViewById(R.id.my_cocktails_counter);
        myCocktailsCounter.setText( String.valueOf( numberOfMyCocktails ) );

        RelativeLayout tipsLayout = ( RelativeLayout ) view.findViewById( R.id.tips_layout);
        tipsLayout.setOnClickListener( new View.OnClickListener() {
      
            @Override
            public void onClick(View view) {
                Intent favouriteIntent = new Intent(getActivity(), TipsActivity.class );
                getActivity().startActivity(favouriteIntent);
            }
        } );

        TextView tipsTitle = ( TextView ) view.findViewById(R.id.tips_title);
        tipsTitle.setText( LocalizedStrings.getInstance().getSingular( "ui_tips_title" ) );

        TextView tipsDescription = ( TextView ) view.findViewById(R.id.tips_description);
        tipsDescription.setText( LocalizedStrings.getInstance().getSingular( "ui_tips_headline") );
        TextView tipsCounter = ( TextView ) view.findViewById(R.id.tips_counter);
        // The tips count is fixed at view creation; refreshCounters does not update it.
        tipsCounter.setText( String.valueOf( AppDataStore.getInstance().getTips().size() ) );

        RelativeLayout booksLayout = ( RelativeLayout ) view.findViewById( R.id.books_layout);
        booksLayout.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent favouriteIntent = new Intent(getActivity(), CocktailBooksActivity.class );
                getActivity().startActivity(favouriteIntent);
            }
        } );

        TextView booksTitle = ( TextView ) view.findViewById(R.id.books_title);
        booksTitle.setText( LocalizedStrings.getInstance().getSingular( "ui_books_title" ) );

        TextView booksDescription = ( TextView ) view.findViewById(R.id.books_description);
        booksDescription.setText( LocalizedStrings.getInstance().getSingular( "ui_books_headline") );
        TextView booksCounter = ( TextView ) view.findViewById(R.id.books_counter);
        // Counts the entries returned by getFilteredLinks(); like tips, this count is not
        // refreshed after creation.
        booksCounter.setText( String.valueOf( AppDataStore.getInstance().getFilteredLinks().size() ) );

		return view;
	}

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration pairs with the unregister in onStop; greenrobot EventBus rejects
        // registering an object that has no @Subscribe method, so onUserLogout must stay.
        EventBus.getDefault().register( this );
    }

    @Override
    public void onResume()
    {        
		super.onResume();

        // Recomputes counts and login state each time the fragment becomes visible, so changes
        // made in the activities opened from the tiles show on return.
        refreshCounters();
        updateLoginState();
    }

    @Override
    public void onStop()
    {
        // Unregistering here stops logout events from reaching the fragment once its views are no
        // longer shown.
        EventBus.getDefault().unregister( this );

        super.onStop();
    }

    /*
     * EVENTS
     */

    @Subscribe
    public void onUserLogout( LogoutEvent e )
    {
        // With the default thread mode the handler runs on the thread that posted the event; user
        // data is cleared first so the refreshed counters and login state reflect the reset.
        AppDataStore.getInstance().resetAllUserData();

        updateLoginState();
        refreshCounters();
    }

    /**
     * The null checks let this run before onCreateView has assigned the counters, leaving those
     * views untouched; the notes and own-cocktail totals are recomputed the same way as in
     * onCreateView.
     */
    public final void refreshCounters()
    {
        if( myBarCounter != null )
        {
            myBarCounter.setText(String.valueOf(AppDataStore.getInstance().getAvailableCount()));
        }

        if( favouriteCounter != null )
        {
            favouriteCounter.setText(String.valueOf(AppDataStore.getInstance().favouriteCocktailKeys.size()));
        }

        int numberOfNotes = 0;
        int numberOfMyCocktails = 0;

        for( Cocktail cocktail : AppDataStore.getInstance().cocktails.values() )
        {
            if( cocktail.getNotes().size() > 0 )
            {
                numberOfNotes += cocktail.getNotes().size();
            }

            if( cocktail.isOwnCocktail )
            {
                numberOfMyCocktails++;
            }

        }

        if( notesCounter != null )
        {
            notesCounter.setText( String.valueOf( numberOfNotes ) );
        }

        if( myCocktailsCounter != null )
        {
            myCocktailsCounter.setText( String.valueOf( numberOfMyCocktails ) );
        }
    }

    /**
     * Requires onCreateView to have run, since the layouts and email view are used without null
     * checks.
     */
    public final void updateLoginState()
    {
        String verifiedEmailAddress = AppPreferences.getInstance().getVerifiedEmailAddress(getContext());

        // A null or empty stored address shows the login card; any other value shows the logged-in
        // card with that address.
        if( TextUtils.isEmpty( verifiedEmailAddress ) )
        {
            loginLayout.setVisibility(View.VISIBLE );
            loggedInLayout.setVisibility(View.GONE );
        }
        else
        {
            loginLayout.setVisibility(View.GONE );
            loggedInLayout.setVisibility(View.VISIBLE );
            loggedInEmail.setText( AppPreferences.getInstance().getVerifiedEmailAddress(getContext()) );
        }

    }

}
