/*
 * Shows and edits the user's notification preferences. On creation it registers a callback with
 * the shared request model and asks for the notification settings. When the reply arrives, it
 * reveals the scroll view and fills two vertical lists: favorites and setting conditions. Toggling
 * a single row comes back through the adapter interfaces and sends one save request for that row.
 * The two master switches instead set every row's enable flag and then send one save request per
 * row, reading the stored response, so they rely on the settings reply having arrived first.
 */
package com.meltatra.stockradars.Controller.Setting.Notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.HttpManager.Response.NotificationResponse;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The activity is the listener for both master switches and the click target for both adapters, so
 * every save goes through the one request model.
 */
public class NotificationSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, FavoriteSettingAdapter.SettingFavoriteInterface, ConditionSettingAdapter.SettingConditionInterface {

    RecyclerView recyclerView;
    RecyclerView recyclerView2;
    FavoriteSettingAdapter favoriteAdapter;
    ConditionSettingAdapter conditionAdapter;
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    NestedScrollView scrollView;
    NotificationResponse response;
    Switch swt_fav_all;
    Switch swt_save_all;
    TextView txtAbout;
    /**
     * Handed to the condition adapter; onCreate reads it from the CONDITION_ID intent extra, which
     * defaults to 0 when absent.
     */
    int conditionId = 0;

    /**
     * Only the reply named requestNotificationSetting is handled; other request names are ignored,
     * as are the isSuccess and message arguments, and the result is cast straight to
     * NotificationResponse.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String message, Object result) {
            if (requestName.equals("requestNotificationSetting")) {
                scrollView.setVisibility(View.VISIBLE);
                // Kept in a field because onCheckedChanged later edits these same Favorite and
                // Setting objects in place.
                response = (NotificationResponse) result;

                //favorite notification
                List<NotificationResponse.Favorite> dataFavorite = response.getFavorite();
                // Passing the activity as SettingFavoriteInterface routes row clicks to
                // OnFavoriteClickListener.
                favoriteAdapter = new FavoriteSettingAdapter(dataFavorite, NotificationSettingActivity.this);
                recyclerView.setAdapter(favoriteAdapter);

                //setting notification
                List<NotificationResponse.Setting> dataSetting = response.getSetting();
                // The activity is passed twice, once as the context and once as the
                // SettingConditionInterface that receives row clicks.
                conditionAdapter = new ConditionSettingAdapter(NotificationSettingActivity.this, dataSetting, NotificationSettingActivity.this, conditionId);
                recyclerView2.setAdapter(conditionAdapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel();
        // Registering first makes sure the reply to the request on the next line is routed to
        // mRequestCallBack.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        stockRadarsRequestModel.requestNotificationSetting();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        conditionId = getIntent().getIntExtra("CONDITION_ID",0);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        scrollView = findViewById(R.id.scrollView);
        swt_fav_all = findViewById(R.id.swt_fav_all);
        swt_save_all = findViewById(R.id.swt_save_all);
        txtAbout = findViewById(R.id.txtAbout);

        swt_fav_all.setOnCheckedChangeListener(NotificationSettingActivity.this);
        swt_save_all.setOnCheckedChangeListener(NotificationSettingActivity.this);

        // Both master switches are hidden here, and nothing in this class shows them again.
        swt_fav_all.setVisibility(View.GONE);
        swt_save_all.setVisibility(View.GONE);

        // With nested scrolling off, both lists scroll together inside the outer NestedScrollView
        // instead of scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);

        // Each RecyclerView needs its own layout manager, because RecyclerView refuses a
        // LinearLayoutManager that is already attached to another list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView2.setLayoutManager(layoutManager2);

        txtAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationSettingActivity.this, ActiveRadarsWebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The callback is cleared before super so the shared request model no longer calls into
        // this destroyed activity's views.
        stockRadarsRequestModel.setOnRequestCallBack(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * action_settings is consumed without doing anything. Home, the toolbar back arrow set in
     * onCreate, is routed to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The action_empty icon is tinted with the transparent colour, so the item keeps its place in
     * the toolbar but draws nothing; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_appcompat_empty, menu); // this get menu list in menu/main_appcompat_empty.xml
        // Now lets tint the icon

        // First extract your icon
        Drawable drawable = menu.findItem(R.id.action_empty).getIcon();
        // Wrap the drawable in a compatibility form so the tint gets applied
        // on older version of Android
        drawable = DrawableCompat.wrap(drawable);
        // Now set the tint color
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent));
        // And now put it back onto the icon
        menu.findItem(R.id.action_empty).setIcon(drawable);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) { //wrap context with ViewPump
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Saves whatever enable value the Setting carries when it is called, keyed by its notification
     * id; nothing here changes that value or refreshes the list.
     */
    @Override
    public void OnConditionClickListener(NotificationResponse.Setting setting) {
        stockRadarsRequestModel.requestSaveSetting(setting.getNotiId(),setting.getEnable());
    }

    /**
     * Saves the Favorite's current enable value keyed by its table id; the list is not refreshed
     * here.
     */
    @Override
    public void OnFavoriteClickListener(NotificationResponse.Favorite favorite) {
        stockRadarsRequestModel.requestSaveFav(favorite.getTableId(), favorite.getEnable());
    }

    /**
     * Sets enable to 1 or 0 on every item of the matching list in the stored response, then emits
     * that same list once. For example, turning swt_fav_all off with three favorites sets all
     * three to 0, sends three requestSaveFav calls, and then calls
     * favoriteAdapter.notifyDataSetChanged().
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView == swt_fav_all){
            if(isChecked){
                for(NotificationResponse.Favorite data:response.getFavorite()){
                    data.setEnable(1);
                }
            }else{
                for(NotificationResponse.Favorite data:response.getFavorite()){
                    data.setEnable(0);
                }
            }
            // subscribeOn starts the emission on a new thread, but observeOn hands both onNext and
            // onComplete to the main thread, so the save requests and the adapter refresh run
            // there.
            Observable.just(response.getFavorite())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observerFav);
        }else if(buttonView == swt_save_all){
            if(isChecked){
                for(NotificationResponse.Setting data:response.getSetting()){
                    data.setEnable(1);
                }
            }else{
                for(NotificationResponse.Setting data:response.getSetting()){
                    data.setEnable(0);
                }
            }
            Observable.just(response.getSetting())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observerSetting);
        }
    }

    /**
     * This observer is a field reused for every toggle. The Disposable from onSubscribe is not
     * kept, and onError does nothing, so an error skips the list refresh in onComplete.
     */
    Observer<List<NotificationResponse.Favorite>> observerFav = new Observer<List<NotificationResponse.Favorite>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<NotificationResponse.Favorite> favList) {
            // Sends one request per favorite, keyed by table id, with the enable value just set in
            // onCheckedChanged.
            for(NotificationResponse.Favorite data:favList){
                stockRadarsRequestModel.requestSaveFav(data.getTableId(), data.getEnable());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            // Observable.just completes right after its single onNext, so the list redraws only
            // after every save request has been issued.
            favoriteAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Mirrors observerFav for the settings list: one requestSaveSetting per item keyed by
     * notification id, then conditionAdapter is refreshed in onComplete.
     */
    Observer<List<NotificationResponse.Setting>> observerSetting = new Observer<List<NotificationResponse.Setting>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<NotificationResponse.Setting> settingList) {
            for(NotificationResponse.Setting data:settingList){
                stockRadarsRequestModel.requestSaveSetting(data.getNotiId(), data.getEnable());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            conditionAdapter.notifyDataSetChanged();
        }
    };
}
