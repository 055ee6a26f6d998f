/*
 * Requests the "Top Sector Trends" list and shows it as pie slices with a matching legend list,
 * placing a StockGridFragment in containerTrends2 for the stock grid. onCreateView prepares the
 * views, sends the request and commits the grid fragment. The reply arrives in mRequestCallBack,
 * which keeps it in socialList and calls setPiechart. setPiechart feeds the chart, the legend and
 * the grid fragment from that same list. Legend taps other than "Other" open TrendsActivity.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Controller.StockGridFragment;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Quote.CompanyDocument.Trends.TrendsActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.util.ArrayList;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

/**
 * Receives legend-row taps through onSelectedTrends.
 */
public class TopTrendsView2 extends Fragment
    implements TopTrendsAdapterKt.TrendsXListListener {
  private static final String ARG_PARAM1 = "param1";
  private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
  View rootView;
  private TypefaceTextView headName;
  private PieChart piechart;
  private RecyclerView listView;
  private StockRadarsRequestModel request;
  private StockRadarsAPI stockRadarsAPI;
  /**
   * Replaced by the reply; entry i drives slice i, colorList[i] and legend row i.
   */
  private ArrayList<Radar> socialList = new ArrayList<>();
  // The last slice colour is fully transparent.
  private int colorList[] =
      new int[] {
        Color.rgb(255, 85, 0), Color.rgb(200, 200, 200), Color.rgb(112, 162, 255),
        Color.rgb(0, 119, 146), Color.rgb(0, 58, 72), Color.rgb(1, 21, 26),
        adjustAlpha(-1, 0f)
      };

  private String trendsName;
  /**
   * setPiechart calls this instance directly, not through the fragment manager.
   */
  private StockGridFragment stockGridFragment;
  private TopTrendsAdapterKt adapter;

  /**
   * param1 goes into the arguments bundle, which the system restores on recreation.
   */
  public static TopTrendsView2 newInstance(int param1) {
    TopTrendsView2 fragment = new TopTrendsView2();
    Bundle args = new Bundle();
    args.putInt(ARG_PARAM1, param1);
    fragment.setArguments(args);
    return fragment;
  }

  public TopTrendsView2() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    stockRadarsAPI = StockRadarsAPI.INSTANCE;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.toptrends_view2, container, false);
    // Runs after the inflate because it looks views up in rootView.
    setUpView();
    socialList = new ArrayList<>();
    trendsName = "Top Sector Trends";
    headName.setText(trendsName);
    // The callback is set before the request is sent; trendsName doubles as the request key.
    request = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
    request.setOnRequestCallBack(mRequestCallBack);
    request.requestTopTrends(trendsName);
    adapter = new TopTrendsAdapterKt(getActivity(), colorList, this);
    // Orientation 1 is vertical; no reverse layout.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 1, false);
    listView.setLayoutManager(linearLayoutManager);
    listView.setHasFixedSize(true);
    listView.setAdapter(adapter);
    stockGridFragment = StockGridFragment.newInstance(trendsName, trendsName);
    // Using the child fragment manager keeps the grid fragment inside this fragment's lifecycle;
    // the transaction is committed asynchronously.
    getChildFragmentManager().beginTransaction().replace(R.id.containerTrends2, stockGridFragment,
        TAG_FRAGMENT).commit();
    return rootView;
  }

  private void setUpView() {
    headName = (TypefaceTextView) rootView.findViewById(R.id.title);
    piechart = (PieChart) rootView.findViewById(R.id.pieChart);
    listView = (RecyclerView) rootView.findViewById(R.id.right_list);
    piechart.setInnerPaddingColor(Color.parseColor("#1F1F1F"));
    piechart.setHighlightStrength(0.25f);
    piechart.setInnerPadding(40);
    piechart.setUseInnerPadding(false);
  }

  private void setPiechart() {
    // Clearing prevents a second reply from stacking slices on the old ones.
    piechart.clearChart();
    for (int i = 0; i < socialList.size(); i++) {
      // Slice size comes from getDesc() as a float, which throws on non-numeric text; the colour
      // is picked by index, so the list may hold seven entries at most.
      piechart.addPieSlice(
          new PieModel("", Float.valueOf(socialList.get(i).getDesc()), colorList[i]));
    }
    piechart.startAnimation();

    adapter.setTrendsList(socialList);
    // The grid fragment gets the same list the chart used.
    stockGridFragment.setAdapterForTopTrends(socialList);
  }

  /**
   * Alpha is multiplied by factor and RGB is kept. With -1 (opaque white) and 0f the result has
   * alpha 0.
   */
  private int adjustAlpha(int color, float factor) {
    int alpha = Math.round(Color.alpha(color) * factor);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  private OnRequestCallBack mRequestCallBack =
      new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(
            String requestName, boolean isCompleteSuccess, String message, Object object) {

          if (!isCompleteSuccess) {
            // Skips the toast once the fragment has lost its activity.
            if (getActivity() == null) {
              return;
            }
            Toast.makeText(
                TopTrendsView2.this.getActivity(),
                getActivity().getString(R.string.ERROR_TITLE), Toast.LENGTH_SHORT).show();
          } else {

            // Other request names are ignored; the reply is cast unchecked to ArrayList<Radar>.
            if (requestName.equals("requestTopTrends")) {
              socialList = (ArrayList<Radar>) object;
              setPiechart();
            }
          }
        }
      };

  @Override
  public void onSelectedTrends(int index) {

    // The "Other" entry is not opened; any other name is sent as "SYMBOL" to TrendsActivity,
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
