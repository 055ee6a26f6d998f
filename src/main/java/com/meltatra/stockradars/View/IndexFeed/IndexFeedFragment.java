/*
 * Shows an auto-advancing circular pager of index feed items, with a pulsing icon and a strip
 * coloured by server status. onCreateView builds the item list and setUpView wires the pager to a
 * CircularIndexFeedAdapter and a CircularViewPagerHandler. While the fragment is resumed, it is
 * registered on the EventBus for MessageServerColor events, and a five-second interval moves the
 * pager forward one page. onPause undoes both, so every onResume is paired with it. A tap on the
 * icon is forwarded to an optional listener.
 */
package com.meltatra.stockradars.View.IndexFeed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageServerColor;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.NewsFeedSetView;
import com.tobishiba.circularviewpager.library.CircularViewPagerHandler;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class IndexFeedFragment extends Fragment {

    /**
     * These are the argument keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    public ViewPager pager;
    public CircularIndexFeedAdapter adapter;

    ImageView iconBtn;
    private RelativeLayout colorStatus;
    NewsFeedSetView.NewsFeedSetViewInterface newsFeedSetViewListener;

    View rootView;
    private CompositeDisposable disposables;
    private EventBus mBus = EventBus.getDefault();
    ArrayList<IndexFeedItem> itemList;

    /**
     * Both strings go into the arguments bundle so that onCreate can read them again when the
     * system recreates the fragment.
     */
    public static IndexFeedFragment newInstance(String param1, String param2) {
        IndexFeedFragment fragment = new IndexFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, so it must stay public and take
     * no arguments. Pass data through newInstance.
     */
    public IndexFeedFragment() {
        // Required empty public constructor
    }

    public void setNewsFeedSetViewListener(NewsFeedSetView.NewsFeedSetViewInterface newsFeedSetViewListener) {
        this.newsFeedSetViewListener = newsFeedSetViewListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The composite is created once per instance. onPause calls clear, which disposes the
        // current ticker but leaves the composite reusable for the next onResume.
        disposables = new CompositeDisposable();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_index_feed, container, false);
        // The SET item is always present. A second item is added only when the user's realtime
        // status is neither "eod" nor "delay", so the pager holds one or two items.
        itemList = new ArrayList<>();
        itemList.add(new IndexFeedItem(0,"","SET","",0));
        // getIsRealtimeUser must not be null here, because equals is called on it directly.
        if (!StockRadarsAPI.INSTANCE.getUserModel().getIsRealtimeUser().equals("eod") && !StockRadarsAPI.INSTANCE.getUserModel().getIsRealtimeUser().equals("delay")) {
            itemList.add(new IndexFeedItem(1,"","Ticker","",2));
        }

        setUpView(rootView);
        return rootView;
    }


    private void setUpView(View rootView) {
        iconBtn = (ImageView) rootView.findViewById(R.id.newfeed_icon);
        pager = (ViewPager) rootView.findViewById(R.id.IndexFeedContrainer);
        colorStatus = (RelativeLayout) rootView.findViewById(R.id.serverColor);
        // The child fragment manager is used because the adapter's pages are nested inside this
        // fragment.
        adapter = new CircularIndexFeedAdapter(getChildFragmentManager(), itemList, getContext());
        pager.setAdapter(adapter);

        // setOnPageChangeListener keeps only one listener, so this replaces any listener set
        // earlier.
        pager.setOnPageChangeListener(new CircularViewPagerHandler(pager));
        if (Util.isWhiteLabelUpCore()) {
            iconBtn.setImageResource(R.drawable.ic_pluse_newsfeed);
        }
        Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        iconBtn.startAnimation(pulse);

        initialAll();
    }

    private void initialAll() {
        iconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsFeedSetViewListener != null)
                    newsFeedSetViewListener.onIconClick();
            }
        });
    }

    /**
     * greenrobot EventBus delivers to this method on the main thread because of its name, and only
     * between register and unregister. Color.parseColor throws on a string it cannot parse. From
     * Lollipop onward the existing background is tinted. Below Lollipop a ColorDrawable of the
     * same colour replaces the background.
     */
    public void onEventMainThread(MessageServerColor messageServerColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorStatus.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(messageServerColor.getColor())));
        } else {
            Drawable unwrappedDrawable = new ColorDrawable(Color.parseColor(messageServerColor.getColor()));
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(messageServerColor.getColor()));
            colorStatus.setBackground(wrappedDrawable);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
        // The first tick arrives five seconds after resume and then one arrives every five
        // seconds. Ticks are observed on the main thread.
        disposables.add(Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));
        StockRadarsAPI.INSTANCE.pullIP();
    }

    private DisposableObserver<Long> getObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                try {
                    // getActivity returns null once the fragment is detached. The resulting
                    // NullPointerException is swallowed, so that tick does nothing.
                    getActivity().runOnUiThread(updateUI);
                } catch (NullPointerException exception) {

                }

            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
                Timber.d("onComplete");
            }
        };
    }

    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            try {
                if (pager != null) {
                    // Each tick moves forward exactly one item, for example from 0 to 1.
                    int i = pager.getCurrentItem() + 1;
                    pager.setCurrentItem(i);
                }

            } catch (Exception e) {
                Timber.e("Exception", "" + e.getMessage());
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // This unregisters and clears to match the register and subscribe calls in onResume, which
        // stops both colour events and page ticks while the fragment is paused.
        mBus.unregister(this);
        disposables.clear();
    }

}
