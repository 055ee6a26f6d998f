/*
 * Shows radar search results in a list and keeps per-word offline copies and a recent-search list
 * in snappydb. A "searchAll" MessageA2F sets the search word, fills the list from the offline
 * "radars" store for that word, then asks the API to search. The matching MessageSearchResult then
 * replaces the list, filtered to purchased ids for eod and delay users, or falls back to the
 * offline copy on failure. Either way a MessageF2A with the item count is posted. Tapping an item
 * stores it and the word offline and opens the signal detail screen; bus events arrive only
 * between onResume and onPause.
 */
package com.meltatra.stockradars.SearchMenu.SearchRadars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity;
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageA2F;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageF2A;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSearchResult;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.WrapContentLinearLayoutManager;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import timber.log.Timber;

public class SearchRadarsFragment extends Fragment implements SearchRadarsAdapterKt.SearchRadarListInterface{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Default EventBus shared with the rest of the app; the onEventMainThread methods below
     * receive its messages only while this fragment is registered.
     */
    private EventBus mBus = EventBus.getDefault();
    private SearchRadarsAdapterKt adapter;
    private RecyclerView recyclerView;
    WrapContentLinearLayoutManager mLayoutManager;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Key for the offline "radars" store and the word saved on a tap; stays empty until the first
     * "searchAll" message.
     */
    String searchWording ="";
    private RelativeLayout layoutNodata;
    /**
     * The list the adapter shows and quotePressed indexes into; it is reassigned rather than
     * mutated, so setUpAdapter must run after each reassignment.
     */
    private ArrayList<SearchResultModel> allStockList;
    private StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel requestModel;
    /**
     * Purchased ids as integers; they are compared with result and sub-radar ids through their
     * string form.
     */
    private ArrayList<Integer> purchasedItem;
    private ArrayList<Radar> radarsList;
    private ArrayList<Radar> usableRadarsList;

    /**
     * Failed requests show an error dialog; of the successful ones, only "requestAllRadarsV3a" is
     * acted on.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean status, String message, Object objectModel) {
            if(!status)
            {
                // getString throws when the fragment is not attached, which the empty catch
                // absorbs.
                try{
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), message);
                }catch(Exception e){

                }

            } else
            {
                if(requestName.equals("requestAllRadarsV3a")) {
                    try {
                        // The cast throws if the model is not an ArrayList, and the catch then
                        // leaves radarsList unchanged.
                        ArrayList<Radar> radarResult = (ArrayList<Radar>) objectModel;
                        radarsList = radarResult;
                        setAccessableRadars();
                    } catch (Exception e) {

                    }
                }
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchRadarsFragment.
     */
    public static SearchRadarsFragment newInstance(String param1, String param2) {
        SearchRadarsFragment fragment = new SearchRadarsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchRadarsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // The callback is set before the request is sent so the radar list response is routed to
        // this fragment.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getContext());
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestAllRadarsV3a();
        purchasedItem = stockRadarsAPI.getPurchasedItem();

        // The lists are created here so they are non-null before onCreateView calls setUpAdapter.
        radarsList = new ArrayList<>();
        allStockList = new ArrayList<>();
        usableRadarsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_quote, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewQuote);
        layoutNodata = view.findViewById(R.id.txtNoData);
        // Passing this as the listener routes item taps to quotePressed.
        adapter = new SearchRadarsAdapterKt(getContext(), this);
        mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Shows whatever allStockList holds now, which is empty on first creation.
        setUpAdapter();

        // Any touch on the list hides the soft keyboard; returning false lets scrolling and clicks
        // go on as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCurrentFocus can be null when nothing has focus, so the call is wrapped.
                try{
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){

                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Hands the current list reference to the adapter and redraws it in full.
     */
    private void setUpAdapter(){
        adapter.setStockList(allStockList);
        adapter.notifyDataSetChanged();
    }

    /**
     * position must index the same list last given to the adapter. The item is cached under the
     * current word before the word is recorded, and the extras come from the item's source and id.
     */
    @Override
    public void quotePressed(int position){
        saveToOffline(searchWording,allStockList.get(position));
        saveToDB(searchWording);
        Intent intent = new Intent(getActivity(),SignalDetailActivity.class);
        intent.putExtra("ServiceName",allStockList.get(position).getSource().getnName());
        intent.putExtra("ServiceDesc",allStockList.get(position).getSource().getnThDesc());
        intent.putExtra("ServiceId",allStockList.get(position).getId());
        intent.putExtra("StockCount","");
        startActivity(intent);
        Util.trackEvent("search_item_radars");
    }

    /**
     * Returns the items stored under word, or an empty list when the key is missing or reading
     * fails. The store is closed in every case.
     */
    private ArrayList<SearchResultModel> getSaveFromOffline(String word){
        ArrayList<SearchResultModel> historyModel = new ArrayList<>();
        DB snappydb = null;
        try {
            snappydb = DBFactory.open(getContext(), "radars");
            if(snappydb.exists(word)){
                // Each key holds the whole list of items saved for that word, read back as a raw
                // ArrayList.
                ArrayList<SearchResultModel> li = snappydb.getObject(word, ArrayList.class);
                historyModel = li;
            }else{
                historyModel = new ArrayList<>();
            }
        }catch (SnappydbException e){
            Timber.d("Error "+e.toString());
        }finally {
            if(snappydb != null){
                try {
                    snappydb.close();
                }catch (SnappydbException e){
                    Timber.d("Error "+e.toString());
                }
            }
        }
        return historyModel;
    }

    /**
     * Records the word in two stores: "recent", keyed by the word itself and written once, and
     * "recentTop5", a single key holding the words newest first.
     */
    private void saveToDB(String word){
        try {
            DB snappydb = DBFactory.open(getContext(), "recent");
            if(!snappydb.exists(word)){
                snappydb.put(word, word);
            }
            snappydb.close();

            DB snappydbSave;
            snappydbSave = DBFactory.open(getContext(), "recentTop5");
            ArrayList<String> li ;
            if(snappydbSave.exists("recentTop5")){
                li = snappydbSave.getObject("recentTop5", ArrayList.class);
                if(li != null){
                    int countPick = 0;
                    for(String str : li){
                        if(str.equals(word)){
                            countPick ++;
                        }
                    }

                    // Only the first match is removed, then the word goes to the front. For
                    // example, [a,b,c,d,e] with c becomes [c,a,b,d,e].
                    if(countPick != 0){
                        for(int i = 0 ; i < li.size() ; i++){
                            if(li.get(i).equals(word)){
                                li.remove(i);
                                break;
                            }
                        }

                        li.add(0, word);
                    }else{
                        li.add(0, word);
                    }

                    // Trims one entry, so the list stays at five when it held five before. For
                    // example, [a,b,c,d,e] with f becomes [f,a,b,c,d].
                    if(li.size() >= 6){
                        li.remove(li.size() - 1);
                    }
                }
            }else{
                li = new ArrayList<>();
                li.add(word);
            }
            snappydbSave.put("recentTop5", li);
            snappydbSave.close();

        }catch (SnappydbException e){
            Timber.d("Error "+e.toString());
        }
    }

    /**
     * Adds model to the list stored under word unless an entry with the same id is already there.
     * For example, ids ["3","9"] plus "9" stays unchanged, while plus "5" becomes ["3","9","5"].
     */
    private void saveToOffline(String word,SearchResultModel model){
        try {
            DB snappydb = DBFactory.open(getContext(), "radars");
            try {
            ArrayList<SearchResultModel> li = new ArrayList<>();
            if(snappydb.exists(word)){
                li = snappydb.getObject(word, ArrayList.class);
                if(li != null){
                    int countPick = 0;
                    for(SearchResultModel resultModel : li){
                        // Entries with a null id never count as a match.
                        if(resultModel.getId() != null){
                            // Ids must match exactly.
                            if(resultModel.getId().equals(model.getId())){
                                countPick ++;
                            }
                        }
                    }
                    if(countPick == 0){
                        li.add(model);
                    }
                }
            }else{
                li.add(model);
            }
            // The whole list is written back under the word, replacing the earlier value.
            snappydb.put(word, li);
            }finally {
                // The store is closed even when reading or writing throws.
                snappydb.close();
            }
        }catch (SnappydbException e){
            Timber.d("Error "+e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means search results posted while the
        // fragment is paused are not delivered to it.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

         mBus.unregister(this);
    }

    /**
     * Only results whose type is "radars" are handled; other types are ignored by both branches.
     */
    public void onEventMainThread(MessageSearchResult messageResult){
        if(messageResult.getStatus() && messageResult.getResultType().equals("radars")){
            ArrayList<SearchResultModel> results = (ArrayList<SearchResultModel>) messageResult.getResultModelList();
            // For eod and delay users a result is kept once for each purchased id equal to its id.
            // For example, purchased [12, 40] with result ids "12" and "7" keeps only "12".
            if(stockRadarsAPI.getUserType().equals("eod") || stockRadarsAPI.getUserType().equals("delay")) {
                allStockList = new ArrayList<>();
                for(int i = 0 ; i < results.size() ; i++){
                    for(int j = 0 ; j < purchasedItem.size() ; j++) {
                        if(results.get(i).getId().equals(String.valueOf(purchasedItem.get(j)))){
                            allStockList.add(results.get(i));
                        }
                    }
                }
            } else {
                // Other user types see every returned result.
                allStockList = (ArrayList<SearchResultModel>) messageResult.getResultModelList();
            }

            setUpAdapter();
            // An empty list shows the no-data layout; any other size hides it.
            if(allStockList.size() == 0){
                layoutNodata.setVisibility(View.VISIBLE);
            }else{
                layoutNodata.setVisibility(View.GONE);
            }
            // The count is posted so any MessageF2A subscriber learns how many radars matched.
            MessageF2A mess = new MessageF2A();
            mess.setCommand("SEARCH:RADARS");
            mess.setParam(String.valueOf(allStockList.size()));
            mBus.post(mess);
        } else if(messageResult.getResultType().equals("radars")){
            allStockList = getSaveFromOffline(searchWording);
            setUpAdapter();
            if(allStockList.size() == 0){
                layoutNodata.setVisibility(View.VISIBLE);
            }else{
                layoutNodata.setVisibility(View.GONE);
            }

            MessageF2A mess = new MessageF2A();
            mess.setCommand("SEARCH:RADARS");
            mess.setParam(String.valueOf(allStockList.size()));
            mBus.post(mess);
        }
    }

    /**
     * A "searchAll" message shows the cached items first, then starts the online search, whose
     * answer comes back as a MessageSearchResult. A null parameter is ignored by both branches.
     */
    public void onEventMainThread(MessageA2F message){
        if(message.getCommand().equals("searchAll") && message.getParam() != null){
            searchWording = message.getParam();
            allStockList = getSaveFromOffline(searchWording);
            setUpAdapter();
            requestModel.requestSearchRadars(message.getParam());
        } else if(message.getCommand().equals("searchAllClear") && message.getParam() != null){
            searchWording = "";
            allStockList = new ArrayList<>();
            adapter.setStockList(allStockList);
            adapter.notifyDataSetChanged();
            layoutNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the strings "yes" or "no" by comparing productId with the string form of each
     * purchased id.
     */
    private String isPurchased (String productId) {
        for (int i = 0; i < purchasedItem.size(); i++) {
            if (productId.equals(purchasedItem.get(i).toString())) {
                return "yes";
            }
        }
        return "no";
    }

    /**
     * Realtime, ais, white-label and non-"th" users skip the filtering; all other users get the
     * purchased sub-radars collected.
     */
    private void setAccessableRadars() {
        if (stockRadarsAPI.getUserType().equals("realtime")
                || stockRadarsAPI.getUserType().equals("ais") || Util.isWhiteLabelBroker() || !stockRadarsAPI.getCountryCode().equals("th")) {

        } else {
            setAdapterForEOD();
        }
    }

    /**
     * Flattens the sub-radars of every radar, keeping those whose id is purchased. For example,
     * sub-radars "12" and "7" with purchased [12] keep only "12".
     */
    private void setAdapterForEOD() {
        usableRadarsList = new ArrayList<>();
        for (int i = 0; i < radarsList.size(); i++) {
            for (int j = 0; j < radarsList.get(i).getSubRadars().size(); j++) {
                if (isPurchased(radarsList.get(i).getSubRadars().get(j).getId()).equals("yes")) {
                    usableRadarsList.add(radarsList.get(i).getSubRadars().get(j));
                }
            }
        }
    }

}
