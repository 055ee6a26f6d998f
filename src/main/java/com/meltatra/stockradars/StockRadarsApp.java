package com.meltatra.stockradars;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meltatra.stockradars.util.TypefaceUtil;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.HashMap;

/**
 * App-wide set-up of fonts, the shared context, analytics and multidex.
 */
public class StockRadarsApp extends Application {

  // To check visibility of current activity
  public static int GENERAL_TRACKER = 0;
  /**
   * Static, so it reflects the last resume or pause across all activities.
   */
  private static int activityVisible; // Variable that will check the
  // current activity state

  public static int isActivityVisible() {
    return activityVisible; // 2 when resumed, 1 when paused, 0 before either
  }

  public static void activityResumed() {
    activityVisible = 2; // set when activity resumed

  }

  public static void activityPaused() {
    activityVisible = 1; // set when activity paused
  }

  public enum TrackerName {
    APP_TRACKER, // Tracker used only in this app.
    GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up
    // tracking.
    ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a
    // company.
  }
  // ------------------------------------------------------------------
  // Google analytics
  // ------------------------------------------------------------------
  private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

  /**
   * Created lazily by getDefaultTracker and shared by the whole process.
   */
  private static Tracker sTracker;
  private static GoogleAnalytics sAnalytics;
  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  @Override
  public void onCreate() {
    super.onCreate();

    // Initialize the Facebook mobile application SDK
    AppEventsLogger.activateApp(this);

    // Uses the same font string as Calligraphy's default below, so both paths render with one
    // font.
    TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", getApplicationContext().getResources().getString(R.string.font_eng2));
    /** Keep the application context available app-wide **/
    Contextor.getInstance()
      .init(getApplicationContext());

    ViewPump.init(ViewPump.builder()
      .addInterceptor(new CalligraphyInterceptor(
        new CalligraphyConfig.Builder()
          .setDefaultFontPath(getApplicationContext().getResources().getString(R.string.font_eng2))
          .setFontAttrId(R.attr.fontPath)
          .build()))
      .build());

    /** Configure google analytics **/
    // create the google analytics instance
    sAnalytics = GoogleAnalytics.getInstance(this);
  }

  /**
   * Gets the default {@link Tracker} for this {@link Application}. method to get google
   * analytics tracker
   *
   * @return tracker
   */
  synchronized public Tracker getDefaultTracker() {
    // sAnalytics is set in onCreate, so this must not run earlier. Because the method is
    // synchronized, concurrent callers get one tracker.
    if (sTracker == null) {
      sTracker = sAnalytics.newTracker(R.xml.global_tracker);
    }
    return sTracker;
  }

  @Override
  protected void attachBaseContext(
    Context base) {
    super.attachBaseContext(base);
    // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can load
    // once onCreate runs.
    MultiDex.install(this);
  }
}
