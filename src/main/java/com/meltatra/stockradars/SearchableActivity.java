/*
 * Base activity that puts a search drawer on the right edge and drives the action bar from it.
 * mDrawerLayout and mFragmentContainerView_right must be assigned before setUp runs. setUp
 * installs the shadows and an ActionBarDrawerToggle whose open and close handlers show or hide the
 * keyboard and rebuild the options menu. While the right drawer is open the menu comes from
 * R.menu.global; otherwise it comes from R.menu.main_appcompat, with a tinted search icon whose
 * click opens the drawer.
 */
package com.meltatra.stockradars;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.SearchMenu.SearchAllActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

public class SearchableActivity extends LogOutActivity {

  public DrawerLayout mDrawerLayout;
  public View mFragmentContainerView_right;
  public ActionBarDrawerToggle mDrawerToggle;
  public RightMenuNavigationDrawerFragment mNavigationDrawerFragment_right;
  FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void onCreate(
    Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_searchable);

    //obtain the FirebaseAnalytics instance.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

  }

  // ------------------ overriding actionbar setup ------------------

  @Override
  public boolean onCreateOptionsMenu(
    Menu menu) {
    // Only show items in the action bar relevant to this screen
    // if the drawer is not showing. Otherwise, let the drawer
    // decide what to show in the action bar.

    if (mDrawerLayout != null && isDrawerOpen()) {

      // With the drawer open, the global menu replaces the screen's items and the method returns
      // true without calling super.
      getMenuInflater().inflate(R.menu.global, menu);

      showGlobalContextActionBar();
      return true;
    } else {

      // With the drawer closed, the screen menu is inflated and the search icon is wrapped so the
      // tint can go through DrawableCompat.
      getMenuInflater().inflate(R.menu.main_appcompat, menu);

      // Colorizing search
      final Drawable searchIcon = DrawableCompat.wrap(menu.findItem(R.id.action_search)
        .getIcon());
      DrawableCompat.setTint(searchIcon, ContextCompat.getColor(this, R.color.theme_menu_icon_color));
      menu.findItem(R.id.action_search)
        .setIcon(searchIcon);

      return super.onCreateOptionsMenu(menu);
    }
  }

  public boolean isDrawerOpen() {
    // Only the right drawer counts, so an open left drawer gives false.
    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView_right);
  }

  protected void showGlobalContextActionBar() {
  }

  @Override
  public boolean onOptionsItemSelected(
    MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    // The toolbar's up button behaves like the back button.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    if (item.getItemId() == R.id.action_search) {
      showSearchMenu();

      return true;
    }

    // Starts SearchAllActivity but then falls through to super, so this branch does not itself
    // report the click as consumed.
    if (item.getItemId() == R.id.action_filter) {
      Intent intent = new Intent(this, SearchAllActivity.class);
      startActivity(intent);

    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(
    Menu menu) {

    super.onPrepareOptionsMenu(menu);
    try {

      // The filter action is hidden whatever the country code is
      StockRadarsAPI.INSTANCE.getCountryCode().equals("th");
      // Any exception, such as a missing action_filter item or a null country code, is printed and
      // swallowed, so menu preparation still returns true.
      menu.findItem(R.id.action_filter)
        .setVisible(false);
    }catch (Exception ex){
      ex.printStackTrace();
    }

    return true;
  }

  public void showSearchMenu() {
    // mDrawerLayout must be set before this is called, since it is used here without a null check.
    mDrawerLayout.openDrawer(mFragmentContainerView_right);
  }

  public void setUp() {

    // set a custom shadow that overlays the main content when the drawer opens
    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    // Shadows are set for both edges, although isDrawerOpen tracks only the right panel.
    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

    // The Toolbar passed here is created on the spot and is not added to any view in this class;
    // the open and close overrides below are what this toggle contributes.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, new Toolbar(this), R.string.navigation_drawer_open,
      /*
       * "open drawer" description for accessibility
       */
      R.string.navigation_drawer_close/*
                     * "close drawer" description for
                     * accessibility
                     */)

    {

      @Override
      public void onDrawerClosed(
        View drawerView) {
        super.onDrawerClosed(drawerView);

        // The keyboard is hidden only when the right drawer closes.
        if (drawerView.getId() == R.id.navigation_drawer_right) {
          Util.hideKeyBoardForActivity(SearchableActivity.this);
        }
        invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
      }

      @Override
      public void onDrawerOpened(
        View drawerView) {
        super.onDrawerOpened(drawerView);

        if (drawerView.getId() == R.id.navigation_drawer_right) {
          // The keyboard is shown using the app-wide context held by Contextor.
          Util.showKeyBoardForActivity(SearchableActivity.this, Contextor.getInstance().getContext());
        }
        invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
      }
    };

    // Defer syncing the toggle state until the drawer layout has been laid out.
    mDrawerLayout.post(new Runnable() {

      @Override
      public void run() {
        mDrawerToggle.syncState();
      }
    });

    // setDrawerListener replaces any listener set earlier through this same method, so the toggle
    // receives the drawer events from here on.
    mDrawerLayout.setDrawerListener(mDrawerToggle);
  }

  @Override
  public void onConfigurationChanged(
    Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void restoreActionBar() {
  }
}
