/*
 * Hosts the landing timeline fragment on its own screen and relays user actions to it over the
 * default EventBus. onCreate inflates the layout, logs a screen view, wires the back, more and
 * filter controls to onClick, and installs the timeline fragment under the tag "Timeline". The
 * filter screen's choices come back through onActivityResult and are posted as a setFilterTimeline
 * message. The activity is subscribed only between onResume and onPause, so it handles bus
 * messages only while in the foreground.
 */
package com.meltatra.stockradars.Timeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.MarketOverView.LandingPage.MarketOverViewLandingTimeLineFragment;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageA2F;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class TimelineActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared default bus; this activity and the timeline fragment exchange MessageA2F and
     * MessageF2A commands through it, matched by string.
     */
    private EventBus mBus = EventBus.getDefault();

    TypefaceTextView btnMore;
    ImageView imgFilter;
    ImageView btnBack;
    FirebaseAnalytics mFirebaseAnalytics;
    FrameLayout timelineFrame;
    LinearLayout layout_filter;
    /**
     * Passed to startActivityForResult, but onActivityResult branches on resultCode and never
     * checks it.
     */
    private int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);

        Bundle params = getIntent().getExtras();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //Tracking Screen
        Util.trackScreen(this, mFirebaseAnalytics, "Timeline");

        timelineFrame = (FrameLayout)findViewById(R.id.landingTimeline);
        btnMore = (TypefaceTextView)findViewById(R.id.landingMore);
        imgFilter = findViewById(com.ai.market_anyware.scbs.R.id.filterIcon);
        btnBack = findViewById(com.ai.market_anyware.scbs.R.id.close);

        layout_filter = findViewById(R.id.layout_filter);

        btnMore.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        layout_filter.setOnClickListener(this);

        MarketOverViewLandingTimeLineFragment timelineFragment = MarketOverViewLandingTimeLineFragment.newInstance("","");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag must match the one scrollToTop looks up; replace swaps out any fragment already
        // in the frame.
        ft.replace(R.id.landingTimeline, timelineFragment, "Timeline");
        ft.commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A filter result is recognized only by resultCode 1, which is not Activity.RESULT_OK
        // (-1); any other code, including a cancelled filter screen, falls through to the default
        // handling.
        if (resultCode == 1) {
            String setFilterTimeline = data.getStringExtra("setFilterTimeline");
            String setFilterType = data.getStringExtra("setFilterType");

            MessageA2F msg = new MessageA2F();
            msg.setCommand("setFilterTimeline");
            msg.setParam(setFilterTimeline);
            msg.setParam2(setFilterType);

            // Subscribers match on the command string. This activity is not registered until
            // onResume, so it scrolls the list to the top directly.
            mBus.post(msg);
            scrollToTop();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        if ( v == btnBack ) {
            onBackPressed();

        } else if ( v == btnMore ) {
            // The button stays hidden until a LandingShowMoreButton message reaches
            // onEventMainThread(MessageF2A).
            btnMore.setVisibility(View.GONE);

            MessageA2F msg = new MessageA2F();
            msg.setCommand("LandingRefreshData");

            mBus.post(msg);
        } else if ( v == layout_filter || v == imgFilter) {
            startActivityForResult(new Intent(this, NewTimelineFilterActivity.class), requestCode);
        }

    }

    /**
     * EventBus calls this on the main thread for every MessageA2F posted while registered,
     * including ones this activity posts itself.
     */
    public void onEventMainThread(MessageA2F msg) {

        if (msg.getCommand().equals("setFilterTimeline")) {  //Filter
            scrollToTop();

        } else if (msg.getCommand().equals("setPositionTimeline")) {

        }
    }
    private void scrollToTop() {
        // When no fragment holds the tag the result is null, which fails the instanceof check, so
        // the call does nothing.
        Fragment timelineFragment = getSupportFragmentManager().findFragmentByTag("Timeline");
        if (timelineFragment instanceof MarketOverViewLandingTimeLineFragment) {
            ((MarketOverViewLandingTimeLineFragment) timelineFragment).scrollToTop();
        }
    }
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause; registering the same subscriber twice would make
        // EventBus throw.
        mBus.register(this);
    }
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    public void onEventMainThread(MessageF2A msg) {
        if(msg.getCommand().equals("LandingShowMoreButton")) {
            btnMore.setVisibility(View.VISIBLE);
        }
    }
}
