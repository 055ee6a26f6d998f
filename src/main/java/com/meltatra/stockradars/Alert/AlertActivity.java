/*
 * Builds an alert form from one AlertSetting, either a stored one or a fresh default, and writes
 * the edited form back into that same object on Save before sending it. The criteria rows are
 * created in the order of criteriaList and kept in criteriaRows, and saveAlert pairs the two lists
 * by index. The radar selection goes to OnRadarsTabActivity as a comma-terminated string and comes
 * back the same way; onActivityResult splits it into the setting's list and redraws the label.
 */
package com.meltatra.stockradars.Alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.AlertCriteria;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The alert of one symbol: whether it is on, a price alert with upper and lower bounds, the
 * criteria the server offers (StockRadarsAPI.getAlertCriteria: each on or off, with an operator
 * and a value in its unit) and the radars that raise it (picked in OnRadarsTabActivity). Save
 * sends the setting with requestSaveAlert, Delete removes it with requestDeleteAlert; the request
 * model reloads the user's alert list after either.
 *
 * Extras: SYMBOL; INDEX, the position of the symbol's setting in the user model's alert list, or
 * -1 for a new alert (defaults from AlertSetting.setDefualtAlertSetting); CHECK, whether the
 * alert is on (defaults to the setting's own state).
 */
public class AlertActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the radar picker's answer.
     */
    static final int REQUEST_ON_RADARS = 12345;
    /**
     * Marker radar name; when it appears in the list, the whole selection is reported as this
     * single value.
     */
    static final String ALL_RADARS = "Alert All Radars";
    /**
     * Spinner positions 0 and 1 stand for ">" and "<"; setUpCriteria and saveAlert both index this
     * array, so its order must not change.
     */
    static final String[] OPERATORS = {">", "<"};

    StockRadarsAPI stockRadarsAPI;
    AlertSetting alertSetting;
    String mSymbol;
    /**
     * Stays -1 for an alert that is not yet stored; it decides whether Delete is shown and is
     * passed on to the radar picker.
     */
    int mIndex = -1;

    Switch enableSwitch;
    Switch priceSwitch;
    EditText upperText;
    EditText lowerText;
    LinearLayout criteriaLayout;
    TextView onRadarsText;

    /**
     * Stays empty when the server supplies no criteria, and then no rows are built.
     */
    ArrayList<AlertCriteria> criteriaList = new ArrayList<>();
    /**
     * Row i belongs to criteriaList element i.
     */
    ArrayList<View> criteriaRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        Toolbar toolbar = findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView img = toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        img.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras, because getExtras() is dereferenced directly
        // here.
        mSymbol = extras.getString("SYMBOL");
        mIndex = extras.getInt("INDEX", -1);

        ArrayList<AlertSetting> alerts = stockRadarsAPI.getUserModel().getAlertSetting();
        // A missing list or an out-of-range index falls back to a new default alert. For example,
        // INDEX 3 with two stored alerts gives a new alert, and mIndex is reset to -1.
        if (mIndex != -1 && alerts != null && mIndex < alerts.size()) {
            alertSetting = alerts.get(mIndex);
        } else {
            mIndex = -1;
            alertSetting = new AlertSetting();
            alertSetting.setDefualtAlertSetting(mSymbol);
        }
        // CHECK overrides the stored on/off state; when it is absent, the setting keeps its own
        // value.
        alertSetting.setEnable(extras.getBoolean("CHECK", alertSetting.getEnable()));

        // The symbol must resolve to a stock here, because its price is read on the next lines.
        ITStockDetail stock = stockRadarsAPI.getStockBySymbol(mSymbol);
        ((TextView) findViewById(R.id.alert_symbol)).setText(mSymbol);
        ((TextView) findViewById(R.id.alert_last_price)).setText(String.valueOf(stock.getPrice()));

        enableSwitch = findViewById(R.id.alert_enable_switch);
        priceSwitch = findViewById(R.id.alert_price_switch);
        upperText = findViewById(R.id.alert_upper);
        lowerText = findViewById(R.id.alert_lower);
        criteriaLayout = findViewById(R.id.alert_criteria_layout);
        onRadarsText = findViewById(R.id.alert_onradars);

        enableSwitch.setChecked(alertSetting.getEnable());
        priceSwitch.setChecked(alertSetting.getPriceAlert().enable);
        upperText.setText(valueOrEmpty(alertSetting.getPriceAlert().upper));
        lowerText.setText(valueOrEmpty(alertSetting.getPriceAlert().lower));

        // This must run after alertSetting is chosen, because the rows are filled from its saved
        // criteria.
        setUpCriteria();
        showOnRadars();

        onRadarsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlertActivity.this, OnRadarsTabActivity.class);
                intent.putExtra("INDEX", mIndex);
                intent.putExtra("SYMBOL", mSymbol);
                // Passes the current selection in the same comma-terminated form that the picker
                // sends back.
                intent.putExtra("ONRADARS", onRadarsString());
                startActivityForResult(intent, REQUEST_ON_RADARS);
            }
        });

        findViewById(R.id.alert_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlert();
            }
        });

        Button delete = findViewById(R.id.alert_delete);
        // Only an alert the server already has can be deleted.
        delete.setVisibility(mIndex == -1 ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    private String valueOrEmpty(String value) {
        // Treats both null and the literal text "null" as empty, so a stored "null" never appears
        // in a field.
        return value == null || value.equals("null") ? "" : value;
    }

    /**
     * One row per criterion the server offers, filled from the alert's own entry of that name.
     */
    private void setUpCriteria() {
        if (stockRadarsAPI.getAlertCriteria() != null) {
            criteriaList = stockRadarsAPI.getAlertCriteria();
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (AlertCriteria item : criteriaList) {
            // The row is inflated without being attached so that it can be configured first; it is
            // added at the end of the loop.
            View row = inflater.inflate(R.layout.alert_criteria_row, criteriaLayout, false);
            CheckBox check = row.findViewById(R.id.criteria_check);
            Spinner operator = row.findViewById(R.id.criteria_operator);
            EditText value = row.findViewById(R.id.criteria_value);
            TextView unit = row.findViewById(R.id.criteria_unit);

            ArrayAdapter<String> operators = new ArrayAdapter<>(this, R.layout.spinner_item, OPERATORS);
            operators.setDropDownViewResource(R.layout.spinner_item_dropdown);
            operator.setAdapter(operators);

            check.setText(item.getName());
            unit.setText(item.getUnit());
            // A saved entry matches by name. If several entries share a name, the last one wins.
            // An offered criterion with no saved entry stays unchecked, with ">" and an empty
            // value.
            for (HashMap<String, String> saved : alertSetting.getCriteria()) {
                if (item.getName().equals(saved.get("name"))) {
                    check.setChecked("on".equals(saved.get("enable")));
                    value.setText(valueOrEmpty(saved.get("value")));
                    // Any stored operator other than "<", including a missing one, selects ">".
                    operator.setSelection(OPERATORS[1].equals(saved.get("operator")) ? 1 : 0);
                }
            }
            criteriaLayout.addView(row);
            criteriaRows.add(row);
        }
    }

    /**
     * The radars in the form OnRadarsTabActivity reads and returns: names each followed by a
     * comma, or "Alert All Radars".
     */
    private String onRadarsString() {
        StringBuilder names = new StringBuilder();
        // Example: ["A","B"] gives "A,B,". If the marker appears anywhere, the names already
        // collected are dropped, so ["A","Alert All Radars"] gives just the marker.
        for (String name : alertSetting.getOnRadars()) {
            if (name.equals(ALL_RADARS)) {
                return ALL_RADARS;
            }
            names.append(name).append(",");
        }
        return names.toString();
    }

    private void showOnRadars() {
        String radars = onRadarsString();
        // Strips the one trailing comma for display, so "A,B," becomes "A,B". An empty selection
        // shows the alert_no_radars text instead.
        if (radars.endsWith(",")) {
            radars = radars.substring(0, radars.length() - 1);
        }
        onRadarsText.setText(radars.isEmpty() ? getString(R.string.alert_no_radars) : radars);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ON_RADARS && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            ArrayList<String> radars = new ArrayList<>();
            // The answer must carry "result". Splitting "A,B," yields "A" and "B", and empty
            // pieces are skipped. The marker passes through as a single name.
            for (String name : result.split(",")) {
                if (!name.isEmpty()) {
                    radars.add(name);
                }
            }
            alertSetting.setOnRadars(radars);
            showOnRadars();
        }
    }

    /**
     * Empty bounds take PriceAlert's defaults, 30% above and below the price when the alert was
     * added.
     */
    private void saveAlert() {
        alertSetting.setEnable(enableSwitch.isChecked());

        if (priceSwitch.isChecked()) {
            alertSetting.getPriceAlert().enable = true;
            // The reference price is recorded only the first time the price alert is saved, using
            // the current price; bounds left empty are derived from it.
            if (alertSetting.getPriceAlert().priceWhenAddAlert == null) {
                alertSetting.getPriceAlert().priceWhenAddAlert = String.valueOf(stockRadarsAPI.getStockBySymbol(mSymbol).getPrice());
            }
            // Trimmed text is passed as is, so an empty field reaches setUpper or setLower as "".
            alertSetting.getPriceAlert().setUpper(upperText.getText().toString().trim());
            alertSetting.getPriceAlert().setLower(lowerText.getText().toString().trim());
        } else {
            alertSetting.setDisablePriceAlert();
        }

        // The criteria list is rebuilt from every row. Unchecked rows are still sent, with enable
        // "off".
        ArrayList<HashMap<String, String>> criteria = new ArrayList<>();
        for (int i = 0; i < criteriaRows.size(); i++) {
            View row = criteriaRows.get(i);
            HashMap<String, String> entry = new HashMap<>();
            entry.put("name", criteriaList.get(i).getName());
            // The spinner position maps back through OPERATORS, matching the selection made in
            // setUpCriteria.
            entry.put("operator", OPERATORS[((Spinner) row.findViewById(R.id.criteria_operator)).getSelectedItemPosition()]);
            entry.put("value", ((EditText) row.findViewById(R.id.criteria_value)).getText().toString().trim());
            entry.put("enable", ((CheckBox) row.findViewById(R.id.criteria_check)).isChecked() ? "on" : "off");
            entry.put("unit", criteriaList.get(i).getUnit());
            criteria.add(entry);
        }
        alertSetting.setCriteria(criteria);

        // The screen closes right after the request is issued, without waiting for its answer.
        stockRadarsAPI.requestSaveAlert(alertSetting);
        finish();
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = ErrorDialog.buildDialog(this, getString(R.string.alert_delete_title),
                String.format(getString(R.string.alert_delete_message), alertSetting.getAlertName()));
        builder.setPositiveButton(R.string.BTN_REMOVE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The alert is removed by symbol, not by its position in the list.
                stockRadarsAPI.requestDeleteAlert(mSymbol);
                finish();
            }
        });
        builder.setNegativeButton(R.string.BTN_CLOSE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's back arrow behaves like the system Back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
