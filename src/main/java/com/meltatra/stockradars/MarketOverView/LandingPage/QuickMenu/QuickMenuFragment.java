/*
 * Shows a horizontal row of quick-menu shortcuts and reports taps through the default EventBus.
 * onCreate first fills the list from a bundled JSON asset, then registers a callback on the
 * request model and asks for the timeline menu. onCreateView hands that list to the adapter. When
 * the response arrives, it replaces the asset list with a fixed Timeline entry followed by the
 * returned items. onDestroy unhooks the callback so later responses no longer reach this fragment.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link QuickMenuFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuickMenuFragment extends Fragment implements QuickMenuRecyclerViewAdapter.QuickMenuInterface{
    private RecyclerView recyclerView;
    /**
     * Starts as the asset contents and is replaced by the timeline response; it is null if the
     * asset cannot be read.
     */
    private List<QuickMenu> quickMenuList;
    private QuickMenuRecyclerViewAdapter quickMenuRecyclerViewAdapter;

    EventBus eventBus ;

    private View rootView;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    /**
     * Gson type token for List<QuickMenu>, needed because the generic element type is erased at
     * runtime.
     */
    Type listType;

    /**
     * Ignores failed responses and any service other than the timeline menu.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String serviceName, boolean statusOk, String message, Object obj) {
            if (!statusOk) return;
            if (serviceName.equals("requestQuickMenuTimeLine")) {

                ArrayList<QuickMenu> menu = new ArrayList<>();
                // Timeline is always placed first, ahead of the returned items; three returned
                // items give four entries.
                QuickMenu timeline = new QuickMenu();
                timeline.setDeeplink_url("stockradars://timeline");
                timeline.setImage_url("images/quick_menu/timeline.png");
                timeline.setName("Timeline");
                menu.add(timeline);
                menu.addAll((List<QuickMenu>)obj);

                quickMenuList = menu;

                // The adapter keeps only this reference, so it is handed the new list before the
                // redraw.
                quickMenuRecyclerViewAdapter.setQuickMenuList(quickMenuList);
                if (quickMenuList != null) {
                    quickMenuRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public static QuickMenuFragment newInstance() {
        QuickMenuFragment fragment = new QuickMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public QuickMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventBus = EventBus.getDefault();

        listType = new TypeToken<List<QuickMenu>>(){}.getType();
        String jsonString = "";
        // On IOException the list stays null and the adapter reports zero items until the timeline
        // response arrives.
        try {
            jsonString = getJSONQuickMenuFromAsset();

            quickMenuList = new Gson().fromJson(jsonString, listType);
        } catch (IOException e) {
            e.printStackTrace();
        }


        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel();
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        // Requested once per fragment creation rather than on each resume, so the row is not
        // reloaded when the user returns to the screen.
        stockRadarsRequestModel.requestQuickMenuTimeLine();
    }

    private String getJSONQuickMenuFromAsset() throws IOException {
        StringBuilder buf = new StringBuilder();
        // Lines are joined without separators, which Gson accepts because JSON does not depend on
        // line breaks.
        InputStream inputStream = getActivity().getAssets().open("json/quick_menu.json");
        BufferedReader in =
                new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String str;
        while ((str = in.readLine()) != null) {
            buf.append(str);
        }
        // Closing the reader also closes the wrapped asset stream.
        in.close();
        return buf.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_quick_menu, container, false);
        recyclerView =  (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Horizontal, so the menu scrolls sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Passing this fragment as the listener routes taps to OnQuickMenuClickListener instead of
        // the adapter's direct EventBus post.
        quickMenuRecyclerViewAdapter = new QuickMenuRecyclerViewAdapter(quickMenuList, getActivity(), this);
        recyclerView.setAdapter(quickMenuRecyclerViewAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The model is shared, so the callback is cleared only while it is still this one.
        if (stockRadarsRequestModel.getOnRequestCallBack() == mRequestCallBack) {
            stockRadarsRequestModel.setOnRequestCallBack(null);
        }
        super.onDestroy();
    }

    @Override
    public void OnQuickMenuClickListener(QuickMenu quickMenu) {
        // Only the name is sent; the analytics event appends that name, giving for example
        // "quick_menu_Timeline".
        QuickMenuMessage message = new QuickMenuMessage();
        message.setMenuName(quickMenu.getName());
        eventBus.post(message);

        Util.trackEvent("quick_menu_" + quickMenu.getName());
    }
}
