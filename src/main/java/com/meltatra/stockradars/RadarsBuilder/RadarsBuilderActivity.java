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
import android.widget.Spinner;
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

import java.util.ArrayList;

/**
 * Radars Builder editor. The extra FILTER names the saved builder radar to edit; "add a new
 * Radars" (or none) starts an empty one.
 *
 * The criteria come from the server (requestListRadarsInBuilder): the radars of each radar group
 * and the choices of each SET group (market, sector...) are checkable rows; a stat (P/E, price...)
 * becomes a row when the user adds it with a comparison and a number. Each change sends the
 * checked rows to the StockGridFragment below as the filter text, conditions "key<op>value"
 * joined by commas (e.g. "pe<10,sector=BANK,radar=101"; a radar is "radar=<its id>"), and the grid
 * shows the matching stocks and reports their number through ChangeStockCount. No condition is
 * sent as "" (a JSON empty string). Save stores the filter under the typed name (the grid reports
 * through isSaveFinish); a saved radar's conditions come back from requestFilterItem as "param"
 * entries (key, condition, value), it can be deleted and its notification switched on ("1") or
 * off ("0").
 */
public class RadarsBuilderActivity extends ApplyFontActivity {

    public static final String EXTRA_FILTER = "FILTER";
    public static final String NEW_RADARS = "add a new Radars";
    private static final String EMPTY_FILTER = "\"\"";
    private static final String[] CONDITIONS = {"<", "<=", ">", ">=", "="};

    private LinearLayout subMenu;
    private ListView listCriteria;
    private TextView txtStockCount;
    private EditText edtName;
    private Button btnDelete;
    private Switch switchNotification;
    private Spinner spinnerStat, spinnerCondition;
    private EditText edtStatValue;

    private StockGridFragment stockGridFragment;
    private StockRadarsRequestModel requestModel;

    /** The checkable rows, in list order: key, condition and value make the condition text. */
    private ArrayList<Radar> criteria = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayAdapter<String> criteriaAdapter;
    /** The stats the server offers, for the stat picker. */
    private ArrayList<Radar> stats = new ArrayList<>();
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
        spinnerStat = (Spinner) findViewById(R.id.spinner_builder_stat);
        spinnerCondition = (Spinner) findViewById(R.id.spinner_builder_condition);
        edtStatValue = (EditText) findViewById(R.id.edt_builder_stat_value);
        Button btnAddStat = (Button) findViewById(R.id.btn_builder_add_stat);
        spinnerCondition.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, CONDITIONS));

        String filter = getIntent().getStringExtra(EXTRA_FILTER);
        if (filter != null && !filter.equals(NEW_RADARS)) {
            savedName = filter;
            edtName.setText(filter);
        }
        showSavedControls();

        listCriteria.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        criteriaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels);
        listCriteria.setAdapter(criteriaAdapter);
        listCriteria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stockGridFragment.changeFilter(buildFilter());
            }
        });

        btnAddStat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = edtStatValue.getText().toString().trim();
                if (stats.isEmpty() || value.equals("")) {
                    return;
                }
                Radar stat = stats.get(spinnerStat.getSelectedItemPosition());
                addCriterion(stat.getKey(), (String) spinnerCondition.getSelectedItem(), value,
                        stat.getName(), stat.getSubfix());
                listCriteria.setItemChecked(criteria.size() - 1, true);
                edtStatValue.setText("");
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
                    // A delete that failed without a failure reply must not finish the screen.
                    isDeleting = false;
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
                isDeleting = false;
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
     * The radar groups' radars and the SET groups' choices become rows ("radar=<id>",
     * "<group key>=<choice>"); the stats fill the stat picker.
     */
    private void showCriteria(ArrayList<Radar> builderItems) {
        criteria.clear();
        labels.clear();
        stats = new ArrayList<>();
        ArrayList<String> statNames = new ArrayList<>();
        for (Radar item : builderItems) {
            if (!item.getId().equals("")) {
                for (Radar radar : item.getSubRadars()) {
                    addCriterion("radar", "=", radar.getId(), item.getName(), radar.getValue());
                }
            } else if (!item.getSubRadars().isEmpty()) {
                for (Radar choice : item.getSubRadars()) {
                    addCriterion(item.getKey(), "=", choice.getValue(), item.getName(), choice.getName());
                }
            } else {
                stats.add(item);
                statNames.add(item.getName());
            }
        }
        spinnerStat.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, statNames));
        criteriaAdapter.notifyDataSetChanged();
    }

    /**
     * One row: the condition (key, comparison, value) and what the user reads, "name: shown
     * value" for a choice, "name comparison value unit" for a stat.
     */
    private void addCriterion(String key, String condition, String value, String name, String shownValue) {
        Radar criterion = new Radar();
        criterion.setKey(key);
        criterion.setDesc(condition);
        criterion.setValue(value);
        criterion.setName(name);
        criteria.add(criterion);
        if (condition.equals("=")) {
            labels.add(name + ": " + shownValue);
        } else {
            labels.add((name + " " + condition + " " + value + " " + shownValue).trim());
        }
        criteriaAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the rows of a saved radar's conditions (matched by key, comparison and value); a
     * condition no row holds (a stat) gets a row of its own.
     */
    private void checkSavedCriteria(ArrayList<Radar> params) {
        for (Radar param : params) {
            int found = -1;
            for (int i = 0; i < criteria.size(); i++) {
                Radar criterion = criteria.get(i);
                if (param.getKey().equals(criterion.getKey()) && param.getDesc().equals(criterion.getDesc())
                        && param.getValue().equals(criterion.getValue())) {
                    found = i;
                }
            }
            if (found < 0) {
                String name = param.getKey();
                String unit = "";
                for (Radar stat : stats) {
                    if (stat.getKey().equals(param.getKey())) {
                        name = stat.getName();
                        unit = stat.getSubfix();
                    }
                }
                addCriterion(param.getKey(), param.getDesc(), param.getValue(), name, unit);
                found = criteria.size() - 1;
            }
            listCriteria.setItemChecked(found, true);
        }
    }

    /** The checked rows as the filter text, "key<op>value" joined by commas, or "" for none. */
    private String buildFilter() {
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < criteria.size(); i++) {
            if (listCriteria.isItemChecked(i)) {
                Radar criterion = criteria.get(i);
                if (filter.length() > 0) {
                    filter.append(",");
                }
                filter.append(criterion.getKey()).append(criterion.getDesc()).append(criterion.getValue());
            }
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
