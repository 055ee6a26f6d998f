/*
 * Checks that each web menu fragment gives its WebView the URL, headers or POST body built from
 * the user fields set in setUp. open hosts a fragment in a bare AppCompatActivity, idles the main
 * looper and returns the WebView. Plain loads are read from Robolectric's ShadowWebView, and posts
 * from PostRecordingWebView, which @Config applies to every WebView in this class. The expected
 * E-Services address is built in the test with the same AES scheme, and the report fragment is
 * checked again after its spinner changes.
 */
package com.meltatra.stockradars.EServices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.KeiLive.KEiLiveFragment;
import com.meltatra.stockradars.MarketInsight.MarketInsightFragment;
import com.meltatra.stockradars.OnlineService.YTOnlineServiceFragment;
import com.meltatra.stockradars.OnlineService.ZNetOnlineServiceFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Report.ZnetReportFragment;
import com.meltatra.stockradars.ResearchAndNews.KSS.KSSResearchFragment;
import com.meltatra.stockradars.ResearchAndNews.ZNET.Research.ZnetResearchFragment;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.YuantaSense.YuantaSensifyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The web menus (MainActivity: "E-Services", "eService" for GLOBLEX / KSS, "KELive TV",
 * YT_SENSIFY, "Market Insight", "Report", "Research", "Yuanta Services", "Online Services"):
 * each fragment's WebView gets the URL, headers or POST body its code builds from the signed-in
 * broker user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebMenusTest.PostRecordingWebView.class)
public class WebMenusTest {

    /** Robolectric's WebView shadow does not keep postUrl; this one records it. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Package-visible so the test reads them directly; each post overwrites the last, so only
         * the latest one is kept.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoded as UTF-8 so the body can be compared with plain strings.
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Before
    public void setUp() {
        // These values appear verbatim in the expected URLs, headers and bodies below.
        StockUserModel user = StockRadarsAPI.INSTANCE.getUserModel();
        user.setUsername("ZMUSER01");
        user.setSessionID("ZN-SID-2004");
        user.setInvestorNumber("2004004");
        user.setTokenTypeBroker("Bearer");
        user.setSessionIDBroker("KSS-TOKEN-2003");
    }

    private WebView open(Fragment fragment, int webViewId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously to the activity's root content view, so
        // its view exists once this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs posted work, so loads started after the view is created are recorded before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView().findViewById(webViewId);
    }

    private static PostRecordingWebView posted(WebView webView) {
        // Returns the shadow attached to this WebView, which is a PostRecordingWebView because of
        // @Config.
        return Shadow.extract(webView);
    }

    @Test
    public void eachWebMenuLoadsTheAddressItsCodeBuilds() throws Exception {
        // E-Services: the KE sign-in page with the user's line, AES-encrypted and hex-encoded.
        String line = "042|ZMUSER01|ZN-SID-2004|2004004|M|radars-mket|";
        // ECB with PKCS5 padding rounds the 47-byte line up to 48 bytes of ciphertext.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : aes.doFinal(line.getBytes())) {
            // Each byte becomes two uppercase hex digits, so 48 bytes give 96 characters in
            // txtParam.
            hex.append(String.format("%02X", b));
        }
        assertEquals("https://www.broker-ke.example/login_eService.asp?txtParam=" + hex,
                shadowOf(open(new EServiceFragment(), R.id.kelive_webview)).getLastLoadedUrl());

        assertEquals("https://www.securities.example/eservice/",
                shadowOf(open(new GloblexEserviceFragment(), R.id.kelive_webview)).getLastLoadedUrl());
        assertEquals("https://portal.example/",
                shadowOf(open(new YuantaSensifyFragment(), R.id.kelive_webview)).getLastLoadedUrl());
        // This build's user (SRUser) has no market insight page, and KELive's address is blank.
        assertEquals("", shadowOf(open(new MarketInsightFragment(), R.id.kelive_webview)).getLastLoadedUrl());
        assertEquals("", shadowOf(open(new KEiLiveFragment(), R.id.kelive_webview)).getLastLoadedUrl());

        WebView kss = open(new KSSResearchFragment(), R.id.kelive_webview);
        assertEquals("https://api.broker-kss.example/research", shadowOf(kss).getLastLoadedUrl());
        // The header value is the token type and the broker token joined by a space.
        assertEquals(Collections.singletonMap("Authorization", "Bearer KSS-TOKEN-2003"),
                shadowOf(kss).getLastAdditionalHttpHeaders());

        // Pages posted with the broker session: Yuanta and ZNet online services, ZNet research and report.
        PostRecordingWebView yt = posted(open(new YTOnlineServiceFragment(), R.id.kelive_webview));
        assertEquals("https://portal.example/yuanta/online-service/", yt.postedUrl);
        // The body pairs the session ID and investor number; the keys differ between fragments, as
        // the next checks show.
        assertEquals("sid=ZN-SID-2004&accountno=2004004", yt.postedBody);

        PostRecordingWebView znet = posted(open(new ZNetOnlineServiceFragment(), R.id.kelive_webview));
        assertEquals("https://ws.broker-znet.example/OnlineService_IOS/index.aspx", znet.postedUrl);
        assertEquals("ssid=ZN-SID-2004&login=2004004", znet.postedBody);

        PostRecordingWebView research = posted(open(new ZnetResearchFragment(), com.ai.market_anyware.scbs.R.id.webView));
        // This page posts to a path with no scheme or host, and the path is compared exactly.
        assertEquals("/Research_IOS/index.aspx", research.postedUrl);
        assertEquals("ssid=ZN-SID-2004&login=2004004", research.postedBody);

        ZnetReportFragment report = new ZnetReportFragment();
        PostRecordingWebView reportPage = posted(open(report, com.ai.market_anyware.scbs.R.id.webView));
        assertEquals("/Research_IOS/Confirm_Plus.aspx", reportPage.postedUrl);
        assertEquals("ssid=ZN-SID-2004&login=2004004", reportPage.postedBody);
        // Item 1 is checked by its label before it is selected; selecting it and idling must post
        // to the cash report path, and only the URL is checked again.
        Spinner reports = report.requireView().findViewById(R.id.spinner_report);
        assertEquals("Cash Report", reports.getAdapter().getItem(1));
        reports.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/Research_IOS/cash-report-plus.aspx", reportPage.postedUrl);
    }
}
