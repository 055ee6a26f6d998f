/*
 * Shows the sub-radars of one radar category as a grid, or the user's saved filters when the
 * category is "My Radars" or "MyRadars". onCreate reads the category from intent extras, registers
 * mRequestCallBack on the shared request model, binds the views and sets up the click handlers.
 * Each onResume resets range settings on the StockRadarsAPI singleton, then either requests the
 * saved filter list or takes the selected entry's sub-radars and requests their counts. The
 * callback fills the grid, and after a count response it starts timer1, which requests counts
 * again while the screen stays resumed; onPause cancels it.
 */
package com.meltatra.stockradars.Radars;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.LogOutActivity;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity;
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel;
import com.meltatra.stockradars.StockRadarsApp;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.InfoRadarDialogActivity;
import com.meltatra.stockradars.View.TopHeaderUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import timber.log.Timber;

public class SRSubMenuRadarsActivity extends LogOutActivity implements ActionBar.TabListener {

    /**
     * Extra keys read in onCreate; the full radar list is read under the literal key "RADARSLIST".
     */
    private static final String ARG_RADARS_NAME = "RADAR_NAME";
    private static final String ARG_RADARS_DESC = "RADAR_DESC";
    private static final String ARG_RADARS_ID = "RADAR_ID";
    private static final String ARG_RADAR_INDEX = "RADAR_INDEX";

    private String radarName;
    private String radarId;
    private String radarDesc;
    /**
     * Position in tempRadarsList of the category shown; onResume, timer1 and showOnradarDialog all
     * look up that entry by this index.
     */
    private int radarIndex;

    private GridView gridView;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel requestModel;

    /**
     * Backing list for the grid: rebuilt from the filter list for My Radars, otherwise the
     * selected entry's sub-radars, whose counts the callback updates in place.
     */
    private ArrayList<Radar> radarsList;
    private RadarAdapter adapter;

    private TextView txtRadarName;
    private TextView txtRadarDesc;
    private ImageView iconImage;
    private ImageView radarImage;
    private ImageView shareIcon;
    public ProgressDialog loadingDialog;
    private LinearLayout bgLayout;
    private LinearLayout radar_header;
    private RelativeLayout bgHead;
    private ImageView imgBg;

    /**
     * Replaced by the intent's list whenever extras are present; any failure to index it in
     * onResume ends in the "Please try again." toast.
     */
    private ArrayList<Radar> tempRadarsList = new ArrayList<>();

    private String screen;

    /**
     * Set in onResume and cleared in onPause; the callback checks it so a count response that
     * arrives after pausing does not restart timer1.
     */
    private boolean isScreenResumed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sr_radars);

        FirebaseAnalytics.getInstance(this);

        // Toolbar views are looked up through another package's R class.
        final Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        final ImageView toolbarLogo = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setTitle("");
        toolbarLogo.setImageResource(TopHeaderUtil.getTopHeader());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.goToTrade(SRSubMenuRadarsActivity.this);
            }
        });
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            radarName = bundle.getString(ARG_RADARS_NAME);
            radarDesc = bundle.getString(ARG_RADARS_DESC);
            radarId = bundle.getString(ARG_RADARS_ID);
            radarIndex = bundle.getInt(ARG_RADAR_INDEX);
            tempRadarsList = (ArrayList<Radar>) bundle.getSerializable("RADARSLIST");
        }

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The callback is registered here, before onResume sends any request, so every response
        // reaches mRequestCallBack.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);

        loadingDialog = initLoadingDialog();

        gridView = (GridView) findViewById(com.ai.market_anyware.scbs.R.id.gridView);
        txtRadarName = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.radarname);
        txtRadarDesc = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.radar_desc);
        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        bgHead = (RelativeLayout) findViewById(R.id.bg_header);
        iconImage = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.radar_icon_image);
        radarImage = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.info_radars);
        radar_header = (LinearLayout) findViewById(R.id.radar_header);
        shareIcon = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.iconShare);
        imgBg = (ImageView) findViewById(R.id.radars_bg);

        // A failure while loading the font asset is swallowed and leaves the default typeface.
        try {
            applyTheme();

        } catch (Exception e) {

        }

        // The screen_type resource picks the layout: "phone" gives 2 columns, any other value
        // gives 4.
        screen = getString(R.string.screen_type);
        if (screen.equals("phone")) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(4);
        }

        // Routes a tapped tile: the "add a new Radars" entry opens the builder, saved filters open
        // signal details with a StockCount of 9999, and other radars pass their own count.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mName = radarsList.get(position).getName();
                String mDesc = radarsList.get(position).getDesc();
                int mCount = radarsList.get(position).getCount();
                String mId = radarsList.get(position).getId();

                if (mName.equals("add a new Radars")) {
                    Intent i = new Intent(SRSubMenuRadarsActivity.this, RadarsBuilderActivity.class);
                    i.putExtra("FILTER", "add a new Radars");
                    startActivity(i);
                } else if (radarName.equals("My Radars") || radarName.equals("MyRadars")) {
                    Intent i = new Intent(SRSubMenuRadarsActivity.this, SignalDetailActivity.class);
                    i.putExtra("ServiceName", mName);
                    i.putExtra("ServiceDesc", mDesc);
                    i.putExtra("ServiceId", mId);
                    i.putExtra("StockCount", 9999);
                    startActivity(i);
                } else {
                    Intent i = new Intent(SRSubMenuRadarsActivity.this, SignalDetailActivity.class);
                    i.putExtra("ServiceName", mName);
                    i.putExtra("ServiceDesc", mDesc);
                    i.putExtra("ServiceId", mId);
                    i.putExtra("StockCount", mCount);
                    startActivity(i);
                }
                Timber.e("onItemClick", radarsList.get(position).getName() + " " + radarsList.get(position).getCount());

            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent();
            }
        });


        // Only the spaced spelling hides the info icon, but the description text stays clickable
        // for both spellings.
        if (radarName.equals("My Radars")) {
            radarImage.setVisibility(View.GONE);
        }
        radarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check matters because radarsList is first assigned in onResume.
                if (radarsList != null)
                    showOnradarDialog(radarName, radarDesc, radarsList);
            }
        });

        txtRadarDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radarsList != null)
                    showOnradarDialog(radarName, radarDesc, radarsList);
            }
        });

        // My Radars shows a bundled icon and no share button. Other categories load their icon and
        // background from the image server, keyed by radarId.
        if (radarName.equals("My Radars")) {
            shareIcon.setVisibility(View.INVISIBLE);
            lazyLoadImage(iconImage, radarName, StockRadarsAPI.INSTANCE.urlImageServer() + "/images/main_radars/");
        } else {
            // A missing background image falls back to black, and results are kept in Glide's disk
            // cache.
            RequestOptions options = new RequestOptions()
                    .error(R.color.black)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            shareIcon.setVisibility(View.VISIBLE);
            lazyLoadImage(iconImage, radarId, StockRadarsAPI.INSTANCE.urlImageServer() + "/images/main_radars/");
            String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/main_radars_bg/";
            Glide.with(this).load(url + radarId + ".png").apply(options).into(imgBg);

        }

        // White-label builds hide sharing, overriding the visibility set just above.
        if (Util.isWhiteLabelUpCore()) {
            shareIcon.setVisibility(View.INVISIBLE);
        }


        txtRadarName.setText(radarName);
        txtRadarDesc.setText(radarDesc);

        // Names of 21 characters or more are shrunk to 18sp so they fit in the header.
        if (radarName.length() >= 21) {
            txtRadarName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 18);
        }

    }

    private void shareContent() {

        // The shared text is the name, a hashtag line and a link whose id and name are
        // URL-encoded, so a name like "Top Gainers" becomes "Top+Gainers" in the query.
        String radarname = radarName + "\n#StockRadars\n" + "https://www.radar-share.example/radars?id=" + encodeValue(radarId) + "&name=" + encodeValue(radarName);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, radarname);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);


    }

    /**
     * Percent-encodes with UTF-8, where spaces become '+'. If the encoding is unsupported, the
     * value comes back unchanged.
     */
    private String encodeValue(String value) {
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return value;
    }

    private void applyTheme() {

        txtRadarName.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

    }


    // Refreshes the radar counts once a minute
    private CountDownTimer timer1 = new CountDownTimer(60000, 1000) {

        // Ticks are ignored; only the end of each 60-second run matters.
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            // Requests counts for the selected category. The count response starts the timer again
            // while resumed, so refreshes repeat until onPause.
            requestModel.requestCountRadars(tempRadarsList.get(radarIndex).getId());
        }

    };


    @Override
    protected void onResume() {
        super.onResume();

        // Marks this screen active for the app and for the callback's timer check.
        StockRadarsApp.activityResumed();
        isScreenResumed = true;

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Range sort, arrange and date settings on the shared singleton are reset on every resume,
        // before any request is sent.
        stockRadarsAPI.setIsRangeRadarsSetting(false);
        stockRadarsAPI.setSortRangeRadars("");
        stockRadarsAPI.setArrangeRangeRadars("");
        stockRadarsAPI.setDateRangeRadars("1");
        try {
            if (radarName.equals("My Radars") || radarName.equals("MyRadars")) {
                // A new empty list is needed because the filter-list branch of the callback clears
                // it and adds to it.
                radarsList = new ArrayList<>();
                requestModel.requestFilterList();
                try {
                    // The dialog is shown after the request is sent; the callback dismisses it
                    // whether the request succeeds or fails.
                    loadingDialog.show();
                } catch (Exception e) {

                }
            } else {
                try {
                    loadingDialog.show();
                } catch (Exception e) {

                }
                // Sub-radars come from the entry passed in the intent, and only their counts are
                // fetched from the server.
                radarsList = tempRadarsList.get(radarIndex).getSubRadars();
                requestModel.requestCountRadars(tempRadarsList.get(radarIndex).getId());

            }

        } catch (Exception e) {
            Toast.makeText(this, "Please try again.", Toast.LENGTH_LONG).show();
        }


    }


    @Override
    protected void onPause() {
        super.onPause();

        StockRadarsApp.activityPaused();
        isScreenResumed = false;
        // Stops a pending refresh so no count request fires while the screen is not visible.
        timer1.cancel();
    }


    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean success, String message, Object result) {
            try {
                // Dismissed first so the spinner closes for both outcomes; errors from dismissing
                // are ignored.
                loadingDialog.dismiss();
            } catch (Exception e) {

            }


            if (!success) {
                ErrorDialog.showDialog(SRSubMenuRadarsActivity.this, getString(R.string.ERROR_TITLE), message);
            } else {
                // Each filter is inserted at index 0, so the grid shows them in reverse order: a
                // response of A, B, C displays C, B, A. Every filter also triggers
                // requestFilterItem, gets the id "My Radars" and a placeholder count of 1.
                if (method.equals("requestFilterList")) {
                    radarsList.clear();
                    ArrayList<BuilderModel> tempRadars = (ArrayList<BuilderModel>) result;

                    for (int i = 0; i < tempRadars.size(); i++) {
                        Radar newRadar = new Radar();
                        newRadar.setName(tempRadars.get(i).getFilterName());
                        newRadar.setId("My Radars");
                        requestModel.requestFilterItem(tempRadars.get(i).getFilterName());
                        newRadar.setCount(1);
                        radarsList.add(0, newRadar);
                    }
                    // Only these broker names, or a white-label build, get the builder tile, which
                    // is appended after all filters so it stays last.
                    if (stockRadarsAPI.getUserModel().getBrokerName().equals("StockRadars") || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta") || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("globlex") || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("krungsri") || Util.isWhiteLabelUpCore()) {
                        Radar newRadar = new Radar();
                        newRadar.setName("add a new Radars");
                        newRadar.setId("add a new Radars");
                        newRadar.setPurchased("My Radars");
                        newRadar.setCount(1);

                        radarsList.add(newRadar);

                    }


                    gridView.setAdapter(new RadarAdapter(SRSubMenuRadarsActivity.this, radarsList, radarName));
                    gridView.invalidate();

                } else if (method.equals("requestCountRadars")) {
                    // Each returned radar updates the count of the first grid entry with the same
                    // id. Returned ids with no match are ignored. For example, a response {X:5}
                    // turns entry X's count into 5 and leaves the other entries unchanged.
                    ArrayList<Radar> newRadarsList = (ArrayList<Radar>) result;

                    for (int i = 0; i < newRadarsList.size(); i++) {
                        for (int j = 0; j < radarsList.size(); j++) {
                            if (radarsList.get(j).getId().equals(newRadarsList.get(i).getId())) {
                                radarsList.get(j).setCount(newRadarsList.get(i).getCount());
                                break;
                            }
                        }
                    }
                    try {
                        // A new adapter is set on every response, and the timer is started only if
                        // the screen is still resumed; exceptions here are swallowed.
                        adapter = new RadarAdapter(SRSubMenuRadarsActivity.this, radarsList, radarName);
                        gridView.setAdapter(adapter);
                        if (isScreenResumed) {
                            timer1.start();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };


    /**
     * Opens the info dialog with the radar list, name and description. For "My Radars" it returns
     * before starting anything, so tapping the description there does nothing.
     */
    private void showOnradarDialog(String serviceName, String radarDesc, ArrayList<Radar> listRadars) {


        Intent intent = new Intent(SRSubMenuRadarsActivity.this, InfoRadarDialogActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("list", listRadars);
        intent.putExtras(args);
        intent.putExtra("serviceName", serviceName);
        intent.putExtra("radarDesc", radarDesc);
        if (serviceName.equals("My Radars"))
            return;
        else
            intent.putExtra("serviceId", tempRadarsList.get(radarIndex).getId());
        startActivity(intent);
    }


    /**
     * Required by ActionBar.TabListener; the three tab callbacks do nothing.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(final ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // The toolbar's back arrow behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public ProgressDialog initLoadingDialog() {
        // A spinner that neither back nor outside touches can dismiss. It is built once in
        // onCreate and reused for every request.
        ProgressDialog loading = new ProgressDialog(this, R.style.MyDialogTheme);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return loading;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_appcompat_empty, menu);

        Drawable drawable = menu.findItem(R.id.action_empty).getIcon();
        drawable = DrawableCompat.wrap(drawable);

        // Tinting the icon transparent keeps the placeholder menu item in place but invisible.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent));
        menu.findItem(R.id.action_empty).setIcon(drawable);
        return true;
    }

    /**
     * Picks an image source by id: "My Radars" uses a bundled drawable found by name, "add a new
     * Radars" uses the builder icon, and any other id loads url + id + ".png". Failed loads fall
     * back to icon_radar.
     */
    public void lazyLoadImage(ImageView imageView, String idName, String url) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon_radar)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (idName.equals("My Radars")) {
            // The drawable is resolved at runtime from the icon name Util returns for "Your
            // Radars".
            int resId = getResources().getIdentifier(Util.getIconName("Your Radars"), "drawable",
                    getPackageName());
            Glide.with(this).load(resId).apply(options).into(imageView);
        } else if (idName.equals("add a new Radars")) {
            Glide.with(this).load(R.drawable.ic_my_radars_builder).apply(options).into(imageView);
        } else {
            Glide.with(this).load(url + idName + ".png").apply(options).into(imageView);

        }
    }
}
