/*
 * Shows a company's business profile for the symbol that the shared API instance reports as
 * currently showing. onCreate binds the text views, registers mRequestCallBack on the request
 * model and sets up the toolbar. onResume then fires requestCompanyProfileBusiness, and a
 * successful reply is stored in business and pushed into the views by updateData. getOpinionString
 * turns the audit report type into a longer English and Thai description, and tapping the
 * underlined website text opens it through an ACTION_VIEW intent. The business map is the state
 * shared by the callback, updateData and the click handler.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightBusiness;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.TopHeaderUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Map;

import timber.log.Timber;

public class ActivityBusiness  extends AppCompatActivity implements View.OnClickListener {

    BlinkTextView businessText,dividendText,reportText,websiteText;
    BlinkTextView businessTextHead,dividendTextHead,reportTextHead,websiteTextHead;

    StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    /**
     * Holds the last successful profile reply keyed by field name. It stays null until the first
     * reply arrives and is read by updateData and onClick.
     */
    Map<String,String> business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_profile_business);

        businessText = findViewById(R.id.business_body_txt);
        dividendText = findViewById(R.id.business_dividend_body_txt);
        reportText = findViewById(R.id.business_report_report_txt);
        websiteText = findViewById(R.id.business_website_txt);
        // The underline is added to the paint flags already set rather than replacing them, so the
        // website reads as a link.
        websiteText.setPaintFlags(websiteText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        businessTextHead = findViewById(R.id.business_head_txt);
        dividendTextHead = findViewById(R.id.business_dividend_head_txt);
        reportTextHead = findViewById(R.id.business_report_head_txt);
        websiteTextHead = findViewById(R.id.business_website_head_txt);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // The callback has to be registered before onResume sends the request, or the reply would
        // not reach this activity.
        requestModel.setOnRequestCallBack(mRequestCallBack);

        // Dividend and report sections are hidden only when both hold: the country code is not
        // "th" and the realtime flag equals "eod". For example, a "th" user keeps every section
        // whatever the flag.
        if (!stockRadarsAPI.getUserModel().getCountryCode().equals("th") && stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod")) {
            dividendTextHead.setVisibility(View.GONE);
            dividendText.setVisibility(View.GONE);
            reportTextHead.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
        }

        /*** Toolbar ***/
        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logoIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        logoIcon.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);

        websiteText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here rather than in onCreate reloads the profile each time the screen returns
        // to the foreground. The reply comes back asynchronously through mRequestCallBack.
        requestModel.requestCompanyProfileBusiness(stockRadarsAPI.getIsShowingSymbol());
    }

    private void updateData() {

        businessText.setText(business.get("company_profile"));
        dividendText.setText(business.get("dvd_policies"));
        // The raw report code is not shown as is. It is expanded first, so an unrecognised code
        // leaves this field empty.
        reportText.setText(getOpinionString(business.get("latest_type_of_report")));
        websiteText.setText(business.get("website"));

    }

    /**
     * Failed requests are ignored, so the views keep whatever they last showed. Replies from other
     * request names sharing this model are also filtered out by name.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String message, Object data) {
            if (!isSuccess) {
                return;
            }

            if (requestName.equals("requestCompanyProfileBusiness")) {
                try {
                    // The cast to Map is unchecked. A payload that is not a Map, or any exception
                    // thrown inside updateData, is logged and leaves the screen unchanged.
                    business = (Map<String, String>) data;

                    updateData();

                } catch (Exception e) {
                    Timber.e("Error " +  e.getMessage());
                }
            }

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id comes from the toolbar's back-arrow navigation icon set in onCreate.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getOpinionString(String text) {

        String output = "";

        // Any value not listed here, including null, yields an empty string.
        if (text == null) {
            return output;
        }
        // A "-" code is shown under the fixed label "Disclaimer of Opinion" instead of echoing the
        // code. Every other listed code is echoed after the label.
        if (text.equals("-")) {
            output = "Lastest Type of Report : Disclaimer of Opinion\n\nความเห็นผู้ตรวจสอบบัญชี : การไม่แสดงความเห็นหรือไม่แสดงความเชื่อมั่นต่องบการเงิน - ผู้สอบบัญชีถูกจำกัดขอบเขตการตรวจสอบ หรือรายการในงบการเงินที่มีความไม่แน่นอนเป็นรายการที่มีสาระสำคัญมาก";
        } else if (text.equals("Qualified opinion")) {
            output = "Lastest Type of Report : " + text + "\n\nความเห็นผู้ตรวจสอบบัญชี : การแสดงความเห็นเเบบมีเงื่อนไข - ผู้สอบบัญชีมีความคิดเห็นเกี่ยวกับรายการในงบการเงินต่างจากผู้บริหารของบริษัทซึ่งเป็นผู้ทำงบ หรือถูกจำกัดขอบเขตในการตรวจงบการเงินจนทำให้ไม่สามารถปฏิบัติหน้าที่ในการตรวจสอบได้เต็มที่";
        } else if (text.equals("Qualified opinion with an emphasis of matters")) {
            output = "Lastest Type of Report : " + text + "\n\nความเห็นผู้ตรวจสอบบัญชี : การแสดงความเห็นเเบบมีเงื่อนไขและมีข้อสังเกต";
        } else if (text.equals("Unable to reach any conclusion with an emphasis of matters")) {
            output = "Lastest Type of Report : " + text + "\n\nความเห็นผู้ตรวจสอบบัญชี :  การแสดงความเห็นแบบไม่แสดงความเชื่อมั่นและมีข้อสังเกต";
        } else if (text.equals("Unqualified opinion")) {
            output = "Lastest Type of Report : " + text + "\n\nความเห็นผู้ตรวจสอบบัญชี : การแสดงความเห็นแบบไม่มีเงื่อนไข - ผู้สอบบัญชีเห็นว่างบการเงินนั้นได้จัดทำตามหลักการบัญชีที่รับรองกันโดยทั่วไปแล้ว";
        } else if (text.equals("Unqualified opinion with an emphasis of matters")) {
            output = "Lastest Type of Report : " + text + "\n\nความเห็นผู้ตรวจสอบบัญชี : การแสดงความเห็นแบบไม่มีเงื่อนไขแต่ให้ข้อสังเกต - ผู้สอบบัญชีเห็นว่ารายการบางอย่างในงบการเงินอาจมีความไม่แน่นอนของเหตุการณ์ในอนาคต";
        }

        return output;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_appcompat_empty, menu);

        MenuItem item = menu.findItem(R.id.action_empty);
        Drawable drawable = DrawableCompat.wrap(item.getIcon());
        // Tinting with a transparent colour keeps the menu item in place but invisible.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent));
        menu.findItem(R.id.action_empty).setIcon(drawable);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Any exception here is swallowed, so the tap does nothing. One case is a tap before the
        // first reply arrives, while business is still null.
        if(view == websiteText){

            try {

                String url = "";

                if(business.get("website").startsWith("www")){
                    url = business.get("website").replace("www","http://www");
                }else{
                    url = business.get("website");
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } catch (Exception e) {

            }

        }
    }
}
