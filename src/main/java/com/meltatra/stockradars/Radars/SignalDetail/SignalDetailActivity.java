/*
 * Shows one radar's stocks in a grid with its name, description, image and view, like and follow
 * counts, and lets the user like, dislike, follow or share it. onCreate reads the intent extras
 * and picks one of three modes; stock lists arrive through the request-model callback or the event
 * bus, and each rebuilds myStockList and the adapter. addListenerToStock then pulls live quotes
 * and builds the symbol-to-position map that the price-update handler uses to refresh only when an
 * updated row is on screen. Like and follow changes are kept locally and sent to the server in
 * onPause.
 */
package com.meltatra.stockradars.Radars.SignalDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Radars.SettingRangeRadarsActivity;
import com.meltatra.stockradars.RightMenuNavigationDrawerFragment;
import com.meltatra.stockradars.SearchableActivity;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSymbolInRadarsUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.StockAdapter;
import com.meltatra.stockradars.View.TopHeaderUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.askerov.dynamicgrid.DynamicGridView;

import timber.log.Timber;

/**
 * Receives stock and radar-info events on the main thread through EventBus while resumed, and
 * handles its own clicks through onClick.
 */
public class SignalDetailActivity extends SearchableActivity
        implements RightMenuNavigationDrawerFragment.RightMenuNavigationDrawerCallbacks,View.OnClickListener{

    private EventBus mBus = EventBus.getDefault();
    DynamicGridView  gridView;
    TextView txtName,txtDesc,txtUpdate;
    ImageView imgProfile,info_image;
    /**
     * Maps each symbol to its grid position, stored as a decimal string and rebuilt by
     * addListenerToStock.
     */
    HashMap<String, String> stockMap;
    public ArrayList<ITStockDetail> myStockList;
    StockAdapter adapter;
    /**
     * Taken from the StockCount extra; 9999 selects the user's own radar mode.
     */
    private int serviceCount = 0;
    private String serviceId;
    private String serviceName;
    private String ServiceDesc;
    private boolean fullScreen = false;
    StockRadarsRequestModel requestModel;
    StockRadarsAPI stockRadarsAPI;
    TextView txtView,txtFollow,txtLike,txtDisLike;
    Handler handler;
    /**
     * True while the grid is being flung or dragged; price updates are ignored until
     * onScrollFinish clears it.
     */
    boolean onScroll = false;
    /**
     * Throttle flag: a price update may refresh the grid only while this is true, and the
     * one-second timer sets it back.
     */
    boolean refresh = true;
    int likeCount = 0, disLikeCount = 0;
    /**
     * liketype and isFollow hold the state last reported by the server; newliketype and newFollow
     * hold the user's pending choice, and onPause sends a request only when the two differ.
     */
    String liketype = "none";
    String newliketype = "none";
    boolean isFollow = false, newFollow = false;
    private LinearLayout like_layout, dislike_layout;
    private ImageView imgLike, imgDisLike, imgBg, imgShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_detail);
        setUpView();
        // The ServiceId extra is read without a default, so the serviceId.equals check below needs
        // it present unless StockCount is 9999.
        serviceId = getIntent().getStringExtra("ServiceId");
        serviceName = getIntent().getStringExtra("ServiceName");
        ServiceDesc = getIntent().getStringExtra("ServiceDesc");
        serviceCount = getIntent().getIntExtra("StockCount", 0);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);

        // The screen_type resource decides the layout: four columns when it is "tablet", otherwise
        // two.
        fullScreen = getResources().getString(R.string.screen_type).equals("tablet");
        if (fullScreen) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(2);
        }
        txtName.setText(serviceName);
        txtDesc.setText(ServiceDesc);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Position indexes myStockList directly, which holds because the adapter is always
                // built from this same list.
                String symbol = myStockList.get(position).getSymbol();
                openQuoteActivity(symbol);
            }
        });

        // Starts with an empty list so the grid has an adapter before any response arrives.
        myStockList = new ArrayList<>();
        adapter = new StockAdapter(this, myStockList, 2,stockRadarsAPI.getUserModel().quoteStyle);
        gridView.setAdapter(adapter);
        lazyLoadImage(imgProfile, serviceId, StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/");

        // Data is requested and listeners are attached on every creation, including recreation
        // from saved state.
        {
            // Own-radar mode: the symbols come from requestFilterItem by name, and all social
            // controls are hidden because they do not apply.
            if (serviceCount == 9999) {//Your Radars
                isBuilder = true;
                requestModel.requestFilterItem(serviceName);
                like_layout.setVisibility(View.INVISIBLE);
                dislike_layout.setVisibility(View.INVISIBLE);
                imgShare.setVisibility(View.INVISIBLE);
                txtFollow.setVisibility(View.INVISIBLE);
                txtView.setVisibility(View.INVISIBLE);
                info_image.setVisibility(View.GONE);
            } else if (serviceId.equals("999")) {
                like_layout.setVisibility(View.INVISIBLE);
                dislike_layout.setVisibility(View.INVISIBLE);
                imgShare.setVisibility(View.INVISIBLE);
                txtFollow.setVisibility(View.INVISIBLE);
                txtView.setVisibility(View.INVISIBLE);
                info_image.setOnClickListener(null);
                info_image.setVisibility(View.GONE);

                addListener();
            } else {
                // Regular radar: requestSymbolInRadars fetches the symbols together with counts,
                // follow state and last update, answered through MessageSymbolInRadarsUpdate, and
                // the background image loads from the server with black shown on error.
                RequestOptions myOptions = new RequestOptions()
                        .error(R.color.black)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                requestModel.requestSymbolInRadars(serviceId,"","");

                String urlImg = StockRadarsAPI.INSTANCE.urlImageServer()+"/images/sub_radars_bg/";
                Glide.with(this).load(urlImg+serviceId+".png").apply(myOptions).into(imgBg);
                addListener();
            }
        }
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // An idle state schedules onScrollFinish after 400 ms; any other state cancels it,
                // so the grid refreshes once, only after scrolling has rested that long.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    handler.postDelayed(onScrollFinish, 400);
                } else {
                    onScroll = true;
                    handler.removeCallbacks(onScrollFinish);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Created after the listener is registered, which is enough because scroll callbacks
        // arrive only after onCreate returns.
        handler = new Handler();

        if(Util.isWhiteLabelUpCore()){
            imgShare.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends the scroll pause: clears onScroll and redraws the grid to show prices that arrived
     * while it was moving.
     */
    private Runnable onScrollFinish = new Runnable() {
        @Override
        public void run() {
            onScroll = false;
            adapter.notifyDataSetChanged();
        }
    };

    private void openQuoteActivity(String symbol) {
        PageNavigator.INSTANCE.gotoQuoteActivity(this,symbol);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters first so no price or radar events reach the activity while it is not in the
        // foreground.
        mBus.unregister(this);

        // Sends the like state only when it changed since the last server reply, for example
        // liketype "like" and newliketype "none" sends requestRadarReactNone; a value other than
        // the three known ones sends nothing.
        if(!liketype.equals(newliketype)){
            if(newliketype.equals("like")){
                stockRadarsAPI.requestRadarReactLike(serviceId);
            }else if(newliketype.equals("dislike")){
                stockRadarsAPI.requestRadarReactDislike(serviceId);
            }else if(newliketype.equals("none")){
                stockRadarsAPI.requestRadarReactNone(serviceId);
            }
        }

        if(this.newFollow != isFollow){
            if(this.newFollow){
                stockRadarsAPI.requestRadarReactFollow(serviceId);
            }else {
                stockRadarsAPI.requestRadarReactUnfollow(serviceId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration must match the unregister in onPause; EventBus then delivers the
        // onEventMainThread methods below.
        mBus.register(this);

        try{
            // When range-radar settings are on, the list is reloaded with the stored arrangement,
            // sort and start date; a non-numeric range makes calRangeDate throw, and the catch
            // leaves the current list in place.
            if(stockRadarsAPI.getIsRangeRadarsSetting()){
                info_image.setImageResource(R.drawable.radars_setting_setting);

                requestModel.requestRadarsListWithRadarsID(serviceId,stockRadarsAPI.getArrangeRangeRadars(),stockRadarsAPI.getSortRangeRadars(),calRangeDate(stockRadarsAPI.getDateRangeRadars()));
            }
        }catch(Exception ex){}

        // Without range settings, the quote pull is simply renewed for the symbols already shown,
        // and the symbol map is rebuilt.
        if(!stockRadarsAPI.getIsRangeRadarsSetting()){
            try{
                addListenerToStock(myStockList);
            }catch(Exception e){}
        }
    }

    /**
     * Turns a day count into a start date: "1" yields an empty string, and for example "7" yields
     * the date seven days before now in yyyy-MM-dd form.
     */
    private String calRangeDate(String range){
        int rangeInt = Integer.parseInt(range);
        if(rangeInt == 1){
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(cal.getTime());
        cal.add(Calendar.DATE, -rangeInt);
        String newDate = dateFormat.format(cal.getTime());

        return newDate;
    }

    /**
     * A single one-second countdown used only for its end, which re-opens refresh; with the check
     * in the price handler this limits grid redraws to about one per second.
     */
    private CountDownTimer timer = new CountDownTimer(1000,1000) {
        @Override
        public void onFinish() {
            refresh = true;
        }
        @Override
        public void onTick(long millisUntilFinished) {

        }
    };

    /**
     * Redraws every visible cell from the current list; any exception from the adapter is logged
     * rather than thrown.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            try{
                Timber.e("REFRESH");
                adapter.notifyDataSetChanged();
            }catch(Exception e){
                Timber.e("Exception"+e.getMessage());
            }
        }
    };

    /**
     * Refreshes the grid for a price update only when not scrolling, not throttled, and the
     * symbol's position lies between the first and last visible positions; for example, with
     * positions 4 to 11 visible, a symbol at position 2 is ignored.
     */
    public void onEventMainThread(MessageStockUpdate that) {
        if (onScroll)
            return;
        if (refresh) {

            int index = 0;
            try {
                // An unknown symbol or a null map leaves index at 0, so such an update passes only
                // when the first grid cell is visible.
                index = Integer.parseInt(stockMap.get(that.getSymbol()));
            } catch (Exception e) {

            }
            int fv = gridView.getFirstVisiblePosition();
            int lv = gridView.getLastVisiblePosition();
            if (index < fv || index > lv) {
                return;
            }

            try {
                // Already on the main thread, so this runs updateUI at once.
                runOnUiThread(updateUI);
            } catch (Exception e) {
            }
            // Closing the gate before starting the timer drops further updates until onFinish
            // reopens it.
            refresh = false;
            timer.start();

        }
    }

    /**
     * Takes the server's radar info as the new baseline: counts, views, last update, like type and
     * follow state, with the pending values reset to match, then rebuilds the stock grid; a false
     * status changes nothing.
     */
    public void onEventMainThread(MessageSymbolInRadarsUpdate that) {
        if (that.getStatus()) {
            likeCount = that.getSymbolInRadarsResponse().getLike();
            disLikeCount = that.getSymbolInRadarsResponse().getDislike();
            isFollow = that.getSymbolInRadarsResponse().getFollow();

            try{
                // A view count the formatter cannot handle falls back to the text "0 views".
                txtView.setText(UtilFormater.formatVolumeNotMillion(String.valueOf(that.getSymbolInRadarsResponse().getViewCount()))+" views");
            }catch(Exception e){
                txtView.setText("0 views");
            }

            newFollow = isFollow;
            txtUpdate.setText(Util.formatDateRadar(that.getSymbolInRadarsResponse().getLastUpdate()));
            liketype = that.getSymbolInRadarsResponse().getLikeType();
            newliketype = liketype;
            checkLikeType(newliketype);
            showLikeAndDisLike();

            if (isFollow) {
                CheckFollow("true");
            } else {
                CheckFollow("false");
            }

            try{
                // Each symbol is resolved through getStockBySymbol, and the new list gets a fresh
                // adapter, because the old adapter still refers to the previous list object.
                ArrayList<String> stockList = (ArrayList<String>) that.getSymbolInRadarsResponse().getData();
                myStockList = new ArrayList<>();
                for (int i = 0; i < stockList.size(); i++) {
                    String symbol = stockList.get(i);
                    ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
                    myStockList.add(item);
                }

                adapter = new StockAdapter(this, myStockList, 2,stockRadarsAPI.getUserModel().quoteStyle);
                gridView.setAdapter(adapter);
                gridView.invalidate();
                addListenerToStock(myStockList);

            }catch(Exception e){}

        }
    }

    /**
     * Binds all views and the toolbar, whose logo opens trading, and hands the right drawer
     * fragment, its container and the drawer layout to the inherited fields.
     */
    private void setUpView(){
        like_layout = (LinearLayout) findViewById(R.id.like_layout);
        dislike_layout = (LinearLayout) findViewById(R.id.dislike_layout);
        gridView = (DynamicGridView) findViewById(com.ai.market_anyware.scbs.R.id.gridView);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        info_image = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.info_radars);
        txtLike = (TextView) findViewById(R.id.txtLike);
        txtDisLike = (TextView) findViewById(R.id.txtDisLike);
        txtView = (TextView) findViewById(R.id.txtView);
        txtName = (TextView) findViewById(R.id.txtHead);
        txtDesc = (TextView) findViewById(R.id.txtDesc);
        txtUpdate = (TextView) findViewById(R.id.signal_update);
        txtFollow = (TextView) findViewById(R.id.txtFollow);
        imgShare = (ImageView) findViewById(R.id.signal_share);
        imgLike = (ImageView) findViewById(R.id.signal_like);
        imgDisLike = (ImageView) findViewById(R.id.signal_dislike);
        imgBg = (ImageView) findViewById(R.id.signal_bg);

        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logo_icon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setTitle("");
        logo_icon.setImageResource(TopHeaderUtil.getTopHeader());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        logo_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.goToTrade(SignalDetailActivity.this);
            }
        });
        setSupportActionBar(toolbar);

        mNavigationDrawerFragment_right = (RightMenuNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_right);
        mFragmentContainerView_right = findViewById(R.id.navigation_drawer_right);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Attaches this activity as click handler for all social controls, the info icon and the
     * description; own-radar mode skips this, so those controls do nothing there.
     */
    private void addListener(){
        txtFollow.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        like_layout.setOnClickListener(this);
        dislike_layout.setOnClickListener(this);
        imgLike.setOnClickListener(this);
        imgDisLike.setOnClickListener(this);
        info_image.setOnClickListener(this);
        txtDesc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == txtFollow){
            if(txtFollow.getText().toString().equals("Follow")){
                this.newFollow = true;
                CheckFollow("true");
            }else if(txtFollow.getText().toString().equals("Following")){
                this.newFollow = false;
                CheckFollow("false");
            }
        }else if(v == imgShare){
            shareContent();
        }
        else if(v == like_layout || v == imgLike){
            pressedLike();
        }
        else if(v == dislike_layout || v == imgDisLike){
            pressedDislike();
        }
        else if(v == info_image){
            showOnradarDialog(serviceName, ServiceDesc, serviceId);
        }
        else if(v == txtDesc){
            showOnradarDialog(serviceName, ServiceDesc, serviceId);
        }
    }

    /**
     * Sets the pressed icon for the chosen reaction, and in the white-label build tints the active
     * icon and whitens the other; matching ignores case, and an unknown type leaves the icons as
     * they are.
     */
    private void checkLikeType(String type) {
        if (type.toLowerCase().equals("like")) {
            imgDisLike.setImageResource(R.drawable.ic_rating_dislike);
            imgLike.setImageResource(R.drawable.ic_rating_like_pressed);
            if(Util.isWhiteLabelUpCore()){
                imgDisLike.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                imgLike.setColorFilter(ContextCompat.getColor(this, R.color.following), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        } else if (type.toLowerCase().equals("dislike")) {
            imgLike.setImageResource(R.drawable.ic_rating_like);
            imgDisLike.setImageResource(R.drawable.ic_rating_dislike_pressed);
            if(Util.isWhiteLabelUpCore()){
                imgLike.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                imgDisLike.setColorFilter(ContextCompat.getColor(this, R.color.following), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        } else if (type.toLowerCase().equals("none")) {
            imgDisLike.setImageResource(R.drawable.ic_rating_dislike);
            imgLike.setImageResource(R.drawable.ic_rating_like);
            if(Util.isWhiteLabelUpCore()){
                imgLike.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                imgDisLike.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Toggles a like. Pressing it again removes the like; otherwise a pending dislike is withdrawn
     * first. For example, counts 5 and 2 with a dislike pending become 6 and 1 with "like"
     * pending.
     */
    private void pressedLike() {
        if(newliketype.equals("like")){
            likeCount--;
            newliketype = "none";
            checkLikeType(newliketype);
            showLikeAndDisLike();
            return;
        }
        // The zero check keeps the dislike count from going below zero when the server count and
        // the reaction type disagree.
        if(disLikeCount != 0){
            if(newliketype.equals("dislike")){
                disLikeCount--;
            }
        }
        newliketype = "like";
        checkLikeType(newliketype);
        likeCount++;

        showLikeAndDisLike();
    }

    /**
     * Mirror of pressedLike: a second press clears the dislike, and a pending like is withdrawn
     * before the dislike is added.
     */
    private void pressedDislike() {
        if(newliketype.equals("dislike")){
            disLikeCount--;
            newliketype = "none";
            checkLikeType(newliketype);
            showLikeAndDisLike();
            return;
        }
        if(likeCount != 0){
            if(newliketype.equals("like")){
                likeCount--;
            }
        }
        newliketype = "dislike";
        checkLikeType(newliketype);
        disLikeCount++;

        showLikeAndDisLike();
    }

    private void showLikeAndDisLike() {
        txtLike.setText("" + likeCount);
        txtDisLike.setText("" + disLikeCount);
    }

    /**
     * Opens the range-settings screen; own-radar mode passes only the fixed name "My Radars",
     * other modes pass name, description and id under these exact keys.
     */
    private void showOnradarDialog(String radarTitle, String description, String radarID) {
        Intent i = new Intent(this, SettingRangeRadarsActivity.class);
        Bundle bundle = new Bundle();
        i.putExtras(bundle);
        if(this.isBuilder){
            i.putExtra("serviceName", "My Radars");
        } else{
            i.putExtra("serviceName", radarTitle);
            i.putExtra("ServiceDesc", description);
            i.putExtra("serviceID", radarID);
        }
        startActivity(i);

    }

    private void shareContent() {
        // The share text is the radar name, a hashtag and a link whose id and name are
        // URL-encoded.
        String shareContent = this.serviceName+"\n"+"#MarketScanner"+ "\n" +"https://scanner.example/radars/?id="+encodeValue(serviceId)+"&name="+encodeValue(serviceName);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * URL-encodes as UTF-8 and turns the form-style "+" into "%20", so "My Radar" becomes
     * "My%20Radar"; if encoding fails the input is returned unchanged.
     */
    private String encodeValue(String str){
        try {
            str = URLEncoder.encode(str, "utf-8").replace("+","%20");
        } catch (UnsupportedEncodingException e) {

        }

        return str;
    }

    @Override
    public void onSymbolSelected(String symbol) {
        openQuoteActivity(symbol);
    }


    /**
     * Handles request-model replies. A failure shows an error dialog and stops, except for
     * requestStockInRadarsBuilder, whose failure still goes through the name checks below, none of
     * which match it.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean success, String errorCode, Object data) {
            if (!success) {
                if(!requestName.equals("requestStockInRadarsBuilder")){
                    try {
                        ErrorDialog.showDialog(SignalDetailActivity.this, getString(R.string.ERROR_TITLE), errorCode);
                    } catch (Exception e) {

                    }
                    return;
                }
            }

            if (requestName.equals("requestStockInRadars")) {
                try {
                    ArrayList<String> stockList = (ArrayList<String>) data;
                    myStockList = new ArrayList<>();
                    for (int i = 0; i < stockList.size(); i++) {
                        String symbol = stockList.get(i);
                        ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
                        myStockList.add(item);
                    }
                    adapter = new StockAdapter(SignalDetailActivity.this, myStockList, 2,stockRadarsAPI.getUserModel().quoteStyle);
                    gridView.setAdapter(adapter);
                    gridView.invalidate();
                    addListenerToStock(myStockList);
                } catch (Exception e) {

                }
            } else if (requestName.equals("requestFilterItem")) {
                // The first Radar's description holds the symbols as a bracketed, quoted list: for
                // example ["AAA","BBB"] becomes AAA,BBB and then two symbols.
                ArrayList<Radar> list = (ArrayList<Radar>) data;

                String rawStock = list.get(0).getDesc().replace("[", "").replace("]", "").replace("\"", "");
                String[] splitResult = rawStock.split(",");
                // An empty description splits to a single empty string, so nothing is rebuilt and
                // the grid stays empty.
                if (!splitResult[0].equals("")) {
                    try {
                        myStockList = new ArrayList<>();
                        for (int i = 0; i < splitResult.length; i++) {
                            String symbol = splitResult[i];
                            ITStockDetail item = stockRadarsAPI.getStockBySymbol(symbol);
                            myStockList.add(item);
                        }
                        adapter = new StockAdapter(SignalDetailActivity.this, myStockList, 2,stockRadarsAPI.getUserModel().quoteStyle);
                        gridView.setAdapter(adapter);
                        gridView.invalidate();
                        addListenerToStock(myStockList);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Starts live updates for the given stocks and records each symbol's grid position. Entries
     * named EMPTY_FAV are skipped and do not advance the index; symbols starting with "." are
     * pulled one by one as sectors, the rest in one batch request.
     */
    public void addListenerToStock(ArrayList<ITStockDetail> stockList) {
        if (stockList == null)
            return;
        stockMap = new HashMap<String, String>();
        int index = 0;
        ArrayList<String> list = new ArrayList<String>();
        for (ITStockDetail item : stockList) {
            if (item.getSymbol().equals("EMPTY_FAV"))
                continue;
            stockMap.put(item.getSymbol(), Integer.toString(index));
            if (item.getSymbol().startsWith(".")) {
                stockRadarsAPI.pullSector(item.getSymbol());
            } else {
                list.add(item.getSymbol());
            }
            index++;
        }
        stockRadarsAPI.pullStockDetailByList(list);
    }

    /**
     * Loads the radar icon into the view with full disk caching, showing the default radar icon on
     * error; the name "My Radars" uses a bundled drawable found by resource name instead of the
     * server image.
     */
    public void lazyLoadImage(ImageView imgView, String imgName, String imgServer) {
        RequestOptions myOptions = new RequestOptions()
                .error(R.drawable.icon_radar)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (imgName.equals("My Radars")) {
            String iconName = Util.getIconName("Your Radars");
            int resId = getResources().getIdentifier(iconName, "drawable", getPackageName());

            Glide.with(this).load(resId).apply(myOptions).into(imgView);
        } else {
            Glide.with(this).load(imgServer + imgName+".png").apply(myOptions).into(imgView);
        }


    }

    /**
     * Set only in own-radar mode and read by showOnradarDialog to choose which extras to send.
     */
    boolean isBuilder = false;


    /**
     * Styles the follow button from a string flag; Boolean.valueOf treats any text other than
     * "true", in any case, as not following. The labels it writes are the ones onClick compares
     * against.
     */
    public void CheckFollow(String isFollowing) {
        if (Boolean.valueOf(isFollowing) == true) {
            txtFollow.setBackgroundResource(R.drawable.bg_following_rounded);
            txtFollow.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.following_text));
            txtFollow.setText("Following");

        } else {
            txtFollow.setBackgroundResource(R.drawable.bg_stroke_following);
            txtFollow.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.following));
            txtFollow.setText("Follow");

        }
    }
}
