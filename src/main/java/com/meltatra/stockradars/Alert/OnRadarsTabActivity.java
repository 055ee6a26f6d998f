/*
 * Lets the user pick which sub radars an alert should watch, and hands the choice back to the
 * calling activity as a string result. On create it asks the radar API for the alert radar list.
 * The callback flattens each radar and its sub radars into allRadarsRows, pre-checks the sub
 * radars named in the ONRADARS extra, and shows them through OnRadarsAdapter2. A two-tab segment
 * switches between all rows and a "Selected" list built from the rows checked so far. Both lists
 * hold the same Radar objects, so checks made on either tab land in allRadarsRows. Leaving by Back
 * or the Up button turns the checked rows into the result string.
 */
package com.meltatra.stockradars.Alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class OnRadarsTabActivity extends AppCompatActivity {

	final int RESUIT_CODE = 12345;
	
	OnRadarsAdapter2 adapter2;

	ListView listView;
	
	StockRadarsAPI stockRadarsAPI;

	int tabPosition = 0;
	String[] tabNames = new String[] { "All Radars", "Selected" };
	
	private ArrayList<Radar> alertRadarsList = new ArrayList<>();

	private ArrayList<Radar> allRadarsRows = new ArrayList<>();
	private ArrayList<Radar> selectedRadarsRows = new ArrayList<>();

	RadioButton radio_allradars;
	RadioButton radio_selected;
	SegmentedGroup segment;

	RelativeLayout all_layout;

	TextView txt_select_all;
	TextView txt_remove_all;


	int mIndex = -1;
	String mSymbol;
	/**
	 * The earlier choice from the ONRADARS extra, either comma-separated names or the "Alert All
	 * Radars" token; it stays empty when the intent has no extras.
	 */
	String mOnRadars = "";
	/**
	 * Count of sub rows built by initialAllRadars; it is zero until the list has loaded.
	 */
	int numMaxSignal = 0;

	private String color;
	
	private StockRadarsRequestModel requestModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onradars_layout);

		stockRadarsAPI = StockRadarsAPI.INSTANCE;

		Toolbar toolbar = findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
		final ImageView img = toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setTitle("");
		img.setImageResource(TopHeaderUtil.getTopHeader());
		setSupportActionBar(toolbar);

		requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
		requestModel.setOnRequestCallBack(mRequestCallBack);
		// The list arrives later through mRequestCallBack, so adapter2 stays null until then.
		requestModel.requestListRadarsInAlert();

		listView = findViewById(R.id.onradars_listView);
		segment = findViewById(R.id.segment);
		segment.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color ), ContextCompat.getColor(this,R.color.theme_segment_text_color));

		radio_allradars = findViewById(R.id.radio_select1);
		radio_selected = findViewById(R.id.radio_select2);
		all_layout = findViewById(R.id.all_radars_layout);
		txt_select_all = findViewById(R.id.alert_select_all);
		txt_remove_all = findViewById(R.id.alert_remove_all);

        // If a font asset cannot be loaded, the exception is dropped and the views keep their
        // default typeface.
        try {

            radio_allradars.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
            radio_selected.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
            txt_select_all.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
            txt_remove_all.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

        }catch (Exception e){
        }

		listView.setDivider(null);
 
		txt_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No adapter until the server list has loaded.
				if (adapter2 != null)
					adapter2.setAllRadars();
			}
		});

		txt_remove_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter2 != null)
					adapter2.removeAllRadars();
			}
		});
		
		// Each switch builds a fresh adapter. This tab reads allRadarsRows at click time, so it
		// shows whichever list initialAllRadars built last.
		radio_allradars.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(radio_allradars.isChecked()){

						tabPosition = 0;
						all_layout.setVisibility(View.VISIBLE);
						adapter2 = new OnRadarsAdapter2(OnRadarsTabActivity.this, allRadarsRows);
						listView.setAdapter(adapter2);
				}
			}
		});
		
		radio_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(radio_selected.isChecked()){

						/* get allRadarsRows other than head*/
						all_layout.setVisibility(View.GONE);
				
						// Rebuilt on every switch from rows whose purchased is "true". Head rows
						// are created "false", and the adapter's bulk methods skip them.
						selectedRadarsRows.clear();

						for (int i = 0; i < allRadarsRows.size(); i++) {
								
							if(allRadarsRows.get(i).getPurchased().equals("true")){
								selectedRadarsRows.add(allRadarsRows.get(i));						
							}
							
						}
									
						adapter2 = new OnRadarsAdapter2(OnRadarsTabActivity.this, selectedRadarsRows);
						listView.setAdapter(adapter2);
				}
			}
		});

		
		/* get bundle */
		Bundle extras = getIntent().getExtras();
		// INDEX and SYMBOL are stored as given; ONRADARS decides which sub radars start checked.
		if (extras != null) {
			mIndex = extras.getInt("INDEX");
			mSymbol = extras.getString("SYMBOL");

			mOnRadars = extras.getString("ONRADARS");

		}

	}

	/**
	 * Flattens alertRadarsList into new Radar copies: one unchecked "head" row per radar, followed
	 * by one "sub" row per sub radar. A sub row starts checked when its name occurs anywhere in
	 * mOnRadars, or when mOnRadars holds "Alert All Radars". The test is substring containment, so
	 * with mOnRadars "Gap Up,Volume," a sub radar named "Gap" also starts checked. Two radars with
	 * 3 and 2 sub radars give 7 rows and numMaxSignal 5.
	 */
	private void initialAllRadars(){
		numMaxSignal = 0;
		allRadarsRows = new ArrayList<>();
		for (int i = 0; i < alertRadarsList.size(); i++) {

			Radar row = new Radar();
			row.setId(alertRadarsList.get(i).getId());
			row.setName(alertRadarsList.get(i).getName());
			row.setDesc("head");
			row.setPurchased("false");
			allRadarsRows.add(row);

			/* add sub radars */
			for (int j = 0; j < alertRadarsList.get(i).getSubRadars().size(); j++) {
				Radar subrow = new Radar();
				subrow.setId(alertRadarsList.get(i).getSubRadars().get(j).getId());
				subrow.setName(alertRadarsList.get(i).getSubRadars().get(j).getName());
				subrow.setDesc("sub");
				if ((mOnRadars.contains(alertRadarsList.get(i).getSubRadars().get(j).getName()))
						|| (mOnRadars.contains("Alert All Radars"))) {
					subrow.setPurchased("true");
				} else {
					subrow.setPurchased("false");
				}
				allRadarsRows.add(subrow);
				numMaxSignal++;
			}
		}

		// The source list is no longer needed once copied, and the new adapter replaces whatever
		// the tabs set before.
		alertRadarsList.clear();
		adapter2 = new OnRadarsAdapter2(this, allRadarsRows);
		listView.setAdapter(adapter2);
	}

	private OnRequestCallBack mRequestCallBack =  new OnRequestCallBack() {

		@Override
		public void onRequestCallBack(String requestName, boolean success,
									  String errorMessage, Object result) {

			if(success){

				// Only the alert radar list request is handled, and its result is cast to
				// ArrayList<Radar>.
				if(requestName.equals("requestListRadarsInAlert")){
				
					alertRadarsList = (ArrayList<Radar>)result;
					initialAllRadars();
				}
			}else {
				try{
					// Failures are shown through the app-wide context from Contextor; any
					// exception while showing the dialog is dropped.
					ErrorDialog.showDialog(Contextor.getInstance().getContext(), getString(R.string.ERROR_TITLE) , errorMessage);
				} catch (Exception e){

				}
			}
		}
	};
	
	
	@Override
	public void onBackPressed() {
		
		/* checked radar names, comma-separated */
		String radarname = "";
		String onCheck = "";
		int count = 0;
		for (int i = 0; i < allRadarsRows.size(); i++) {

				if(allRadarsRows.get(i).getPurchased().equals("true")){
					// Names are joined with a trailing comma: checked rows "A" and "B" give
					// "A,B,".
					radarname = radarname + allRadarsRows.get(i).getName()+",";
					count++;
				}
		}

		// When every sub row is checked, the token "Alert All Radars" is sent instead of the
		// names; initialAllRadars looks for this token. If no rows were loaded, the earlier
		// choice is sent back unchanged.
		if(numMaxSignal==0){
			onCheck = mOnRadars;
		}
		else if(numMaxSignal==count){
			onCheck = "Alert All Radars";
		}
		else {
			onCheck = radarname;
		}

		Intent result = new Intent();
		result.putExtra("result", onCheck);
		// The result is returned under the "result" key with RESULT_OK in every case, even when
		// nothing changed.
		setResult(Activity.RESULT_OK, result);
		finish();
		
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_appcompat_empty, menu);
		// The placeholder item's icon is tinted transparent so it is not seen.
		Drawable myIcon = (menu.findItem(R.id.action_empty)).getIcon();
		myIcon = DrawableCompat.wrap(myIcon);
		DrawableCompat.setTint(myIcon, ContextCompat.getColor(this,R.color.transparent));
		menu.findItem(R.id.action_empty).setIcon(myIcon);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
			case R.id.action_settings:
				return true;

				// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

}
