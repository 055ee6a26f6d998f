/*
 * Shows a searchable list of stock symbols from the shared StockRadarsAPI instance and opens
 * FullChartActivity for the one the user picks. Typing filters AutoStockAdapter on the upper-cased
 * text after each change. A row tap, or Enter on text the API reports as a known symbol, hides the
 * keyboard, records the symbol on the API and starts the chart with it as the SYMBOL extra. The
 * cancel icon and every onResume empty the search field, so returning from the chart shows the
 * full list again. The remaining lifecycle overrides only log through Timber.
 */
package com.meltatra.stockradars.Technical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Controller.Quote.FullChartActivity;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.AutoStockAdapter;
import com.meltatra.stockradars.View.HorizontalPager;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Use the {@link TechnicalFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TechnicalFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set only by newInstance on the new object and not read back from the arguments, so a
     * fragment the system recreates from its arguments starts with false.
     */
    boolean fullScreen;
    String screen;
    //Dot View
    LinearLayout dotsLayout;
    HorizontalPager realViewSwitcher;
    // To EditText
    EditText textView;
    // To List View
    ListView QuoteList;
    AutoStockAdapter adapter;
    InputMethodManager imm;
    ImageView cancelButton;
    private String mParam1;
    private String mParam2;
    private ArrayList<ITStockDetail> allStockList;
    private TextView[] dots;
    private int dotsCount = 6;

    public TechnicalFragment() {
    }

    /**
     * param2 is stored in the arguments as a boolean under ARG_PARAM2 and is also written straight
     * into fullScreen.
     */
    public static TechnicalFragment newInstance(String param1, boolean param2) {
        TechnicalFragment fragment = new TechnicalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        fragment.fullScreen = param2;
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        Timber.e("onCreate", "onCreate");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_technical, container, false);

        // ----------------------------------------- Search Symbol function -----------------------------------------------------
        textView = view.findViewById(R.id.serach_symbol);
        textView.setTypeface(Util.getEngTypeface(getActivity()));

        /// ------------------------------------- UI Symbol List View -----------------------------------------------------
        QuoteList = view.findViewById(R.id.listview);

        // The adapter works on the list the API returns, so the screen shows whatever that list
        // holds when the view is created.
        allStockList = StockRadarsAPI.INSTANCE.getAllStockList();
        setUpAdapter(allStockList);
        // Kept so the click and key handlers below can hide the keyboard.
        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


        QuoteList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l)
            {
                // Hides the keyboard using the focused view's window token; with nothing focused
                // it falls back to toggling the soft input.
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                else
                {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                // The row's tag is taken as the symbol, so the adapter has to tag each row view; a
                // row with no tag would throw here.
                openFullChartActivity(view.getTag().toString());
                // Clears the filter after the chart starts, so the full list is in place when the
                // user comes back.
                adapter.getFilter().filter("");
                adapter.notifyDataSetChanged();
            }
        });

        // ----------------------------------- Edit Text symbol -----------------------------------------------------

        textView.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        textView.addTextChangedListener(new TextWatcher()
        {

            // Reads the whole field rather than the changed span and filters on it after every
            // edit, including the empty string after a clear, which restores the full list.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String text = textView.getText().toString().toUpperCase();
                adapter.getFilter().filter(text);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}

        });



        // From Keyboard input value
        textView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled and consumed; its key-up and all other
                // keys return false and go on to default handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = textView.getText().toString().toUpperCase();
                    // Writes the upper-cased text back, which fires the text watcher again, and
                    // puts the cursor at the end.
                    textView.setText(text);
                    textView.setSelection(text.length());
                    adapter.getFilter().filter(text);
                    adapter.notifyDataSetChanged();
                    // The chart opens only for a symbol the API knows; otherwise the list is just
                    // filtered and the Enter is still consumed.
                    if(StockRadarsAPI.INSTANCE.checkIsFoundSymbol(text))
                    {
                        if (getActivity().getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        }
                        else
                        {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                        openFullChartActivity(text);
                    }
                    return true;
                }

                return false;
            }
        });

        cancelButton = (ImageView)view.findViewById(R.id.canclebtn);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Emptying the field already makes the watcher filter on an empty string; the
                // explicit filter call below does the same without relying on it.
                textView.setText("");
                adapter.getFilter().filter("");
            }
        });


        Timber.e("onCreateView", "onCreateView");
        return view;
    }

    private void openFullChartActivity(String symbol)
    {
        Intent myIntent = new Intent();
        myIntent.setClass(getActivity(),FullChartActivity.class);
        // The symbol is stored on the shared API as the showing symbol and is also passed as the
        // SYMBOL extra.
        StockRadarsAPI.INSTANCE.setIsShowingSymbol(symbol);
        myIntent.putExtra("SYMBOL", symbol );
        startActivity(myIntent);
    }

    private void setUpAdapter(ArrayList<ITStockDetail> allstock) {
        // Rows use the platform's simple_list_item_1 layout; how the list is filtered is up to
        // AutoStockAdapter.
        adapter = new AutoStockAdapter(getActivity(),android.R.layout.simple_list_item_1, allstock);
        QuoteList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.e("onPause", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        // textView stays null until onCreateView has run; clearing it also resets the list filter
        // through the text watcher.
        if(textView!=null)
        {
            textView.setText("");
        }
        Timber.e("onResume", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.e("onStart", "onStart");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.e("onDetach", "onDetach");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Timber.e("onAttach", "onAttach");
    }

}
