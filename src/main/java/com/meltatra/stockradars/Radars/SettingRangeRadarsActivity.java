/*
 * Shows one radar's description and stock list, and lets the user pick a sort order, an arrange-by
 * field and a day range. These settings are read from and written back to the shared
 * StockRadarsAPI instance. onCreate binds the views, reads the intent extras, may ask the request
 * model for the description again, and wires the radio and seek bar listeners. The reply arrives
 * in mRequestCallBack, which passes it to showData. The settings live in sortOrder, arrangeBy and
 * delDay: getFromAPI loads them and snapshots them into tempSetting, onPause saves them, and
 * checkChange compares the current choice with the snapshot to flag a change.
 */
package com.meltatra.stockradars.Radars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SplashActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.OnRadarAdapterDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import timber.log.Timber;

public class SettingRangeRadarsActivity extends Activity {
    BlinkTextView radarsName, desc, rangedesc;
    ImageView img;
    ListView radarList;
    LinearLayout linearDes, linearRange, cash_balance_layout, nvdr_layout;
    SegmentedGroup segment;
    RadioButton radioDes, radioRange,
            radioAscending, radioDescending,
            radioSymbol, radioPChange, radioValue, radioVolume;
    ImageView close;
    TextView txtTitle, txtType;
    /**
     * sortOrder holds "a", "d" or ""; arrangeBy holds "symbol", "percent", "value", "volume" or
     * "". Both are refreshed from the widgets only when getSortOrder or getArrangeBy runs.
     */
    String sortOrder = "", arrangeBy = "", dataBy = "";
    /**
     * Range in days. setStepSeekBar only produces 1, 7, 30, 90 or 180; a stored value outside 1,
     * 7, 30 and 90 is shown at seek bar position 0.
     */
    int delDay = 1;
    SeekBar seekbarRange;
    /**
     * Snapshot of the settings as loaded, concatenated in the order sort, arrange, days; for
     * example "d" + "percent" + 7 gives "dpercent7".
     */
    String name, tempSetting = "";
    ArrayList<Radar> radarArrayList;

    StockRadarsRequestModel requestModel;
    StockRadarsAPI stockRadarsAPI;
    InsiderDescListAdapter insiderDescListAdapter;
    RadarsCashBalanceListAdapter radarsCashBalanceListAdapter;
    RadarsNVDRListAdapter radarsNVDR;
    String serviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_radars);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The request model is tied to this activity. Registering the callback here lets the
        // requestRadarsDes reply reach showData.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);

        radarsName = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        desc = (BlinkTextView) findViewById(R.id.info_des);
        rangedesc = (BlinkTextView) findViewById(R.id.range_radars_range_text);
        radarList = (ListView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        img = (ImageView) findViewById(R.id.info_image);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);

        segment = (SegmentedGroup) findViewById(R.id.range_radars_segmented);
        segment.setTintColor(getResources().getColor(R.color.theme_segment_color),
                getResources().getColor(R.color.theme_segment_text_color));
        radioDes = (RadioButton) findViewById(R.id.range_radars_segmented_0);
        radioRange = (RadioButton) findViewById(R.id.range_radars_segmented_1);

        linearDes = (LinearLayout) findViewById(R.id.range_radars_des);
        cash_balance_layout = (LinearLayout) findViewById(R.id.cash_balance_layout);
        nvdr_layout = (LinearLayout) findViewById(R.id.nvdr_layout);
        linearRange = (LinearLayout) findViewById(R.id.range_radars_range);
        radioAscending = (RadioButton) findViewById(R.id.range_radars_sort_radio0);
        radioDescending = (RadioButton) findViewById(R.id.range_radars_sort_radio1);
        txtTitle = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.txtTitle);
        txtType = (TextView) findViewById(R.id.txtType);

        radioSymbol = (RadioButton) findViewById(R.id.range_radars_arrange_radio0);
        radioPChange = (RadioButton) findViewById(R.id.range_radars_arrange_radio1);
        radioValue = (RadioButton) findViewById(R.id.range_radars_arrange_radio2);
        radioVolume = (RadioButton) findViewById(R.id.range_radars_arrange_radio3);
        seekbarRange = (SeekBar) findViewById(R.id.range_radars_seekbar);

        // applyTheme can throw, for example when a font asset cannot be loaded. The error is only
        // printed, so the screen still opens with default fonts.
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        String serviceName = intent.getStringExtra("serviceName");
        String getDes = intent.getStringExtra("ServiceDesc");
        // Builder radars ("My Radars") come without a service id; they get "".
        serviceID = intent.getStringExtra("serviceID") != null ? intent.getStringExtra("serviceID") : "";
        // getExtras() must not be null here. The list extra is cast without a check, and showData
        // replaces it when the description reply arrives.
        radarArrayList = (ArrayList<Radar>) getIntent().getExtras().getSerializable("list");
        name = serviceName;
        // serviceName must be in the intent; toLowerCase throws on null. For these services the
        // description and list are fetched again, and the reply comes back through
        // mRequestCallBack into showData.
        if (name.toLowerCase().equals("insider buy") || name.toLowerCase().equals("insider sell") ||
                serviceID.equals("221") || serviceID.equals("222") || serviceID.equals("203")
                || serviceID.equals("204") || serviceID.equals("205") || serviceID.equals("206")
                || name.toLowerCase().equals("restricted") || name.toLowerCase().equals("cash balance")
                || name.toLowerCase().equals("unrestricted") || name.toLowerCase().contains("top 24 nvdr")) {
            requestModel.requestRadarsDes(serviceID, true);
        }

        // Shows the description passed in the intent right away. For the services re-requested
        // above, showData later overwrites the name, text and image with the server's reply.
        showDescription(name, getDes, serviceID);

        // For "My Radars" the tab strip is hidden, so only the description panel opened below can
        // be seen.
        if (serviceName.equals("My Radars")) {
            segment.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records whether the settings changed before the screen closes.
                checkChange();
                finish();
            }
        });
        radioDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearDes.setVisibility(View.VISIBLE);
                linearRange.setVisibility(View.GONE);
            }
        });
        radioRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reapplies the values held in the fields to the widgets. These are the loaded
                // values, or the last ones read back by getSortOrder and getArrangeBy.
                initialSettingRadars();
                linearRange.setVisibility(View.VISIBLE);
                linearDes.setVisibility(View.GONE);
            }
        });

        // Each sort button sets the other to the opposite state. The chain stops because
        // setChecked fires the listener only when the state really changes.
        radioAscending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                radioDescending.setChecked(!b);
            }
        });

        radioDescending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                radioAscending.setChecked(!b);
            }
        });

        // The four arrange-by buttons are made exclusive only by these click handlers, which clear
        // the other three. A programmatic setChecked does not run them.
        radioSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioPChange.setChecked(false);
                radioValue.setChecked(false);
                radioVolume.setChecked(false);
            }
        });

        radioPChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSymbol.setChecked(false);
                radioValue.setChecked(false);
                radioVolume.setChecked(false);
            }
        });

        radioValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSymbol.setChecked(false);
                radioPChange.setChecked(false);
                radioVolume.setChecked(false);
            }
        });

        radioVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioSymbol.setChecked(false);
                radioPChange.setChecked(false);
                radioValue.setChecked(false);
            }
        });

        // Only the release of the thumb matters; setStepSeekBar then snaps it to the nearest of
        // five stops.
        seekbarRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setStepSeekBar(seekBar.getProgress()); //SnapTo
            }
        });

        desc.setMovementMethod(LinkMovementMethod.getInstance());
        // Opens on the description panel. The range panel is loaded from the stored settings here
        // and again whenever its tab is clicked.
        radioDes.performClick();

        // getFromAPI must run before initialSettingRadars, which reads the fields it fills. It
        // also takes the tempSetting snapshot before the user can change anything.
        getFromAPI();
        initialSettingRadars();
    }

    private void getFromAPI() {
        sortOrder = stockRadarsAPI.getSortRangeRadars();
        arrangeBy = stockRadarsAPI.getArrangeRangeRadars();
        // The stored range must be an integer string; otherwise parseInt throws
        // NumberFormatException and onCreate fails.
        delDay = Integer.parseInt(stockRadarsAPI.getDateRangeRadars());
        tempSetting = sortOrder + arrangeBy + delDay;
    }

    private void initialSettingRadars() {
        // A value that matches no case leaves the buttons as the layout defines them.
        if (sortOrder.equals("a")) {
            radioAscending.setChecked(true);
        } else if (sortOrder.equals("d")) {
            radioDescending.setChecked(true);
        }

        if (arrangeBy.equals("symbol")) {
            radioSymbol.setChecked(true);
        } else if (arrangeBy.equals("percent")) {
            radioPChange.setChecked(true);
        } else if (arrangeBy.equals("value")) {
            radioValue.setChecked(true);
        } else if (arrangeBy.equals("volume")) {
            radioVolume.setChecked(true);
        }

        // The reverse of setStepSeekBar: 1 day sits at the right end (100) and each longer range
        // sits one stop further left, down to 0.
        if (delDay == 1) {
            seekbarRange.setProgress(100);
        } else if (delDay == 7) {
            seekbarRange.setProgress(75);
        } else if (delDay == 30) {
            seekbarRange.setProgress(50);
        } else if (delDay == 90) {
            seekbarRange.setProgress(25);
        } else {
            seekbarRange.setProgress(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("SettingRangeRadars", getSortOrder() + " " + getArrangeBy());

        // Only a failure while saving the sort order sends the user to logout; the two setters
        // below are not guarded.
        try {
            stockRadarsAPI.setSortRangeRadars(getSortOrder());
        } catch (Exception e) {
            logout();
        }
        stockRadarsAPI.setArrangeRangeRadars(getArrangeBy());
        stockRadarsAPI.setDateRangeRadars(String.valueOf(delDay));
        // Detached so that replies arriving while the screen is paused do not update it; onResume
        // attaches it again.
        requestModel.setOnRequestCallBack(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestModel.setOnRequestCallBack(mRequestCallBack);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Still runs after super.onBackPressed() has called finish, because finishing does not
        // stop this method.
        checkChange();
    }

    private void checkChange() {
        try {
            // Rebuilt in the same order as tempSetting, so a change to any of the three values
            // makes the strings differ; for example "apercent7" against "dpercent7". The flag is
            // only ever set to true here, and exceptions are ignored.
            String tempRadar = getSortOrder() + getArrangeBy() + String.valueOf(delDay);
            if (!tempRadar.equals(tempSetting)) {
                stockRadarsAPI.setIsRangeRadarsSetting(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns to SplashActivity with the task above it cleared and a Logout extra, then closes
     * this screen.
     */
    public void logout() {
        Intent logout = new Intent(this, SplashActivity.class);
        logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        logout.putExtra("Logout", true);
        startActivity(logout);
        this.finish();
    }

    private String getSortOrder() {
        // Both unchecked gives "". Otherwise ascending is tested first, so it wins if both were
        // somehow checked. The field is updated as a side effect.
        if (!radioAscending.isChecked() && !radioDescending.isChecked()) {
            sortOrder = "";
        } else if (radioAscending.isChecked()) {
            sortOrder = "a";
        } else if (radioDescending.isChecked()) {
            sortOrder = "d";
        }
        return sortOrder;
    }

    private String getArrangeBy() {
        // Checked in a fixed order, so the first checked button wins; none checked gives "".
        if (radioSymbol.isChecked()) {
            arrangeBy = "symbol";
        } else if (radioPChange.isChecked()) {
            arrangeBy = "percent";
        } else if (radioValue.isChecked()) {
            arrangeBy = "value";
        } else if (radioVolume.isChecked()) {
            arrangeBy = "volume";
        } else {
            arrangeBy = "";
        }
        return arrangeBy;
    }

    private void setStepSeekBar(int progress) {
        // The thresholds lie halfway between the stops 0, 25, 50, 75 and 100. For example,
        // progress 70 snaps to 75 (7 days) and progress 10 snaps to 0 (180 days).
        if (progress >= 88) {
            seekbarRange.setProgress(100);
            delDay = 1;
        } else if (progress >= 63 && progress < 88) {
            seekbarRange.setProgress(75);
            delDay = 7;
        } else if (progress >= 38 && progress < 63) {
            seekbarRange.setProgress(50);
            delDay = 30;
        } else if (progress >= 13 && progress < 38) {
            seekbarRange.setProgress(25);
            delDay = 90;
        } else {
            seekbarRange.setProgress(0);
            delDay = 180;
        }
    }

    /**
     * Picks the layout and list adapter by substring tests on the description, in this order: the
     * Thai keyword, then "Cash Balance", then "NVDR", then any other text. A description that
     * matches several is handled by the first match.
     */
    public void showData(String name, String des, ArrayList<Radar> list, String serviceID) {
        radarArrayList = list;
        // Names of 21 or more characters drop to 20sp; shorter names keep the layout's size.
        if (name.length() >= 21) {
            radarsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        radarsName.setText(name);
        // A null description only clears the text. The image, list and extra layouts are left as
        // they were.
        if (des == null) {
            desc.setText("");
        } else {
            RequestOptions options = new RequestOptions().error(R.drawable.icon_radar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (des.contains("ผู้บริหาร")) {
                // The image is taken from the image server by service id, for example
                // ".../images/sub_radars/221.png" for "221". If loading fails, Glide shows
                // icon_radar as set in the options.
                String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + serviceID + ".png";
                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .into(img);
                desc.setText(des);

                // A null list keeps whatever adapter the ListView already had.
                if (radarArrayList != null) {
                    insiderDescListAdapter = new InsiderDescListAdapter(this, radarArrayList);

                    radarList.setAdapter(insiderDescListAdapter);
                }

            } else if (des.contains("Cash Balance")) {
                cash_balance_layout.setVisibility(View.VISIBLE);
                String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + serviceID + ".png";
                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .into(img);
                desc.setText(des);

                if (radarArrayList != null) {
                    radarsCashBalanceListAdapter = new RadarsCashBalanceListAdapter(this, radarArrayList);
                    radarList.setAdapter(radarsCashBalanceListAdapter);
                }
            } else if (des.contains("NVDR")) {
                // An empty or missing list leaves the NVDR title and type blank instead of throwing.
                try {
                    // The NVDR header shows the first radar's key and service type.
                    txtTitle.setText(radarArrayList.get(0).getKey());
                    txtType.setText(radarArrayList.get(0).getServicetype());
                } catch (IndexOutOfBoundsException | NullPointerException e) {
                    txtTitle.setText("");
                    txtType.setText("");
                }

                nvdr_layout.setVisibility(View.VISIBLE);
                String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + serviceID + ".png";
                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .into(img);
                desc.setText(des);

                if (radarArrayList != null) {
                    radarsNVDR = new RadarsNVDRListAdapter(this, radarArrayList);
                    radarList.setAdapter(radarsNVDR);
                }

            } else {
                desc.setText(des);

                if (radarArrayList != null) {
                    // For any other radar the list uses OnRadarAdapterDialog, which is given the
                    // extra flag true.
                    OnRadarAdapterDialog onRadarAdapterDialog = new OnRadarAdapterDialog(this, radarArrayList, true);
                    radarList.setAdapter(onRadarAdapterDialog);
                }

                if (!name.equals("My Radars")) {
                    String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + serviceID + ".png";
                    Glide.with(this)
                            .load(url)
                            .apply(options)
                            .into(img);
                } else {
                    // "My Radars" has no server image, so a bundled drawable is looked up by the
                    // name Util.getIconName returns for "Your Radars".
                    int id = getResources().getIdentifier(Util.getIconName("Your Radars"), "drawable", getPackageName());
                    Glide.with(this)
                            .load(id)
                            .apply(options)
                            .into(img);
                }
            }
        }
    }

    /**
     * Mirrors the first, second and last branches of showData, but never touches the list, the
     * NVDR layout or radarArrayList. onCreate uses it to show the description from the intent.
     */
    public void showDescription(String name, String des, String serviceID) {
        if (name.length() >= 21) {
            radarsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        radarsName.setText(name);
        if (des == null) {
            desc.setText("");
        } else {
            RequestOptions options = new RequestOptions().error(R.drawable.icon_radar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            if (des.contains("ผู้บริหาร")) {

                String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + serviceID + ".png";
                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .into(img);
                desc.setText(des);
            } else if (des.contains("Cash Balance")) {
                cash_balance_layout.setVisibility(View.VISIBLE);
                String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + serviceID + ".png";
                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .into(img);
                desc.setText(des);
            } else {
                desc.setText(des);

                if (!name.equals("My Radars")) {
                    String url = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + serviceID + ".png";
                    Glide.with(this)
                            .load(url)
                            .apply(options)
                            .into(img);
                } else {
                    int id = getResources().getIdentifier(Util.getIconName("Your Radars"), "drawable", getPackageName());
                    Glide.with(this)
                            .load(id)
                            .apply(options)
                            .into(img);
                }
            }
        }
    }

    private void applyTheme() {
        // Creates a new Typeface from the asset for each widget; a font that cannot be loaded
        // throws, and onCreate catches that.
        radioDes.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioRange.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioAscending.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioDescending.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioSymbol.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioPChange.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioValue.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioVolume.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        rangedesc.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on the views this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String name, boolean isResult, String msg, Object data) {
            // A failed request shows the server message in an error dialog and stops, leaving the
            // screen as it was.
            if (!isResult) {
                ErrorDialog.showDialog(SettingRangeRadarsActivity.this, getString(R.string.ERROR_TITLE), msg);
                return;
            }
            // Only the requestRadarsDes reply is handled. Its msg carries the description and its
            // data carries the radar list, which is cast without a check.
            if (name.equals("requestRadarsDes")) {
                ArrayList<Radar> list = (ArrayList<Radar>) data;
                radarArrayList = list;
                // Passes the activity's radar name, not the callback's name parameter, which is
                // the request name.
                showData(SettingRangeRadarsActivity.this.name, msg, radarArrayList, serviceID);
            }
        }
    };
}
