/*
 * Shows a fixed list of support contacts in a vertical RecyclerView and acts on the row a user
 * taps. onCreate finds the list view, sets up the toolbar, fills contactInfoList through
 * initialThailand and hands that same list to the adapter. The adapter reports taps back through
 * onItemSelect with a row position. onItemSelect reads that entry's icon name to choose between
 * dialing, an email draft or a plain view intent. The email draft carries device, OS, app version
 * and account details read from the API singleton's user model.
 */
package com.meltatra.stockradars.Controller.Setting.ContactUs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Controller.Setting.AboutThisDeviceActivity;
import com.meltatra.stockradars.Model.ContactInfo;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Settings.ContactUs.ContactUsAdapterKt;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;
import com.meltatra.stockradars.View.TopHeaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends ApplyFontActivity implements ContactUsAdapterKt.ContactUsAdapterListener {

    ContactUsAdapterKt adapterRv;
    StockRadarsAPI stockRadarsAPI;

    RecyclerView recyclerView;
    /**
     * The same list object goes to the adapter, so positions passed to onItemSelect index straight
     * into it.
     */
    List<ContactInfo> contactInfoList;

    /**
     * The list exists before onCreate appends to it, and each new activity instance starts empty,
     * so entries are not added twice.
     */
    public ContactUsActivity() {
        contactInfoList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_contactus);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // This has to run before the recycler view is configured below, because it assigns the
        // recyclerView field.
        initialWidget();

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // Toolbar
        Toolbar actionBarToolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logo_icon = actionBarToolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);

        actionBarToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        actionBarToolbar.setTitle("");

        logo_icon.setImageResource(TopHeaderUtil.getTopHeader());
        // Once the toolbar is the action bar, menu inflation and the back-arrow tap reach
        // onCreateOptionsMenu and onOptionsItemSelected.
        setSupportActionBar(actionBarToolbar);

        // The list is filled before setContactsList below, so the adapter has all seven rows on
        // its first bind.
        initialThailand();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterRv = new ContactUsAdapterKt(this, this);
        recyclerView.setAdapter(adapterRv);
        adapterRv.setContactsList(contactInfoList);
    }

    /**
     * Appends seven entries in display order. onItemSelect reads the second constructor argument
     * through getIcon to pick the action, and the third through getUrl as the target, so the email
     * and phone entries use their third argument as the address and the number.
     */
    private void initialThailand() {
        String email = "support@company.example";
        String nrTel = "+66 00-000-0000";
        String line = "line://ti/p/%40exampleapp";
        String fb = "http://www.facebook.com/exampleapp";
        String instagram = "http://www.instagram.com/exampleapp";
        String twitter = "http://www.twitter.com/exampleapp";

        contactInfoList.add(new ContactInfo(email, "ic_email", "Support@company.example"));
        contactInfoList.add(new ContactInfo(nrTel, "ic_phone", "+66 00-000-0000"));
        // Icon names ic_www, ic_line, ic_fb, ic_twit and ic_instagram match no special case, so
        // tapping them opens the third argument with ACTION_VIEW.
        contactInfoList.add(new ContactInfo("www.App.example", "ic_www", "https://www.app.example/"));
        contactInfoList.add(new ContactInfo("@ExampleApp", "ic_line", line));
        contactInfoList.add(new ContactInfo("fb/ExampleApp.example", "ic_fb", fb));
        contactInfoList.add(new ContactInfo("@ExampleApp", "ic_twit", twitter));
        contactInfoList.add(new ContactInfo("ExampleApp", "ic_instagram", instagram));
    }

    private void initialWidget() {
        recyclerView = (RecyclerView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The home id is the toolbar's back arrow set in onCreate; it closes the screen like the
        // system back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_appcompat_empty, menu);
        // The action_empty icon is tinted with the transparent colour, so the item keeps its place
        // in the bar but shows nothing.
        Drawable drawable = menu.findItem(R.id.action_empty).getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent));
        menu.findItem(R.id.action_empty).setIcon(drawable);
        return true;
    }

    @Override
    public void onItemSelect(int pos) {
        if ( contactInfoList.get(pos).getIcon().equals("ic_about") ) {
            Intent intent = new Intent(this, AboutThisDeviceActivity.class);
            startActivity(intent);
        }
        else if ( contactInfoList.get(pos).getIcon().equals("ic_phone") ) {
            try {
                // The string is "tel:" plus the URL field, for example "tel:+66 00-000-0000"; if
                // no app handles ACTION_DIAL, startActivity throws and a toast appears instead.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactInfoList.get(pos).getUrl()));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Can't use in tablet.", Toast.LENGTH_SHORT).show();
            }
        }
        else if ( contactInfoList.get(pos).getIcon().equals("ic_email") ) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactInfoList.get(pos).getUrl()});
            intent.setType("text/plain");
            try {
                android.content.pm.PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                String accountType = "";
                String accountId = "";
                // A user type containing "eod" or "delay" gets the FREE label and the user id with
                // a "068" prefix. Otherwise a plug-in broker user gets the broker name and
                // investor number, and anyone else gets the PREMIUM label and the prefixed id.
                if ( StockRadarsAPI.INSTANCE.getUserType().contains("eod") || StockRadarsAPI.INSTANCE.getUserType().contains("delay") ) {
                    accountType = getString(R.string.FREE);
                    accountId = "068" + StockRadarsAPI.INSTANCE.getUserModel().getUser_id();
                } else {
                    if ( Util.isPlugInBroker() ) {
                        // One broker name, matched without case, is reported under a different
                        // fixed label; any other broker name passes through unchanged.
                        if ( stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("keitrade") ) {
                            accountType = "MBKET";
                        } else {
                            accountType = stockRadarsAPI.getUserModel().getBrokerName();
                        }
                        accountId = StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber();
                    } else {
                        accountType = Contextor.getInstance().getContext().getString(R.string.PREMIUM);
                        accountId = "068" + StockRadarsAPI.INSTANCE.getUserModel().getUser_id();
                    }
                }

                // Three blank lines come first, then device, OS, app version and account lines.
                // The app version is read from the installed package.
                intent.putExtra(Intent.EXTRA_TEXT,
                        "\n\n\n"
                        + Contextor.getInstance().getContext().getString(R.string.DEVICE) + " : " + android.os.Build.MODEL + "\n"
                        + Contextor.getInstance().getContext().getString(R.string.ANDROID_VERSION) + " : " + android.os.Build.VERSION.RELEASE + "\n"
                        + Contextor.getInstance().getContext().getString(R.string.SR_VERSION) + " : " + packageInfo.versionName + " (" + packageInfo.versionCode + ")\n"
                        + Contextor.getInstance().getContext().getString(R.string.ACCOUNT_TYPE) + " : " + accountType + "\n"
                        + Contextor.getInstance().getContext().getString(R.string.ACCOUNT_NUMBER) + " : " + accountId
                );
            } catch (Exception e) {
            }
            // This call sits outside the try, so the draft still opens when building the body
            // throws; it then carries only the recipient.
            startActivity(intent);
        }
        else {
            // Any other icon name opens its URL field; if no installed app can handle it,
            // startActivity throws and a toast says so.
            String uri = contactInfoList.get(pos).getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            try { startActivity(intent); } catch (Exception e) {
                Toast.makeText(this, "No app can open this link.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
