package com.meltatra.stockradars;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The tests' one host for a screen fragment: an activity in the app's theme with the fragment in R.id.container, as MainActivity holds it. */
public final class Host {

    private Host() {
    }

    public static AppCompatActivity fragment(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.container);
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "TAG_FRAGMENT").commitNow();
        return host;
    }
}
