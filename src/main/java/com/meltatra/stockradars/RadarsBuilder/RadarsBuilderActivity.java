package com.meltatra.stockradars.RadarsBuilder;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.meltatra.stockradars.Controller.StockGridFragment;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Radars Builder editor. The extra FILTER names the saved builder radar to edit; "add a new
 * Radars" (or none) starts an empty one.
 *
 * The criteria come from the server (requestListRadarsInBuilder: radar groups, SET choices and
 * stats) as one checkable list. Each change sends the checked criteria, as a JSON array of
 * {key, value, name, display_name, type, condition} (the "param" entries requestFilterItem gives
 * back), to the StockGridFragment below, which shows the matching stocks and reports their number
 * through ChangeStockCount. No criterion is sent as "" (a JSON empty string). Save stores the
 * criteria under the typed name (the grid reports through isSaveFinish); a saved radar can be
 * deleted and its notification switched on ("1") or off ("0").
 */
public class RadarsBuilderActivity extends ApplyFontActivity {

    public static final String EXTRA_FILTER = "FILTER";
    public static final String NEW_RADARS = "add a new Radars";
    private static final String EMPTY_FILTER = "\"\"";

    private LinearLayout subMenu;
    private ListView listCriteria;
    private TextView txtStockCount;
    private EditText edtName;
    private Button btnDelete;
    private Switch switchNotification;

    private StockGridFragment stockGridFragment;
    private StockRadarsRequestModel requestModel;

    /** Every criterion the server offers, in list order. */
    private ArrayList<Radar> criteria = new ArrayList<>();
    /** The saved name of the radar being edited; "" until it is saved once. */
    private String savedName = "";
    private boolean isDeleting = false;
    private boolean isUpdatingSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radars_builder);

        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logoIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        logoIcon.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);

        subMenu = (LinearLayout) findViewById(R.id.builder_sub_menu);
        listCriteria = (ListView) findViewById(R.id.list_builder_criteria);
        txtStockCount = (TextView) findViewById(R.id.txt_builder_stock_count);
        edtName = (EditText) findViewById(R.id.edt_builder_name);
        Button btnSave = (Button) findViewById(R.id.btn_builder_save);
        btnDelete = (Button) findViewById(R.id.btn_builder_delete);
        switchNotification = (Switch) findViewById(R.id.switch_builder_notification);

        String filter = getIntent().getStringExtra(EXTRA_FILTER);
        if (filter != null && !filter.equals(NEW_RADARS)) {
            savedName = filter;
            edtName.setText(filter);
        }
        showSavedControls();

        listCriteria.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listCriteria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stockGridFragment.changeFilter(buildFilter());
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString().trim();
                if (name.equals("")) {
                    ErrorDialog.showDialog(RadarsBuilderActivity.this, getString(R.string.MENU_RADARS_BUILDER), getString(R.string.BUILDER_NAME_EMPTY));
                    return;
                }
                stockGridFragment.saveRadarsBuilder(buildFilter(), name);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeleting = true;
                requestModel.deleteRadarsBuilderFilter(savedName);
            }
        });
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isUpdatingSwitch) {
                    requestModel.setRadarsBuilderFilterNotification(savedName, isChecked ? "1" : "0");
                }
            }
        });

        stockGridFragment = StockGridFragment.newInstance("requestStockInRadarsBuilder", EMPTY_FILTER);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_builder_grid, stockGridFragment)
                .commit();

        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestListRadarsInBuilder();
        if (!savedName.equals("")) {
            requestModel.requestFilterList();
        }
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(RadarsBuilderActivity.this, getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                }
                return;
            }
            if (method.equals("requestListRadarsInBuilder")) {
                showCriteria((ArrayList<Radar>) objValue);
                if (savedName.equals("")) {
                    stockGridFragment.changeFilter("BuilderFirstTime");
                } else {
                    requestModel.requestFilterItem(savedName);
                }
            } else if (method.equals("requestFilterItem")) {
                ArrayList<Radar> items = (ArrayList<Radar>) objValue;
                if (!items.isEmpty()) {
                    checkSavedCriteria(items.get(0).getSubRadars());
                }
                stockGridFragment.changeFilter(buildFilter());
            } else if (method.equals("requestFilterList")) {
                // Deleting, and switching the notification, report back with a new filter list.
                if (isDeleting) {
                    finish();
                    return;
                }
                for (BuilderModel builder : (ArrayList<BuilderModel>) objValue) {
                    if (builder.getFilterName().equals(savedName)) {
                        isUpdatingSwitch = true;
                        switchNotification.setChecked(builder.getNotification().equals("1"));
                        isUpdatingSwitch = false;
                    }
                }
            }
        }
    };

    /**
     * Flattens the three parts of the builder list into criteria: a radar of a radar group, a
     * choice of a SET group, or a stat at or above its given value.
     */
    private void showCriteria(ArrayList<Radar> builderItems) {
        criteria = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (Radar item : builderItems) {
            if (!item.getId().equals("")) {
                for (Radar radar : item.getSubRadars()) {
                    addCriterion(labels, item.getKey(), radar.getId(), item.getName(), radar.getValue(), "radars", "");
                }
            } else if (!item.getSubRadars().isEmpty()) {
                for (Radar choice : item.getSubRadars()) {
                    addCriterion(labels, item.getKey(), choice.getValue(), item.getName(),
                            (choice.getName() + " " + item.getSubfix()).trim(), "set", "");
                }
            } else {
                addCriterion(labels, item.getKey(), item.getValue(), item.getName(),
                        (">= " + item.getValue() + " " + item.getSubfix()).trim(), "stats", ">=");
            }
        }
        listCriteria.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }

    private void addCriterion(ArrayList<String> labels, String key, String value, String name, String displayName, String type, String condition) {
        Radar criterion = new Radar();
        criterion.setKey(key);
        criterion.setValue(value);
        criterion.setName(name);
        criterion.setServicename(displayName);
        criterion.setServicetype(type);
        criterion.setDesc(condition);
        criteria.add(criterion);
        labels.add(name + ": " + displayName);
    }

    /** Checks the criteria of a saved radar, matched by key and value. */
    private void checkSavedCriteria(ArrayList<Radar> params) {
        for (int i = 0; i < criteria.size(); i++) {
            for (Radar param : params) {
                if (param.getKey().equals(criteria.get(i).getKey()) && param.getValue().equals(criteria.get(i).getValue())) {
                    listCriteria.setItemChecked(i, true);
                }
            }
        }
    }

    /** The checked criteria as the filter text, or "" when none is checked. */
    private String buildFilter() {
        JSONArray filter = new JSONArray();
        try {
            for (int i = 0; i < criteria.size(); i++) {
                if (listCriteria.isItemChecked(i)) {
                    Radar criterion = criteria.get(i);
                    filter.put(new JSONObject()
                            .put("key", criterion.getKey())
                            .put("value", criterion.getValue())
                            .put("name", criterion.getName())
                            .put("display_name", criterion.getServicename())
                            .put("type", criterion.getServicetype())
                            .put("condition", criterion.getDesc()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (filter.length() == 0) {
            return EMPTY_FILTER;
        }
        return filter.toString();
    }

    private void showSavedControls() {
        int visibility = savedName.equals("") ? View.GONE : View.VISIBLE;
        btnDelete.setVisibility(visibility);
        switchNotification.setVisibility(visibility);
    }

    /** Called by the StockGridFragment with the number of stocks the criteria match. */
    public void ChangeStockCount(int count) {
        txtStockCount.setText(getString(R.string.BUILDER_STOCK_COUNT, count));
    }

    /** Called by the StockGridFragment when a save has been answered. */
    public void isSaveFinish(boolean isFinish) {
        if (isFinish) {
            savedName = edtName.getText().toString().trim();
            showSavedControls();
            Toast.makeText(this, R.string.BUILDER_SAVED, Toast.LENGTH_SHORT).show();
        } else {
            ErrorDialog.showDialog(this, getString(R.string.ERROR_TITLE), getString(R.string.BUILDER_SAVE_FAILED));
        }
    }

    /** The grid scrolled down: give it the criteria's room. */
    public void HideSubMenu() {
        subMenu.setVisibility(View.GONE);
    }

    /** The grid is back at its first row: show the criteria again. */
    public void ShowSubMenu() {
        subMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
