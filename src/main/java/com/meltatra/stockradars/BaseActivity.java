package com.meltatra.stockradars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.meltatra.stockradars.Login.GloblexLogin.DisclaimerWebViewActivity;

/**
 * Base of MainActivity: the left menu drawer next to SearchableActivity's right search drawer,
 * and the disclaimer that must be accepted to stay signed in.
 */
public class BaseActivity extends SearchableActivity {

    private static final int REQUEST_DISCLAIMER = 4001;

    /**
     * Left menu fragment and its drawer view; the subclass assigns both from its layout.
     */
    public NavigationDrawerFragment2 mNavigationDrawerFragment;
    public View mFragmentContainerView;

    /**
     * This activity, set in onCreate.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Closes the right (search) drawer; does nothing before mDrawerLayout is assigned.
     */
    public void hideSearchMenu() {
        if (mDrawerLayout != null && mFragmentContainerView_right != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView_right);
        }
    }

    /**
     * Opens the disclaimer for acceptance unless "autoAccept" is stored true in the STOCKRADARS
     * preferences. DisclaimerWebViewActivity shows accept and decline when started for a result
     * from this activity; declining (or leaving with Back) signs the user out.
     */
    public void showDisclaimer() {
        SharedPreferences settings = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        if (settings.getBoolean("autoAccept", false)) {
            return;
        }
        startActivityForResult(new Intent(this, DisclaimerWebViewActivity.class), REQUEST_DISCLAIMER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DISCLAIMER && resultCode != RESULT_OK) {
            onLogOut();
        }
    }
}
