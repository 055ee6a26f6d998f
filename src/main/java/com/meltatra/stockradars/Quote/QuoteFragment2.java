/*
 * Lets the user search the full stock list and open a stock's quote screen. A filtering
 * AutoStockAdapter over StockRadarsAPI's full stock list backs the list view, and every text
 * change in the upper-cased search box re-runs the filter. The cancel button and onResume both
 * clear the box, which also clears the filter. Tapping a row, or pressing enter on a typed symbol,
 * opens the quote screen through PageNavigator, but only when the symbol is found in the data
 * stock zip. The other lifecycle callbacks only log through Timber.
 */
package com.meltatra.stockradars.Quote;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.AutoStockAdapter;
import com.meltatra.stockradars.View.HorizontalPager;

import java.util.ArrayList;

import timber.log.Timber;

public class QuoteFragment2 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    HorizontalPager realViewSwitcher;
    EditText textView;
    ListView QuoteList;
    ImageView cancelButton;
    String screen;
    AutoStockAdapter adapter;

    LinearLayout dotsLayout;
    private TextView[] dots;
    private int dotsCount = 6;

    private String mParam1;
    boolean fullScreen;
    private String mParam2;
    private ArrayList<ITStockDetail> allStockList;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Whether the fragment is shown full screen.
     * @return A new instance of fragment QuoteFragment2.
     */
    public static QuoteFragment2 newInstance(String param1, boolean param2) {
        QuoteFragment2 fragment = new QuoteFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        fragment.fullScreen = param2;
        return fragment;
    }

    public QuoteFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the empty constructor rather
        // than through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Timber.e("onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_quote3, container, false);
        textView = (EditText) rootView.findViewById(R.id.serach_symbol);
        textView.setTypeface(Util.getEngTypeface(getActivity()));

        QuoteList = (ListView) rootView.findViewById(R.id.listview);


        // The list is fetched each time the view is created and handed to the adapter. The adapter
        // must exist before the listeners below can call it.
        allStockList = StockRadarsAPI.INSTANCE.getAllStockList();
        setUpAdapter(allStockList);

        QuoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's symbol is read from the tapped view's tag, and the tap does nothing
                // when that symbol is not in the data stock zip.
                if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(view.getTag().toString())) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), view.getTag().toString());
                }
            }
        });
        // AllCaps upper-cases typed input, while the explicit toUpperCase calls below also cover
        // text set from code.
        textView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the box's whole current text rather than using s. Any change, including
                // the clears from cancel and onResume, re-runs the filter.
                String textNow = textView.getText().toString().toUpperCase();
                adapter.getFilter().filter(textNow);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // On enter key-down, the text is rewritten in upper case with the cursor moved
                    // to the end, and the list is re-filtered. The stock opens only if it passes
                    // both checkIsFoundSymbol here and the data stock zip check in
                    // openQuoteActivity.
                    String textNow = textView.getText().toString().toUpperCase();
                    textView.setText(textNow);
                    textView.setSelection(textNow.length());
                    adapter.getFilter().filter(textNow);
                    adapter.notifyDataSetChanged();
                    if (StockRadarsAPI.INSTANCE.checkIsFoundSymbol(textNow)) {
                        openQuoteActivity(textNow);
                    }
                    // Enter key-down is consumed even when no stock opens. Other keys and enter
                    // key-up return false, so the EditText handles them normally.
                    return true;
                }
                return false;
            }
        });
        cancelButton = (ImageView) rootView.findViewById(R.id.canclebtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already fires the watcher, and the explicit filter call below
                // resets the list again.
                textView.setText("");
                adapter.getFilter().filter("");
                adapter.notifyDataSetChanged();
            }
        });
        Timber.e("onCreateView");
        return rootView;
    }

    private void openQuoteActivity(String textNow) {
        if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(textNow)) {
            PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), textNow);
        }
    }

    private void setUpAdapter(ArrayList<ITStockDetail> allStockListwithoutIndex) {
        // Builds a new adapter over the given list with the platform's one-line item layout and
        // attaches it to the list view.
        adapter = new AutoStockAdapter(getActivity(), android.R.layout.simple_list_item_1, allStockListwithoutIndex);
        QuoteList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.e("onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        // textView is assigned only in onCreateView, hence the null check. Clearing it fires the
        // watcher, so the list is unfiltered again when the user returns to this screen.
        if (textView != null)
            textView.setText("");
        Timber.e("onResume");

    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.e("onStart");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.e("onDetach");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Timber.e("onAttach");
    }
}
