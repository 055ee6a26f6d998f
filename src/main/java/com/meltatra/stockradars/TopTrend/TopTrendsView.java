/*
 * Requests the "Top Stock Trends" list and shows it three ways: as pie slices, as a vertical
 * legend list, and as a two-column grid of stock cells. onCreateView builds the views and sends
 * the request. mRequestCallBack stores the reply in socialList and calls setPieChart, which fills
 * the chart and the list and passes the entries to setAdapterForTopTrends. That method turns each
 * name except the last into an ITStockDetail, asks the API to pull fresh data, and fills the grid.
 * While the fragment is resumed, MessageStockUpdate events from EventBus redraw the matching grid
 * cell.
 */
package com.meltatra.stockradars.TopTrend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.Quote.CompanyDocument.Trends.TrendsActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.StockRecyclerViewAdapter;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

/**
 * Acts as the click listener for both adapters: OnItemClick handles grid cells and
 * onSelectedTrends handles rows of the trends list.
 */
public class TopTrendsView extends Fragment
    implements
    StockRecyclerViewAdapter.OnItemClickListener,
    TopTrendsAdapterKt.TrendsXListListener {
  private static final String ARG_PARAM1 = "param1";
  private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
  /**
   * This is the process-wide default bus; onResume and onPause register and unregister this
   * fragment on it.
   */
  private EventBus mBus = EventBus.getDefault();
  View rootView;
  private TypefaceTextView headName;
  private PieChart piechart;
  private RecyclerView listView, rvTrends;
  private StockRadarsRequestModel request;
  private StockRadarsAPI stockRadarsAPI;
  /**
   * Null until the first successful reply, then replaced on each reply; position i is grid cell i,
   * which the event handler and OnItemClick rely on.
   */
  public ArrayList<ITStockDetail> myStockList;
  /**
   * Replaced by the reply list; index i is pie slice i, colorList[i] and legend row i.
   */
  private ArrayList<Radar> socialList = new ArrayList<>();
  // The last slice colour is fully transparent.
  private int colorList[] =
      new int[] {
        Color.rgb(255, 85, 0), Color.rgb(200, 200, 200), Color.rgb(112, 162, 255),
        Color.rgb(0, 119, 146), Color.rgb(0, 58, 72), Color.rgb(1, 21, 26),
        adjustAlpha(-1, 0f)
      };

  private int mIndex;
  private String trendsName;
  private TopTrendsAdapterKt adapter;
  private StockRecyclerViewAdapter gridAdapter;

  /**
   * Stores param1 under ARG_PARAM1 in the arguments bundle, so the value survives when the system
   * recreates the fragment.
   */
  public static TopTrendsView newInstance(int param1) {
    TopTrendsView fragment = new TopTrendsView();
    Bundle args = new Bundle();
    args.putInt(ARG_PARAM1, param1);
    fragment.setArguments(args);
    return fragment;
  }

  public TopTrendsView() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The API singleton is fetched here because onCreateView and every later call use it.
    stockRadarsAPI = StockRadarsAPI.INSTANCE;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.toptrends_view, container, false);
    setUpView();
    socialList = new ArrayList<>();
    trendsName = "Top Stock Trends";
    headName.setText(trendsName);
    // The callback is set before requestTopTrends is sent so the reply reaches mRequestCallBack;
    // trendsName is also the request key.
    request = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
    request.setOnRequestCallBack(mRequestCallBack);
    request.requestTopTrends(trendsName);
    adapter = new TopTrendsAdapterKt(getContext(), colorList, this);
    // Orientation 1 is vertical; false means items are not laid out in reverse.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 1, false);
    listView.setLayoutManager(linearLayoutManager);
    listView.setHasFixedSize(true);
    listView.setAdapter(adapter);
    // Two columns, vertical orientation (1), not reversed.
    rvTrends.setLayoutManager(new GridLayoutManager(getActivity(), 2, 1, false));

    // The grid starts empty and setAdapterForTopTrends fills it; the user model's quoteStyle is
    // handed to the adapter.
    gridAdapter =
        new StockRecyclerViewAdapter(
            stockRadarsAPI.getUserModel().quoteStyle,
            new ArrayList<ITStockDetail>(),
            this);
    rvTrends.setAdapter(gridAdapter);

    return rootView;
  }

  /**
   * Looks views up in rootView, so it must run after the inflate in onCreateView.
   */
  private void setUpView() {
    headName = (TypefaceTextView) rootView.findViewById(R.id.title);
    piechart = (PieChart) rootView.findViewById(R.id.pieChart);
    listView = (RecyclerView) rootView.findViewById(R.id.right_list);
    piechart.setInnerPaddingColor(Color.parseColor("#1F1F1F"));
    piechart.setHighlightStrength(0.6f);
    piechart.setInnerPadding(40);
    piechart.setUseInnerPadding(false);

    rvTrends = (RecyclerView) rootView.findViewById(R.id.rv_trends);
  }

  private void setPieChart() {

    // Clearing first makes a repeated reply replace the slices instead of adding to them.
    piechart.clearChart();
    for (int i = 0; i < socialList.size(); i++) {
      // The slice size is getDesc() parsed as a float, which throws NumberFormatException on
      // non-numeric text; colours are taken by position, so the list can hold at most seven
      // entries.
      piechart.addPieSlice(
          new PieModel(
              "", Float.valueOf(socialList.get(i).getDesc()), colorList[i]));
    }
    piechart.startAnimation();

    // The legend adapter gets the same list and colorList, so row i matches slice i in colour.
    adapter.setTrendsList(socialList);
    setAdapterForTopTrends(socialList);
  }

  public void setAdapterForTopTrends(ArrayList<Radar> data) {

    // A fresh list on every call, which the event handler and OnItemClick then read.
    myStockList = new ArrayList<ITStockDetail>();

    ArrayList<String> symbols = new ArrayList<>();
    // The last entry is left out of the grid.
    for (int i = 0; i < data.size() - 1; i++) {
      // Example: names "AAA", ".SEC", "ZZZ" cover the first two; myStockList holds both,
      // pullSector(".SEC") runs, and pullStockDetailByList(["AAA"]). An empty list gives size()-1
      // = -1, so the loop is skipped and the grid empties.
      String symbol = data.get(i).getName();
      // The result is dereferenced without a check, so every name must resolve to a detail.
      final ITStockDetail stockDetail = stockRadarsAPI.getStockBySymbol(symbol);
      myStockList.add(stockDetail);
      // Names starting with "." are pulled one at a time through pullSector; all others are sent
      // together after the loop.
      if (stockDetail.getSymbol().startsWith(".")) {
        stockRadarsAPI.pullSector(stockDetail.getSymbol());
      } else {
        symbols.add(stockDetail.getSymbol());
      }
    }
    stockRadarsAPI.pullStockDetailByList(symbols);
    gridAdapter.setStockList(myStockList);
  }

  /**
   * Scales only the alpha and keeps RGB. Example: -1 is 0xFFFFFFFF, so alpha 255 * 0 = 0, which
   * gives fully transparent white. It reads only its arguments, so the field initialiser can call
   * it.
   */
  private int adjustAlpha(int color, float factor) {
    int alpha = Math.round(Color.alpha(color) * factor);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration lasts only while the fragment is resumed; updates sent while it is paused are
    // not delivered here.
    mBus.register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    mBus.unregister(this);
  }

  /**
   * EventBus runs onEventMainThread handlers on the main thread, so the adapter is touched
   * directly. Before the first reply, myStockList is null and the event is ignored.
   */
  public void onEventMainThread(MessageStockUpdate msg) {

    if (myStockList != null) {
      for (int i = 0; i < myStockList.size(); i++) {
        // Only the first matching position is refreshed: the detail is read again from the API and
        // just that cell is redrawn.
        if (msg.getSymbol().equals(myStockList.get(i).symbol)) {
          ITStockDetail data = stockRadarsAPI.getStockBySymbol(myStockList.get(i).symbol);
          myStockList.set(i, data);
          gridAdapter.notifyItemChanged(i);
          return;
        }
      }
    } else {
      return;
    }
  }

  /**
   * Created with the instance, so it exists before onCreateView hands it to the request model.
   */
  private OnRequestCallBack mRequestCallBack =
      new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(
            String requestName, boolean isCompleteSuccess, String message, Object object) {

          if (!isCompleteSuccess) {
            // getActivity() is null when the fragment is detached, and then no toast is shown.
            if (getActivity() == null) {
              return;
            }
            Toast.makeText(
                    TopTrendsView.this.getActivity(),
                    getActivity().getString(R.string.ERROR_TITLE),
                    Toast.LENGTH_SHORT)
                .show();
          } else {

            // Only the requestTopTrends reply is handled; object is cast unchecked to
            // ArrayList<Radar>.
            if (requestName.equals("requestTopTrends")) {
              socialList = (ArrayList<Radar>) object;
              setPieChart();
            }
          }
        }
      };

  @Override
  public void OnItemClick(int position) {
    ITStockDetail data = myStockList.get(position);
    // The "EMPTY_FAV" placeholder symbol opens nothing.
    if (!data.symbol.equals("EMPTY_FAV")) {
      PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), data.symbol);
    }
  }

  @Override
  public void onSelectedTrends(int index) {

    // The "Other" row opens nothing; any other name goes to TrendsActivity as the "SYMBOL" extra,
    // started with FLAG_ACTIVITY_NEW_TASK.
    if (!socialList.get(index).getName().equals("Other")) {
      Bundle bundle = new Bundle();
      bundle.putString("SYMBOL", socialList.get(index).getName());
      Intent intentTrend = new Intent(getActivity(), TrendsActivity.class);
      intentTrend.putExtras(bundle);
      intentTrend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intentTrend);
    }
  }
}
