/*
 * Hosts five search tabs in a ViewPager under one upper-cased search field. Typing is debounced:
 * each edit cancels the pending trigger and schedules one a second later, which filters the
 * recent-search dropdown from the local SnappyDB store "recent" and posts a "searchAll" MessageA2F
 * with the text on EventBus; Enter searches at once. Replies come back as MessageF2A commands
 * "SEARCH:<TAB>" carrying a result count, and once five have arrived the first tab in pager order
 * with a positive count is selected. An empty field shows the stored top-five recent list, and
 * choosing the "Clear" entry wipes both stores. EventBus delivery is active only between onResume
 * and onPause.
 */
package com.meltatra.stockradars.SearchMenu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SearchMenu.SearchInbox.SearchInboxFragment;
import com.meltatra.stockradars.SearchMenu.SearchNews.SearchNewsFragment;
import com.meltatra.stockradars.SearchMenu.SearchRadars.SearchRadarsFragment;
import com.meltatra.stockradars.SearchMenu.SearchStock.SearchStockFragment;
import com.meltatra.stockradars.SearchMenu.SearchTopShare.SearchShareHolderFragment;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageA2F;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;

import de.greenrobot.event.EventBus;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SearchAllActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener, ViewPager.OnPageChangeListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabs;
    private AutoCompleteTextView edtSearch;
    private AppCompatImageView imgCancel, imgBack;
    private EventBus mBus = EventBus.getDefault();
    private Adapter adapter;
    /**
     * Number of tab replies counted since the last search or clear reset.
     */
    private int count = 0;
    /**
     * Result counts indexed in pager order: 0 Quote, 1 Shareholders, 2 Radars, 3 News, 4 Inbox.
     */
    private int[] countResult;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        countResult = new int[]{0, 0, 0, 0, 0};
        count = 0;
        setupView();
        setupListener();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // With extra Tab equal to "shareholder", tab 1 (Shareholders) is selected 100 ms later on
        // the main looper.
        if (getIntent().getStringExtra("Tab") != null) {
            if (getIntent().getStringExtra("Tab").equals("shareholder")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabs.getTabAt(1).select();
                    }
                }, 100);
            }
        }

        // The toolbar shows no home or up button; imgBack handles leaving instead.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }


    }

    private final int TRIGGER_SERACH = 1;
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 1000;


    /**
     * Created during activity construction on the main thread, so it uses the main looper. It
     * receives only the delayed debounce message and re-reads the field when it fires, because the
     * text may have changed: non-empty text filters recents and searches, empty text clears.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {


            if (msg.what == TRIGGER_SERACH) {
                Timber.d("TRIGGER_SERACH", "After Trigger");
                if (edtSearch.getText().toString().length() >= 1) {
                    showRecent(edtSearch.getText().toString());
                    SearchActivate();
                } else {
                    ClearActivate();
                }

            }

        }


    };

    /**
     * Must run after setupView, since it attaches listeners to the views found there.
     */
    private void setupListener() {
        imgCancel.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        edtSearch.setOnClickListener(this);
        edtSearch.setOnKeyListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Choosing the dropdown's sentinel entry writes it into the field;
                // equalsIgnoreCase means typing the word, upper-cased to CLEAR by the filter,
                // wipes the stores as well. setText("") re-enters this watcher with empty text.
                if (editable.toString().equalsIgnoreCase(KEY_TO_DELETE)) {
                    deleteRecent();
                    edtSearch.setText("");
                    ClearActivate();
                }

                if (editable.toString().equals("")) {
                    showRecentlyAll();
                    imgCancel.setVisibility(View.INVISIBLE);
                } else {
                    Timber.d("TRIGGER_SERACH", "Before Trigger");
                    // Debounce: typing P, PT, PTT with less than a second between keys removes
                    // each pending message, so a single trigger fires one second after the last
                    // key.
                    handler.removeMessages(TRIGGER_SERACH);
                    handler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY_IN_MS);
                    if (edtSearch.getText().toString().length() >= 1) {
                        imgCancel.setVisibility(View.VISIBLE);
                    } else {
                        imgCancel.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        // Gives the field focus so typing lands in it.
        edtSearch.requestFocus();
    }

    /**
     * Sentinel appended to non-empty dropdown lists; afterTextChanged detects it when selected.
     */
    private String KEY_TO_DELETE = "Clear";

    /**
     * SnappyDB findKeys(prefix, offset, limit) yields at most five stored keys starting with the
     * typed text. The sentinel is added only when there are matches, so no match leaves an empty
     * dropdown. Store errors are only logged.
     */
    private void showRecent(String key) {

        try {
            DB snappydb = DBFactory.open(this, "recent");
            ArrayList<String> keys = new ArrayList<>();

            String[] k = snappydb.findKeys(key, 0, 5);
            for (String v : k) {
                keys.add(v);
            }
            if (keys.size() != 0)
                keys.add(KEY_TO_DELETE);
            snappydb.close();


            RecentAdapter adapter = new RecentAdapter(this, keys);
            edtSearch.setAdapter(adapter);


        } catch (SnappydbException e) {
            Timber.d("Snappy", "Error " + e.toString());
        }

    }

    /**
     * Deletes every key of "recent" in batches of five, then removes the single "recentTop5" entry
     * from its own store.
     */
    private void deleteRecent() {
        try {
            DB snappydb = DBFactory.open(this, "recent");
            KeyIterator keyIterator = snappydb.allKeysIterator();
            int increment = 5;
            for (String[] keys : keyIterator.byBatch(increment)) {
                for (String k : keys)
                    snappydb.del(k);
            }
            keyIterator.close();
            snappydb.close();
            DB snappydb2 = DBFactory.open(this, "recentTop5");
            if (snappydb2.exists("recentTop5")) {
                snappydb2.del("recentTop5");
            }
            snappydb2.close();
        } catch (SnappydbException e) {
            Timber.d("Snappy", "Error " + e.toString());
        }

    }

    /**
     * The "recentTop5" store holds one ArrayList under the key of the same name; when absent the
     * list stays empty and no sentinel is added. showDropDown is posted so it runs after the new
     * adapter is set and the current event finishes.
     */
    private void showRecentlyAll() {

        ArrayList<String> keys = new ArrayList<>();

        try {


            DB snappydb = DBFactory.open(this, "recentTop5");

            if (snappydb.exists("recentTop5")) {
                keys = snappydb.getObject("recentTop5", ArrayList.class);
            }


            if (keys.size() != 0)
                keys.add(KEY_TO_DELETE);
            snappydb.close();


            RecentAdapter adapter = new RecentAdapter(this, keys);
            edtSearch.setAdapter(adapter);


            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    edtSearch.showDropDown();

                }
            });

        } catch (SnappydbException e) {
            Timber.d("Snappy", "Error " + e.toString());
        }
    }

    /**
     * Counters are reset before posting, so replies are tallied from zero for this query.
     */
    private void SearchActivate() {
        count = 0;
        countResult = new int[]{0, 0, 0, 0, 0};
        MessageA2F msg = new MessageA2F();
        msg.setCommand("searchAll");
        msg.setParam(edtSearch.getText().toString());
        mBus.post(msg);
    }

    /**
     * Resets the same counters as a search so stale replies do not add to the next tally.
     */
    private void ClearActivate() {
        count = 0;
        countResult = new int[]{0, 0, 0, 0, 0};
        MessageA2F msg = new MessageA2F();
        msg.setCommand("searchAllClear");
        msg.setParam(edtSearch.getText().toString());
        mBus.post(msg);
    }

    /**
     * An offscreen limit of four keeps all five pages created whatever the current tab. The tabs
     * are linked to the pager before changeTabsFont, which needs the tab views. showRecentlyAll
     * must come after edtSearch is assigned.
     */
    private void setupView() {
        toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(4);
        setupViewPager(viewPager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        edtSearch = (AutoCompleteTextView) findViewById(R.id.edt_serch);
        imgCancel = (AppCompatImageView) findViewById(R.id.img_cancel);
        imgBack = (AppCompatImageView) findViewById(R.id.img_back);

        changeTabsFont();

        edtSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        imgCancel.setVisibility(View.INVISIBLE);
        showRecentlyAll();
    }


    /**
     * Insertion order fixes both the tab index and the countResult index.
     */
    private void setupViewPager(ViewPager viewPager) {

        adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new SearchStockFragment(), "Quote");
        adapter.addFragment(new SearchShareHolderFragment(), "Shareholders");
        adapter.addFragment(new SearchRadarsFragment(), "Radars");
        adapter.addFragment(new SearchNewsFragment(), "News");
        adapter.addFragment(new SearchInboxFragment(), "Inbox");
        viewPager.setAdapter(adapter);
    }


    /**
     * Only the five exact commands count; other "SEARCH:" commands are ignored. Param must parse
     * as an integer. The check is for exactly five, so a sixth reply does not reselect. Example:
     * counts 0, 3, 0, 7, 1 select tab 1, Shareholders.
     */
    public void onEventMainThread(MessageF2A event) {

        if (event.getCommand().contains("SEARCH:")) {

            if (event.getCommand().equals("SEARCH:STOCK")) {
                count++;
                countResult[0] = Integer.parseInt(event.getParam());
            } else if (event.getCommand().equals("SEARCH:HOLDER")) {
                count++;
                countResult[1] = Integer.parseInt(event.getParam());
            } else if (event.getCommand().equals("SEARCH:RADARS")) {
                count++;
                countResult[2] = Integer.parseInt(event.getParam());
            } else if (event.getCommand().equals("SEARCH:NEWS")) {
                count++;
                countResult[3] = Integer.parseInt(event.getParam());
            } else if (event.getCommand().equals("SEARCH:INBOX")) {
                count++;
                countResult[4] = Integer.parseInt(event.getParam());
            }

            if (count == 5) {
                LetMoveTap();
            }

        }

    }

    /**
     * Scans in tab order and schedules selection of the first index with a positive count 100 ms
     * later, then stops; if every count is zero no tab changes. A null tab is caught and ignored.
     */
    private void LetMoveTap() {
        Timber.d("Tabs", "Count " + count);
        for (int i = 0; i < countResult.length; i++) {

            if (countResult[i] > 0) {
                final int finalI = i;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tabs.getTabAt(finalI).select();
                        } catch (NullPointerException e) {

                        }

                    }
                }, 100);
                break;
            }


        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);

    }

    /**
     * Keeps fragments and titles in two lists that addFragment appends to together, so position i
     * has a matching title.
     */
    static class Adapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Walks the TabLayout's view tree: its first child holds one view per tab, and every TextView
     * inside a tab gets the font.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), this.getString(R.string.font_eng2)));
                }
            }
        }
    }


    /**
     * Cancel empties the field, which through the watcher shows recents and hides the icon, then
     * posts the clear command. Tapping the empty field reopens the recent list.
     */
    @Override
    public void onClick(View view) {
        if (view == imgCancel) {
            edtSearch.setText("");
            ClearActivate();
            showRecentlyAll();
        } else if (view == imgBack) {
            finish();
        } else if (view == edtSearch) {
            if (edtSearch.getText().toString().length() == 0) {
                showRecentlyAll();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Enter on key-down with non-empty text cancels the pending debounce, searches immediately,
     * checks for an exact symbol and consumes the key; any other key, or Enter on empty text, is
     * passed on.
     */
    @Override
    public boolean onKey(View view, int code, KeyEvent event) {
        if (code == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (edtSearch.getText().toString().length() >= 1) {
                handler.removeMessages(TRIGGER_SERACH);
                SearchActivate();
                checkStockName(edtSearch.getText().toString());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Puts the selected tab's title into a JSON object under "Select Search Tab"; every failure is
     * caught so page changes are never interrupted.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            try {
                JSONObject httpParam = new JSONObject();
                httpParam.put("Select Search Tab", adapter.getPageTitle(position).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The settings item is consumed with no action; home goes back like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wrapping the base context routes this activity's view inflation through ViewPump's
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Posts "searchAllMatch" with the field text only when the API reports the symbol as found;
     * any exception is swallowed.
     */
    private void checkStockName(String symbol) {
        try {
            if (StockRadarsAPI.INSTANCE.checkIsFoundSymbol(symbol)) {
                MessageA2F msg = new MessageA2F();
                msg.setCommand("searchAllMatch");
                msg.setParam(edtSearch.getText().toString());
                mBus.post(msg);
            }
        } catch (Exception e) {
        }
    }

}
