package com.meltatra.stockradars.Model;

import android.os.AsyncTask;

import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.entity.StickEntity;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Background task of the chart and purchase screens. Subclasses set methodName (and the fields that
 * request needs), run it with execute() and read the results in onPostExecute: success, reson,
 * and for the charts ohlc, vol and radarstimeLine3A (one entry per bar).
 *
 * "requestMinuteChart" loads the minute bars of symbol for the given minute (1, 3, 5, 15, 30 or
 * 60) through the request layer. The file has the same records as the day chart file (open, high,
 * low, close, vol, date, optional radars); a minute bar's date is "MM-dd HH:mm", kept as the int of
 * its digits. Other method names do nothing and leave success false.
 */
public class StockModel extends AsyncTask<Void, Void, Void> {

    public String methodName = "";
    public String symbol = "";
    public int minute;

    public boolean success = false;
    public String reson = "";

    public List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
    public List<IStickEntity> vol = new ArrayList<IStickEntity>();
    public List<String[]> radarstimeLine = new ArrayList<String[]>();
    public List<Radar> radarstimeLine3A = new ArrayList<Radar>();
    public ArrayList<Radar> radarList = new ArrayList<Radar>();

    protected String USER_ID = "";
    protected String TOKEN = "";
    protected String order_id = "";
    protected String secret = "";

    /**
     * Set by abortConnection; a result that arrives afterwards is dropped.
     */
    private volatile boolean aborted = false;

    public StockModel() {
        super();
    }

    public StockModel(String methodName, String symbol) {
        super();
        this.methodName = methodName;
        this.symbol = symbol;
    }

    public StockModel(String methodName, String symbol, int minute) {
        super();
        this.methodName = methodName;
        this.symbol = symbol;
        this.minute = minute;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void abortConnection() {
        aborted = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if ("requestMinuteChart".equals(methodName)) {
            requestMinuteChart();
        }
        return null;
    }

    private void requestMinuteChart() {
        success = false;
        try {
            String encodeSymbol = URLEncoder.encode(symbol + ".graph", "UTF-8").replace("+", "%20");
            String url = StockRadarsAPI.INSTANCE.urlFileServer() + "/stocksymbol/graph_" + minute + "min/" + encodeSymbol;
            ResponseBody body = HttpManager.getInstance().getServices().requestMinuteChart3A(url).blockingFirst();
            String json = body.string();
            if (aborted) return;
            readMinuteChart(json);
        } catch (Exception e) {
            Timber.d("requestMinuteChart %s", e.toString());
            success = false;
            reson = e.toString();
        }
    }

    private void readMinuteChart(String json) throws Exception {
        List<IStickEntity> ohlcOut = new ArrayList<IStickEntity>();
        List<IStickEntity> volOut = new ArrayList<IStickEntity>();
        List<Radar> radarsOut = new ArrayList<Radar>();
        JSONArray data = new JSONArray(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            String dateText = obj.getString("date");
            int date = Integer.parseInt(dateText.replaceAll("[^0-9]", ""));
            ohlcOut.add(new OHLCEntity(obj.getDouble("open"), obj.getDouble("high"),
                    obj.getDouble("low"), obj.getDouble("close"), date));
            double volume;
            try {
                volume = Double.parseDouble(obj.getString("vol"));
            } catch (NumberFormatException e) {
                volume = 0;
            }
            volOut.add(new StickEntity(volume, 0, date));

            ArrayList<Radar> subRadars = new ArrayList<Radar>();
            JSONArray radars = obj.optJSONArray("radars");
            if (radars != null) {
                for (int j = 0; j < radars.length(); j++) {
                    JSONObject item = radars.getJSONObject(j);
                    Radar radar = new Radar();
                    radar.setName(item.getString("name"));
                    radar.setDesc(item.getString("type"));
                    radar.setId(item.getInt("id") + "");
                    subRadars.add(radar);
                }
            }
            Radar mark = new Radar();
            mark.setDesc(subRadars.size() > 0 ? "yes" : "no");
            mark.setStartDate(dateText);
            mark.setSubRadars(subRadars);
            radarsOut.add(mark);
        }
        ohlc = ohlcOut;
        vol = volOut;
        radarstimeLine3A = radarsOut;
        success = true;
    }
}
