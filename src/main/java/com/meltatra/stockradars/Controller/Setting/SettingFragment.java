/*
 * Builds the settings menu grid, choosing which entries and icons appear from the broker mode,
 * country code and user type, and opens the matching screen when an entry is tapped. newInstance
 * stores the service name in the arguments, and onCreate reads it back. onCreateView inflates the
 * layout and calls initUI to find the grid. It then fills two parallel lists of labels and icons
 * and passes them to CustomGridAdapterSetting. A tap is dispatched by comparing the tapped label's
 * text with the same string resources used to build the list, so what opens depends on the label
 * text and not on the position. applyTheme runs last and sets the header font.
 */
package com.meltatra.stockradars.Controller.Setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Controller.Setting.ContactUs.ContactUsActivity;
import com.meltatra.stockradars.Controller.Setting.Notification.NotificationSettingActivity;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Tutorial.TutorialActivity;

import java.util.ArrayList;

/**
 * Setting fragment.
 */
public class SettingFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read back by onCreate.
     */
    public static final String ARG_SERVICE_NAME = "service_name";

    /**
     * Stays null when the fragment has no arguments, for example when it is built with the empty
     * constructor instead of newInstance.
     */
    public String serviceName;

    private TextView bar_setting;
    /**
     * Assigned by initUI. onCreateView must call initUI before setAdapter, otherwise this is still
     * null when the adapter is attached.
     */
    private GridView gridSetting;
    private CustomGridAdapterSetting customGridViewAdapter;

    /**
     * Icons are indexed in step with listName. Both lists are filled under the same conditions and
     * in the same order, so the entry at index i gets the icon at index i. Changing one list's
     * conditions without the other shifts the icons against their labels.
     */
    private ArrayList<Integer> listImg;
    private ArrayList<String> listName;

    /**
     * Constructor
     */
    public SettingFragment() {
        //Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param serviceName Ur service name.
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(String serviceName) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERVICE_NAME, serviceName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceName = getArguments().getString(ARG_SERVICE_NAME);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        this.bar_setting = (TextView) rootView.findViewById(R.id.bar_setting);

        // Initial View
        initUI(rootView);

        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawer);

        listName = new ArrayList<>();
        // White-label brokers always get five fixed entries, including ThirdEyes. They get no
        // profile, contact-us or tutorial entry.
        if (Util.isWhiteLabelBroker()) {
            listName.add(Contextor.getInstance().getContext().getString(R.string.MENU_SETTING));
            listName.add(Contextor.getInstance().getContext().getString(R.string.ThirdEyes));
            listName.add(Contextor.getInstance().getContext().getString(R.string.RATE_US));
            listName.add(Contextor.getInstance().getContext().getString(R.string.DISCLAIMER_TITLE));
            listName.add(Contextor.getInstance().getContext().getString(R.string.ABOUT_THIS_DEVICE));
        } else {
            listName.add(Contextor.getInstance().getContext().getString(R.string.MENU_SETTING));
            // Plug-in brokers get no profile entry.
            if (!Util.isPlugInBroker()) {
                listName.add(Contextor.getInstance().getContext().getString(R.string.PROFILE));
            }
            // ThirdEyes appears only when the country code is exactly "th" and the user type
            // contains "realtime" or "ais". For example, a user type of "ais_basic" in "th"
            // qualifies, but any other country code never does. With every optional entry present
            // the list holds 8 items; a plug-in broker without ThirdEyes gets 6.
            if (StockRadarsAPI.INSTANCE.getCountryCode().equals("th") && (StockRadarsAPI.INSTANCE.getUserType().contains("realtime") || StockRadarsAPI.INSTANCE.getUserType().contains("ais"))) {
                listName.add(Contextor.getInstance().getContext().getString(R.string.ThirdEyes));
            }
            listName.add(Contextor.getInstance().getContext().getString(R.string.RATE_US));
            listName.add(Contextor.getInstance().getContext().getString(R.string.CONTACT_US));
            listName.add(Contextor.getInstance().getContext().getString(R.string.DISCLAIMER_TITLE));
            listName.add(Contextor.getInstance().getContext().getString(R.string.TUTORIAL));
            listName.add(Contextor.getInstance().getContext().getString(R.string.ABOUT_THIS_DEVICE));
        }

        listImg = new ArrayList<>();
        // These conditions must mirror the ones used for listName above, so both lists end up the
        // same length.
        if (Util.isWhiteLabelBroker()) {

            listImg.add(R.drawable.r_setting);
            listImg.add(R.drawable.r_active_radars);
            listImg.add(R.drawable.r_rate);
            listImg.add(R.drawable.r_disclaimer);
            listImg.add(R.drawable.r_about_device);

        } else {

            listImg.add(R.drawable.r_setting);
            if (!Util.isPlugInBroker()) {
                listImg.add(R.drawable.r_editprofile);
            }
            if (StockRadarsAPI.INSTANCE.getCountryCode().equals("th") && (StockRadarsAPI.INSTANCE.getUserType().contains("realtime") || StockRadarsAPI.INSTANCE.getUserType().contains("ais"))) {
                listImg.add(R.drawable.r_active_radars);
            }
            listImg.add(R.drawable.r_rate);
            listImg.add(R.drawable.r_contactus);
            listImg.add(R.drawable.r_disclaimer);
            listImg.add(R.drawable.tutorials_2x);
            listImg.add(R.drawable.r_about_device);


        }

        customGridViewAdapter = new CustomGridAdapterSetting(getActivity(), listName, listImg);
        gridSetting.setAdapter(customGridViewAdapter);
        gridSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The event name is built from the displayed label. Labels come from string
                // resources, so the tracked name follows the device language.
                Util.trackEvent("setting_item_" + customGridViewAdapter.getItem(position));

                
                // Each branch resolves the resource string again and compares it with the tapped
                // label. If two resources resolve to the same text, the first branch in this chain
                // wins. A label that matches no branch does nothing.
                if (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.MENU_SETTING))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    
                } else if      (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.CONTACT_US))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContactUsActivity.class);
                    startActivity(intent);
                    

                } else if (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.ThirdEyes))) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NotificationSettingActivity.class);
                    startActivity(intent);
                    

                } else if (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.PROFILE))) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProfileSettingActivity.class);
                    startActivity(intent);

                } else if (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.RATE_US))) {
                    // Opens a fixed store listing through ACTION_VIEW rather than a screen in this
                    // app. startActivity throws ActivityNotFoundException if no app on the device
                    // handles the URI.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ai.market_anyware.scbs"));
                    startActivity(i);

                } else if (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.DISCLAIMER_TITLE))) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DisclamierActivity.class);
                    startActivity(intent);
                    

                } else if (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.TUTORIAL))) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TutorialActivity.class);
                    startActivity(intent);
                    

                } else if (customGridViewAdapter.getItem(position).equals(Contextor.getInstance().getContext().getString(R.string.ABOUT_THIS_DEVICE))) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AboutThisDeviceActivity.class);
                    startActivity(intent);
                }
            }

        });
        applyTheme();
        return rootView;
    }

    /**
     * Returns true on every call; no state in this fragment changes the answer.
     */
    public boolean allowBackPressed() {
        return true;
    }

    /**
     * Initial View.
     * @param rootView .
     */
    public void initUI(View rootView) {
        gridSetting = (GridView) rootView.findViewById(R.id.gridView_Setting);
    }

    /**
     * OpenUrl
     * @param url the url
     */
    public void openUrl(String url) {
        // Hands any URL to whichever app handles ACTION_VIEW for it. The same
        // ActivityNotFoundException applies when no handler exists.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Apply theme.
     */
    private void applyTheme() {
        // Needs an attached activity for both the assets and the font path string, so it is called
        // from onCreateView.
        this.bar_setting.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
