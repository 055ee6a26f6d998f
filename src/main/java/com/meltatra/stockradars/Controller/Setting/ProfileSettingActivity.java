/*
 * Edits the signed-in user's profile through a request model whose single callback answers both
 * requests, told apart by the method name. onCreate sets up the form, registers the callback and
 * asks for the profile. A successful "requestUserProfile" answer fills the form from the shared
 * user model. A successful "requestUpdateUserProfile" answer clears the password field and shows a
 * toast. Any failure shows the error text in a dialog. The callback is set again in onResume, so
 * whatever is stored on the request model points back at this screen whenever it is in front.
 */
package com.meltatra.stockradars.Controller.Setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;

/**
 * The user's profile: loaded with requestUserProfile (which fills the user model), edited here and
 * saved with requestUpdateUserProfileCompleted. An empty password field keeps the password.
 */
public class ProfileSettingActivity extends ApplyFontActivity {

    /** Index in this list is the sex code the user service stores (0, 1, 2). */
    private static final String[] SEX_NAMES = {"Male", "Female", "Not Specified"};

    /**
     * Form fields, looked up once in onCreate and then read by the save click and written by
     * showProfile.
     */
    private EditText edtFirstName, edtLastName, edtMobile, edtPassword;
    private TextView txtEmail;
    private Spinner spinnerSex;
    private StockRadarsRequestModel requestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);

        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logoIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        logoIcon.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);

        edtFirstName = (EditText) findViewById(R.id.edt_profile_firstname);
        edtLastName = (EditText) findViewById(R.id.edt_profile_lastname);
        edtMobile = (EditText) findViewById(R.id.edt_profile_mobile);
        edtPassword = (EditText) findViewById(R.id.edt_profile_password);
        txtEmail = (TextView) findViewById(R.id.txt_profile_email);
        spinnerSex = (Spinner) findViewById(R.id.spinner_profile_sex);
        // Spinner position i shows SEX_NAMES[i], so positions 0 to 2 line up with the codes the
        // save sends.
        spinnerSex.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, SEX_NAMES));

        Button btnSave = (Button) findViewById(R.id.btn_profile_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestModel is assigned further down in onCreate, but a click can only happen
                // after onCreate returns, so it is set by then. The fields are sent as typed, with
                // no trimming or checks here.
                requestModel.requestUpdateUserProfileCompleted(
                        edtFirstName.getText().toString(),
                        edtLastName.getText().toString(),
                        edtPassword.getText().toString(),
                        spinnerSex.getSelectedItemPosition(),
                        edtMobile.getText().toString());
            }
        });

        // The callback is registered before requestUserProfile is issued, so its answer has
        // somewhere to go.
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestUserProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets this screen's callback on the request model again each time the screen comes to the
        // front.
        requestModel.setOnRequestCallBack(mRequestCallBack);
    }

    /**
     * Copies the user model, filled by a successful requestUserProfile, into the form. The sex is
     * chosen by exact name match: for example, user.sex "Female" selects index 1. A value matching
     * none of the names leaves the spinner where it was, at index 0 ("Male") on first load.
     */
    private void showProfile() {
        StockUserModel user = StockRadarsAPI.INSTANCE.getUserModel();
        edtFirstName.setText(user.firstName);
        edtLastName.setText(user.lastName);
        edtMobile.setText(user.tel);
        txtEmail.setText(user.email);
        // The loop does not stop on a match; the names are distinct, so at most one setSelection
        // runs.
        for (int i = 0; i < SEX_NAMES.length; i++) {
            if (SEX_NAMES[i].equals(user.sex)) {
                spinnerSex.setSelection(i);
            }
        }
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            // A failure of either request ends here. An exception thrown while showing the dialog
            // is dropped and the callback still returns.
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(ProfileSettingActivity.this, getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                }
                return;
            }
            // Successful answers for any other method name are ignored.
            if (method.equals("requestUserProfile")) {
                showProfile();
            } else if (method.equals("requestUpdateUserProfile")) {
                // Clearing the password means a later save with the field left alone sends it
                // empty, which keeps the stored password.
                edtPassword.setText("");
                Toast.makeText(ProfileSettingActivity.this, R.string.PROFILE_SAVED, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back arrow from the toolbar; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
