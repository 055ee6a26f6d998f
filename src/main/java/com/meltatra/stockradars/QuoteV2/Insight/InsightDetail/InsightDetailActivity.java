/*
 * Shows one insight category as a vertical list, chosen by the "INSIGHT_TYPE" extra in the
 * launching intent. onCreate reads that type, sets the title, builds a single adapter keyed to the
 * type, and then a switch fills the adapter from one of three sources: a JSON string extra
 * "INSIGHT_DATA" parsed with Gson, a serializable "INSIGHT_OBJECT" extra, or static lists held by
 * other insight fragments. For some types it also reveals a matching header layout. When the
 * adapter reports a tapped fund, the activity opens it in the fund app through a deep link, or
 * sends the user to the Play Store.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDetail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Insight.InsightBigLot.InsightBiglotChartFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightInsiderFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightMajorFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightMutualFund;
import com.meltatra.stockradars.QuoteV2.Insight.InsightNVDR.InsightNVDRFragment;
import com.meltatra.stockradars.QuoteV2.Model.FinancialPosition;
import com.meltatra.stockradars.QuoteV2.Model.InCome;
import com.meltatra.stockradars.QuoteV2.Model.Management;
import com.meltatra.stockradars.QuoteV2.Model.RateOfReturn;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharing;
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter's listener so that rows can call back into onSelectedFund; the activity
 * passes itself to the adapter's constructor for this.
 */
public class InsightDetailActivity extends AppCompatActivity implements View.OnClickListener, InsightDetailRecyclerViewAdapter.InsightDetailListener {

    TextView titleName, txtMajorShareholderTitle;
    LinearLayout in_out_layout;

    ImageView imgClose;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * These lists start empty and are replaced in onCreate by parsed or empty lists, so the
     * adapter never receives a null for them.
     */
    List<RateOfReturn> rateOfReturnList = new ArrayList<>();
    List<InCome> incomeList = new ArrayList<>();
    List<FinancialPosition> financialPositionList = new ArrayList<>();
    List<SpecialTrade> shortSaleList = new ArrayList<>();
    List<Management> managementsList = new ArrayList<>();

    /**
     * Header layouts for the different list types; onCreate sets only the one that matches
     * detailType to VISIBLE and leaves the rest at their layout defaults.
     */
    LinearLayout rateOfReturnLayout, shareHolderActivity, inComeLayout, financialPositionLayout, shortSaleLayout, major_shareholder_layout;

    Bundle bundle;
    /**
     * The raw type key drives the title, the adapter's mode and the switch, so it must match one
     * of the case labels exactly.
     */
    String detailType;

    InsightDetailRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insight_detail);

        // Some view ids come from a second generated R class, so those views must exist in the
        // inflated layout under that class's ids.
        titleName = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        txtMajorShareholderTitle = (TextView) findViewById(R.id.txtMajorShareholderTitle);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        recyclerView = (RecyclerView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        rateOfReturnLayout = (LinearLayout) findViewById(R.id.rate_of_return_layout);
        inComeLayout = (LinearLayout) findViewById(R.id.income_layout);
        financialPositionLayout = (LinearLayout) findViewById(R.id.financial_position_layout);
        shortSaleLayout = (LinearLayout) findViewById(R.id.short_sale_layout);
        major_shareholder_layout = (LinearLayout) findViewById(com.ai.market_anyware.scbs.R.id.major_shareholder_layout);
        in_out_layout = (LinearLayout) findViewById(com.ai.market_anyware.scbs.R.id.in_out_layout);
        shareHolderActivity = (LinearLayout) findViewById(R.id.shareholder_activity_layout);

        imgClose.setOnClickListener(this);

        // The launch requires extras that contain INSIGHT_TYPE; if either is absent, the calls
        // below throw a NullPointerException.
        bundle = getIntent().getExtras();
        detailType = bundle.getString("INSIGHT_TYPE");
        // Only this type swaps the raw key for a string resource as its title; every other type
        // shows its key text unchanged.
        if(detailType.equals("In - Out of Shareholding")) {
            titleName.setText(getString(R.string.in_out));
        }else {
            titleName.setText(detailType);
        }
        // Vertical and not reversed, so row order follows the list order handed to the adapter.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is told the type up front; each case below then fills only the list that
        // this type displays.
        adapter = new InsightDetailRecyclerViewAdapter(detailType, InsightDetailActivity.this);

        // A type that matches no case leaves the RecyclerView without an adapter, so the screen
        // shows no rows.
        switch (detailType){
            case "Rate Of Return":
                rateOfReturnLayout.setVisibility(View.VISIBLE);
                // A null or empty string skips parsing, and an empty list is set instead.
                if(bundle.getString("INSIGHT_DATA") != null && !bundle.getString("INSIGHT_DATA").equals("")) {
                    String jsonRateOfReturn = bundle.getString("INSIGHT_DATA");
                    Gson gsonRate = new Gson();
                    Type typeRate = new TypeToken<List<RateOfReturn>>(){}.getType();
                    rateOfReturnList = gsonRate.fromJson(jsonRateOfReturn, typeRate);
                    // Reverses the parsed list in place, so the last JSON element becomes the
                    // first row; for example, [A, B, C] displays as C, B, A.
                    Collections.reverse(rateOfReturnList);
                    adapter.setRateOfReturnList(rateOfReturnList);
                } else {
                    rateOfReturnList = new ArrayList<>();
                    adapter.setRateOfReturnList(rateOfReturnList);
                }
                recyclerView.setAdapter(adapter);
                break;
            case "Comprehensive Income":
                inComeLayout.setVisibility(View.VISIBLE);
                if(bundle.getString("INSIGHT_DATA") != null && !bundle.getString("INSIGHT_DATA").equals("")) {
                    String jsonInCome = bundle.getString("INSIGHT_DATA");
                    Gson gsonInCome = new Gson();
                    Type typeInCome = new TypeToken<List<InCome>>(){}.getType();
                    incomeList = gsonInCome.fromJson(jsonInCome, typeInCome);
                    Collections.reverse(incomeList);
                    adapter.setInComeList(incomeList);
                } else {
                    incomeList = new ArrayList<>();
                    adapter.setInComeList(incomeList);
                }
                recyclerView.setAdapter(adapter);
                break;
            case "Financial Position":
                financialPositionLayout.setVisibility(View.VISIBLE);
                if(bundle.getString("INSIGHT_DATA") != null && !bundle.getString("INSIGHT_DATA").equals("")) {
                    String jsonFinancial = bundle.getString("INSIGHT_DATA");
                    Gson gsonFinancial = new Gson();
                    Type typeFinancial = new TypeToken<List<FinancialPosition>>(){}.getType();
                    financialPositionList = gsonFinancial.fromJson(jsonFinancial, typeFinancial);
                    Collections.reverse(financialPositionList);
                    adapter.setFinancialPositionList(financialPositionList);
                } else {
                    financialPositionList = new ArrayList<>();
                    adapter.setFinancialPositionList(financialPositionList);
                }
                recyclerView.setAdapter(adapter);
                break;
            case "Major Shareholders":
                major_shareholder_layout.setVisibility(View.VISIBLE);
                // Builds the header from a fixed prefix, the symbol currently shown in the
                // StockRadarsAPI singleton, and the formatted book-closed date of the first row of
                // the first data group. It needs InsightMajorFragment's static model to be loaded
                // with at least one group and one row, otherwise get(0) throws.
                txtMajorShareholderTitle.setText("รายชื่อผู้ถือหุ้นใหญ่ หุ้น " +
                        StockRadarsAPI.INSTANCE.getIsShowingSymbol() + " ณ วันที่ " +
                        Util.formatDate(InsightMajorFragment.getMajorShareHolderModel().getData().get(0).get(0).getDBOOKCLOSED()));
                // Hands the adapter the first data group of the shared static model directly.
                adapter.setMajorArrayList(InsightMajorFragment.getMajorShareHolderModel().getData().get(0));
                recyclerView.setAdapter(adapter);
                break;
            case "In - Out of Shareholding":
                // Unchecked raw cast; the caller must store a List as the Serializable under
                // INSIGHT_OBJECT.
                adapter.setInOutShareholderByStocks((List) bundle.getSerializable("INSIGHT_OBJECT"));
                recyclerView.setAdapter(adapter);
                break;
            case "Management":
                // Unlike the financial types, management rows keep their JSON order and show no
                // header layout.
                if(bundle.getString("INSIGHT_DATA") != null && !bundle.getString("INSIGHT_DATA").equals("")) {
                    String jsonManagements = bundle.getString("INSIGHT_DATA");
                    Gson gsonManagement = new Gson();
                    Type typeRate = new TypeToken<List<Management>>(){}.getType();
                    managementsList = gsonManagement.fromJson(jsonManagements, typeRate);
                    adapter.setManagementArrayList(managementsList);
                }else{
                    managementsList = new ArrayList<>();
                    adapter.setManagementArrayList(managementsList);
                }
                recyclerView.setAdapter(adapter);
                break;
            case "Insider Report (59-2)":
                // Uses the static list held by InsightInsiderFragment, so rows show whatever that
                // fragment last stored.
                adapter.setInsiderArrayList(InsightInsiderFragment.getInsiderArrayList());
                recyclerView.setAdapter(adapter);
                break;
            case "Selected from Mutual Fund":
                // Shrinks the title text for this type only.
                titleName.setTextSize(14);
                adapter.setMutualFundList(InsightMutualFund.getMutualFundList());
                recyclerView.setAdapter(adapter);
                break;
            case "Short Sale":
                shortSaleLayout.setVisibility(View.VISIBLE);
                // Parsed short-sale rows are reversed just like the other financial lists before
                // display.
                if(bundle.getString("INSIGHT_DATA") != null && !bundle.getString("INSIGHT_DATA").equals("")) {
                    String jsonFinancial = bundle.getString("INSIGHT_DATA");
                    Gson gsonFinancial = new Gson();
                    Type typeFinancial = new TypeToken<List<SpecialTrade>>(){}.getType();
                    shortSaleList = gsonFinancial.fromJson(jsonFinancial, typeFinancial);
                    Collections.reverse(shortSaleList);
                    adapter.setShortSaleList(shortSaleList);
                } else {
                    rateOfReturnList = new ArrayList<>();
                    adapter.setShortSaleList(shortSaleList);
                }
                recyclerView.setAdapter(adapter);
                break;
            case "Big Lot":
                // Copies the fragment's static list before reversing it, so the reversal does not
                // change the order seen by the fragment; for example, a shared [X, Y] stays [X, Y]
                // while this screen shows Y, X.
                List bigLotz = new ArrayList<>(InsightBiglotChartFragment.getBigLotList());
                Collections.reverse(bigLotz);
                adapter.setBigLotList(bigLotz);
                recyclerView.setAdapter(adapter);
                break;
            case "NVDR":
                // Same copy-then-reverse step as Big Lot, so the shared NVDR list keeps its order.
                List nvdrz = new ArrayList<>(InsightNVDRFragment.getNvdrList());
                Collections.reverse(nvdrz);
                adapter.setNvdrList(nvdrz);
                recyclerView.setAdapter(adapter);
                break;
            case "Revenue Structure":
                // Revenue structure rows keep their JSON order and show no header layout; an
                // absent or empty extra gives an empty list.
                if(bundle.getString("INSIGHT_DATA") != null && !bundle.getString("INSIGHT_DATA").equals("")) {
                    String jsonNews = bundle.getString("INSIGHT_DATA");
                    Gson gsonNews = new Gson();
                    Type typeNews = new TypeToken<List<RevenueSharing>>(){}.getType();
                    List<RevenueSharing> revenueSharingList = gsonNews.fromJson(jsonNews, typeNews);
                    adapter.setRevenueSharings(revenueSharingList);
                }else{
                    List<RevenueSharing> revenueSharingList = new ArrayList<>();
                    adapter.setRevenueSharings(revenueSharingList);
                }
                recyclerView.setAdapter(adapter);
                break;
            case "Noticeable Transaction":
                // Reveals the activity header and passes the serialized list from INSIGHT_OBJECT
                // with an unchecked cast, so the caller must supply a List there.
                shareHolderActivity.setVisibility(View.VISIBLE);
                adapter.setActivitiesList((List) bundle.getSerializable("INSIGHT_OBJECT"));
                recyclerView.setAdapter(adapter);
                break;
        }

    }


    @Override
    public void onClick(View view) {
        // Only the close image registers this listener, so this check is the whole dispatch.
        if(view == imgClose){
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation for this activity passes
        // through the interceptors configured for that library.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onSelectedFund(String fundUUID) {
        // Rows without a fund identifier report "N/A", and tapping them does nothing.
        if (!fundUUID.equals("N/A")) {
            String appPackageName = "com.meltatra.fundradar";
            // When the fund app is installed, opens the fund by name through its custom URI
            // scheme; if no activity handles that URI, it falls back to the fund app's Play Store
            // web page.
            if (appInstalledOrNot(appPackageName)) {
                try {
                    String data = "fundradars://fund?name=" + fundUUID;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else {
                // When the fund app is not installed, tries the market URI for a store app first,
                // then the Play Store web URL if no store app can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }
    }

    /**
     * Treats the package as installed when PackageManager returns its info; a
     * NameNotFoundException means not installed. Despite its name, the parameter is a package
     * name, not a URI.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = this.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
