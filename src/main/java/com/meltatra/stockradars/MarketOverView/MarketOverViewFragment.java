/*
 * Builds a horizontal pager of five market summary pages plus a world view page, with a row of dot
 * indicators that follows the current page. onCreateView creates the pages and dots, hooks the
 * page switch listener and asks the API to pull market data. onResume and onPause attach and
 * detach each market page's model listeners, which also starts or stops their chart refresh cycle.
 */
package com.meltatra.stockradars.MarketOverView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.MarketOverView.World.WorldView;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.HorizontalPager;

import timber.log.Timber;

public class MarketOverViewFragment extends Fragment {
    HorizontalPager realViewSwitcher;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Must equal the number of pages added in onCreateView (six), because the switch listener
     * indexes dots by page number.
     */
    private int dotsCount = 6;
    private TextView[] dots;

    LinearLayout dotsLayout;
    private String mParam1;
    private String mParam2;

    /**
     * Arguments go into a Bundle so they survive fragment re-creation and are read back in
     * onCreate.
     */
    public static MarketOverViewFragment newInstance(String param1, String param2) {
        MarketOverViewFragment fragment = new MarketOverViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Timber.e("onCreate", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_market_over_view, container, false);
        realViewSwitcher = (HorizontalPager) v.findViewById(R.id.real_view_switcher);
        createDots(v);
        // Pages 0 to 4 take the first five codes in order; page 5 is a WorldView instead of a
        // market code.
        String[] markets = {"SET", "SET50", "SET100", "SETHD", "SETCLMV", "sSET", "MAI"};
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                WorldView worldView = new WorldView(getActivity());
                worldView.setGravity(Gravity.CENTER);
                realViewSwitcher.addView(worldView);
            } else {
                MarketOverView marketView = new MarketOverView(getActivity(), markets[i]);
                marketView.setGravity(Gravity.CENTER);
                realViewSwitcher.addView(marketView);
            }
        }
        realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
        StockRadarsAPI.INSTANCE.pullMarket();
        Timber.e("onCreateView", "onCreateView");
        return v;
    }

    /**
     * Resets every dot to dark grey, then highlights the dot for the new page. The screen index
     * must be below dotsCount or the array access throws.
     */
    private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {

        @Override
        public void onScreenSwitched(int screen) {

            for (int i = 0; i < dotsCount; i++) {
                dots[i].setTextColor(Color.DKGRAY);
            }

            dots[screen].setTextColor(getResources().getColor(R.color.boulder));
        }
    };

    /**
     * Adds one single-character TextView per page to the indicator row, with 1 px side margins.
     */
    public void createDots(View view) {
        dotsLayout = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        dots = new TextView[dotsCount];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 0, 1, 0);

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(20);
            dots[i].setGravity(Gravity.CENTER);
            dots[i].setLayoutParams(params);
            dots[i].setTextColor(Color.DKGRAY);

            dotsLayout.addView(dots[i]);
        }

        // The first dot starts highlighted and stays so until the switch listener first fires.
        dots[0].setTextColor(getResources().getColor(R.color.boulder));
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.e("onPause", "onPause");
        // Only children 0 to 4 are cast, since child 5 is the WorldView. Removing listeners also
        // cancels each page's chart countdown.
        for (int i = 0; i < 5; i++) {
            ((MarketOverView) realViewSwitcher.getChildAt(i)).removePropertyChangeListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("onResume", "onResume");
        // Each resume re-adds the listeners removed in the matching pause, so registrations stay
        // balanced across the fragment lifecycle.
        for (int i = 0; i < 5; i++) {
            ((MarketOverView) realViewSwitcher.getChildAt(i)).addPropertyChangeListner();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.e("onStart", "onStart");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.e("onDetach", "onDetach");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Timber.e("onAttach", "onAttach");
    }
}
