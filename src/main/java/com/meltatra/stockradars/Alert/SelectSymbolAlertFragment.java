/*
 * Shows a searchable list of stock symbols and opens the alert screen for the one the user picks.
 * The list comes from the shared StockRadarsAPI stock list with dot-prefixed symbols left out, and
 * an AutoStockAdapter filters it as the search box changes. Tapping a row, or pressing Enter on a
 * symbol the API confirms, starts AlertZnetActivity with that symbol. A tap also swaps this
 * fragment for AlertBigListFragment on the back stack. The lifecycle overrides only log.
 */
package com.meltatra.stockradars.Alert;

import android.app.Activity;
import android.content.Intent;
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
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.AutoStockAdapter;
import com.meltatra.stockradars.View.HorizontalPager;

import java.util.ArrayList;

import timber.log.Timber;

public class SelectSymbolAlertFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String TAG_FRAGMENT = "TAG_FRAGMENT";

	AutoStockAdapter adapter;

	private TextView[] dots;
	private int dotsCount = 6;

	private String mParam1;
	private boolean mParam2;



	EditText textView;
	ImageView cancelButton;

	ListView AlertList;

	boolean fullScreen;

	String screen;

	LinearLayout dotsLayout;
	HorizontalPager realViewSwitcher;

	private ArrayList<ITStockDetail> allStockList;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Whether the fragment is shown full screen.
	 * @return A new instance of fragment SelectSymbolAlertFragment.
	 */
	public static SelectSymbolAlertFragment newInstance(String param1, boolean param2) {
		SelectSymbolAlertFragment fragment = new SelectSymbolAlertFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putBoolean(ARG_PARAM2, param2);
		fragment.setArguments(args);
		// fullScreen is set on the instance directly, while mParam2 reads the same flag back from
		// the arguments in onCreate.
		fragment.fullScreen = param2;
		return fragment;
	}


	public SelectSymbolAlertFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getBoolean(ARG_PARAM2);
		}
		Timber.d("onCreate", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_alert_select, container,
				false);

		textView = (EditText) view.findViewById(R.id.serach_symbol);
		textView.setTypeface(Util.getEngTypeface(getActivity()));

		/* set all capitals */
		textView.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		AlertList = (ListView) view.findViewById(R.id.listview);

		/* retain data */
		allStockList = StockRadarsAPI.INSTANCE.getAllStockList();
				

		setUpAdapter(allStockList);
		AlertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
									long id) {
				// The row view's tag, as a string, is taken as the symbol. The activity starts
				// first; then the container is replaced with AlertBigListFragment and the
				// transaction goes on the back stack, so Back pops it.
				openAlertActivity(v.getTag().toString());
				getFragmentManager() //
						.beginTransaction() //
						.replace(R.id.container, AlertBigListFragment.newInstance("",false),TAG_FRAGMENT) //
						.addToBackStack(null) //
						.commit(); //

			}
		});

		/* search event */
		textView.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Reads the whole field rather than the changed span, so each keystroke refilters
				// the adapter with the full text.
				String text = textView.getText().toString();
				adapter.getFilter().filter(text);
				adapter.notifyDataSetChanged();

			}
		});

		/* ENTER event */
		textView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

					// Upper-cases the text again and writes it back, which also fires
					// onTextChanged; the cursor is then put back at the end of the text. The
					// activity opens only when the API confirms the symbol exists, and the key is
					// consumed either way.
					String queryString = textView.getText().toString()
							.toUpperCase();
					textView.setText(queryString);
					textView.setSelection(queryString.length());
					adapter.getFilter().filter(queryString);
					adapter.notifyDataSetChanged();
					if(StockRadarsAPI.INSTANCE.checkIsFoundSymbol(queryString))
						openAlertActivity(queryString);
					return true;
				}
				// Other keys, and the Enter key-up, pass on to default handling.
				return false;
			}
		});

		/* click cancle button */
		cancelButton = (ImageView) view.findViewById(R.id.canclebtn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Setting the text also fires onTextChanged, so the adapter is filtered twice with
				// an empty string.
				textView.setText("");
				adapter.getFilter().filter("");
				adapter.notifyDataSetChanged();

			}
		});

		Timber.d("onCreateView", "onCreateView");

		return view;
	}


	private void openAlertActivity(final String symbol){
		final Intent intent = new Intent();
		intent.setClass(getActivity(), AlertZnetActivity.class);
		intent.putExtra("SYMBOL", symbol);
		// The symbol is also recorded in the API singleton before the activity starts. INDEX -1
		// and CHECK false are passed as fixed values.
		StockRadarsAPI.INSTANCE.setIsShowingSymbol(symbol);
		intent.putExtra("INDEX", -1);
		intent.putExtra("CHECK", false);
		startActivity(intent);
	}


	/* helper */
	private void setUpAdapter(ArrayList<ITStockDetail> stockList) {

		// Builds a new list, so the shared stock list from the API is left as is. Symbols starting
		// with a dot, such as ".ABC", are skipped.
		ArrayList<ITStockDetail> stockList2 = new ArrayList<>();
		for (int i = 0; i < stockList.size(); i++) {
			if(!stockList.get(i).getSymbol().toString().startsWith(".")){
				stockList2.add(stockList.get(i));
			}
		}

		adapter = new AutoStockAdapter(getActivity(),
				R.layout.spinner_item, stockList2);

		AlertList.setAdapter(adapter);

	}

	@Override
	public void onPause() {
		super.onPause();
        Timber.d("onPause", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
        Timber.d("onResume", "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
        Timber.d("onStart", "onStart");
	}

	@Override
	public void onDetach() {
		super.onDetach();
        Timber.d("onDetach", "onDetach");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        Timber.d("onAttach", "onAttach");
	}

}
