/*
 * Shows an information screen for a name passed in the intent: its title, a description, an icon
 * and, for some categories, a tappable stock list. onCreate reads the name and a category code,
 * then callRequestByType either shows data straight away from a bundled JSON map or sends a
 * request through the shared request model. Results come back through mRequestCallBack, which
 * stores them in des or dataList and redraws with showData. The callback is registered only
 * between onResume and onPause, so replies are handled only while the screen is in the foreground.
 */
package com.meltatra.stockradars.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Insight.InsightStockList.StocksVerticalAdapterKt;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.SecurityInfoItem;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class QuoteInfoDialogActivity extends ApplyFontActivity implements StocksVerticalAdapterKt.VerticalStockInfoAdapterListener {


    /**
     * Category code from 0 to 5 that both callRequestByType and showData switch on; the comments
     * on each case name the category.
     */
    int type;
    ImageView close;
    ImageView img;
    BlinkTextView txtName;
    BlinkTextView txtDesc;
    String name;
    /**
     * Starts empty, so the description view shows nothing until the map lookup or a description
     * reply fills it.
     */
    String des = "";
    RecyclerView listView;
    ArrayList<SecurityInfoItem> dataList;
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel requestModel;
    /**
     * Name-to-description lookup parsed from the bundled wdw.json asset; it stays null if reading
     * the asset fails.
     */
    HashMap<String, String> map;
    StocksVerticalAdapterKt adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quote_inforadars_dialog);

        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);

        txtName = (BlinkTextView) findViewById(R.id.info_name);
        txtDesc = (BlinkTextView) findViewById(R.id.info_des);
        listView = (RecyclerView) findViewById(R.id.recyclerView);
        img = (ImageView) findViewById(R.id.info_image);
        close = (ImageView) findViewById(R.id.close);

        String name = getIntent().getStringExtra("info");
        // The category code arrives under the "position" key and defaults to 0 (wdw) when absent.
        int type = getIntent().getIntExtra("position",0);

        this.name = name;
        this.type = type;

        // Check wdw by market
        if (this.isMarket()) {
            this.type = 5; // adjust type
        }

        try {
            // On an IOException only the stack trace is printed and onCreate carries on with map
            // unset.
            this.map = Util.jsonToMap(this.getJSONWDWFromAsset());
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.dataList = new ArrayList<>();
        this.adapter = new StocksVerticalAdapterKt(this,this);

        // The adapter is attached only in the list cases of callRequestByType, so the wdw cases
        // leave the list without an adapter.
        this.listView.setHasFixedSize(true);
        this.listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.listView.addItemDecoration(new SimpleDividerItemDecoration(this));

        this.callRequestByType();

        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Upper-cases the name before testing, so "set50" becomes "SET50" and matches through
     * contains, "mai" matches through equals, and "MAI-X" does not match.
     */
    private boolean isMarket() {
        String targetName = this.name.toUpperCase();
        return(targetName.contains("SET") || targetName.equals("MAI"));
    }

    private void callRequestByType() {
        switch (this.type) {
            case 0: // wdw
                // Types 0 and 1 need no server call: the description comes from the asset map and
                // the screen is drawn at once.
                this.des = this.map.get(name);
                this.showData();
                break;
            case 1: // option wdw
                this.des = this.map.get(name);
                this.showData();
                break;
            case 2: // request broker
                this.des = this.map.get(name);
                // Data type 1 is used only for the broker list and 0 for the industry, sector and
                // market lists.
                this.adapter.setDataType(1); // Check which view will show
                this.listView.setAdapter(this.adapter);
                // The list is filled later, when mRequestCallBack receives this request's reply
                // and calls showData.
                this.requestModel.requestQuoteWDWByBroker(this.name);
                break;
            case 3: // requst industry
                this.adapter.setDataType(0); // Check which view will show
                this.listView.setAdapter(this.adapter);
                this.requestModel.requestStockListByIndustry(this.name);
                break;
            case 4: // request sector
                this.adapter.setDataType(0); // Check which view will show
                this.listView.setAdapter(this.adapter);
                this.requestModel.requestStockListBySector(this.name);
                break;
            case 5: // request market
                this.adapter.setDataType(0); // Check which view will show
                this.listView.setAdapter(this.adapter);
                this.requestModel.requestStockListByMarket(this.name);
                break;
            default:

                break;

        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Attaches this screen's handler to the shared request model; onPause detaches it so
        // replies are not delivered to a paused screen.
        this.requestModel.setOnRequestCallBack(this.mRequestCallBack);
    }

    @Override
    protected void onPause(){
        super.onPause();
        this.requestModel.setOnRequestCallBack(null);
    }

    private String getJSONWDWFromAsset() throws IOException {

        // Lines are joined with no separator, which is enough for JSON because line breaks are
        // only whitespace there.
        StringBuilder buf=new StringBuilder();
        InputStream json = this.getAssets().open("json/wdw.json");
        BufferedReader in =
                new BufferedReader(new InputStreamReader(json, "UTF-8"));
        String str;

        while ((str=in.readLine()) != null) {
            buf.append(str);
        }

        in.close();

        String jsonString = buf.toString();
        return jsonString;
    }

    /**
     * Can run more than once for the same screen, once per reply, so each call sets the list, icon
     * and both texts again from the current fields.
     */
    public void showData() {
        int resId = 0;

        // The app logo serves as both placeholder and error image for every Glide load below.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logoappstockradars)
                .error(R.drawable.logoappstockradars);

        switch (this.type){
            case 0: // wdw
                resId = getResources().getIdentifier("ic_wdw", "drawable",this.getPackageName());
                Glide.with(this).load(resId).apply(options).into(this.img);
                break;
            case 1: // option wdw
                if(this.name.toLowerCase().equals("call")){
                    resId = getResources().getIdentifier("ic_call", "drawable",this.getPackageName());
                }else if(this.name.toLowerCase().equals("put")){
                    resId = getResources().getIdentifier("ic_put", "drawable",this.getPackageName());
                }
                // Glide is given the context from Contextor here rather than this activity.
                Glide.with(Contextor.getInstance().getContext()).load(resId).apply(options).into(this.img);
                break;
            case 2: // broker list wdw
                // Passes the latest dataList, which is replaced in the callback before showData
                // runs.
                adapter.setStockList(this.dataList);
                Glide.with(this)
                        .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/broker/"+this.name +".png")
                        .apply(options)
                        .into(img);

                break;
            case 3: // industry
                adapter.setStockList(this.dataList);
                String newName = this.name;
                // replace acts on every "-m" in the name, not only the last one, so "agro-m"
                // becomes "agro-ms" and "a-mb-m" becomes "a-msb-ms".
                if (this.name.endsWith("-m")) {
                    newName = this.name.replace("-m","-ms");
                }
                resId =  getResources().getIdentifier(Util.getIconName(newName),"drawable",this.getPackageName());
                // getIdentifier returns 0 when no drawable has that name; the image view is then
                // left as it was.
                if (resId != 0) {
                    Glide.with(this).load(resId).apply(options).into(this.img);
                }
                break;
            case 4: // sector
                adapter.setStockList(this.dataList);
                String newSectorName = this.name;
                if (this.name.endsWith("-m")) {
                    newSectorName = this.name.replace("-m","-ms");
                }

                resId =  getResources().getIdentifier(Util.getIconName(newSectorName),"drawable",this.getPackageName());
                if (resId != 0) {
                    Glide.with(this).load(resId).apply(options).into(this.img);
                }
                break;
            case 5: // index
                adapter.setStockList(this.dataList);
                String newNameMarket = this.name;
                if (this.name.endsWith("-m")) {
                    newNameMarket = this.name.replace("-m","-ms");
                }
                resId =  getResources().getIdentifier(Util.getIconName(newNameMarket),"drawable",this.getPackageName());
                if (resId != 0) {
                    Glide.with(this).load(resId).apply(options).into(this.img);
                }

                break;
            default:

                break;
        }

        this.txtName.setText(this.name);
        this.txtDesc.setText(this.des);
    }

    /**
     * Handles three request names; an industry reply also starts a description request whose reply
     * sets des and redraws. Any failed request opens an error dialog with the server message.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean success, String message, Object object) {
            if (success) {
                if (requestName.equals("requestRadarsDes")) {
                    des = message;
                    showData();
                }else if (requestName.equals("requestQuoteWDWByBroker")) {
                    dataList = (ArrayList<SecurityInfoItem>) object;
                    showData();
                } else if (requestName.equals("requestStockListByIndustry")) {
                    dataList = (ArrayList<SecurityInfoItem>) object;
                    showData();
                    // Dots are removed from the name before the description request, so "PROP.M"
                    // is sent as "PROPM".
                    requestModel.requestRadarsDes(name.replace(".", ""), false);
                }

            }else {
                ErrorDialog.showDialog(QuoteInfoDialogActivity.this, getString(R.string.ERROR_TITLE), message);
            }
        }
    };

    @Override
    public void onSymbolSelect(int position) {
        // Records the chosen symbol on the API singleton before launching, so the quote screen can
        // read which symbol to show.
        this.stockRadarsAPI.setIsShowingSymbol(dataList.get(position).getSymbol());

        Intent intent = new Intent(this, NewQuoteActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing quote screen instead of
        // adding another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }
}
