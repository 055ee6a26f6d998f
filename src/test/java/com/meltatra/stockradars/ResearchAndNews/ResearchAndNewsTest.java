package com.meltatra.stockradars.ResearchAndNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.KE.ResearchAndNewsFragment;
import com.meltatra.stockradars.ResearchAndNews.KE.news.KENewsActivity;
import com.meltatra.stockradars.ResearchAndNews.KE.research.ResearchWebViewActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * "Research / News" (ResearchAndNewsFragment) against the stand-in server's KE research and news
 * feeds: each list shows the server's items and a tap opens the item (research page, news detail).
 */
@RunWith(RobolectricTestRunner.class)
public class ResearchAndNewsTest {

    private StandInServer server;
    /**
     * Set by openResearchAndNews and read by the tests afterwards, so that call must come first.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        StockRadarsAPI.INSTANCE.getUserModel().setUser_id("1001");
        StockRadarsAPI.INSTANCE.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void waitUntil(BooleanSupplier condition) {
        assertTrue("not reached; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    private RecyclerView openResearchAndNews() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, and the idle runs what it posted, before the list
        // is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ResearchAndNewsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // After a fresh layout the list starts at its top, so the child index equals the adapter
        // position.
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void researchListsTheServersItemsInTheChosenLanguageAndOpensOne() {
        RecyclerView research = openResearchAndNews();
        // The flag switches the language; the list follows with the server's items in it.
        String language = ResearchAndNewsFragment.getLanguage().equals("T") ? "E" : "T";
        host.findViewById(R.id.iconFlag).performClick();
        // The server has two English items and one Thai item.
        int expected = language.equals("E") ? 2 : 1;
        waitUntil(() -> research.getAdapter().getItemCount() == expected
                && language.equals(server.last("/get_research.asp").request.query.get("LANG")));
        assertEquals("broker-ke.example", server.last("/get_research.asp").request.host.replace("www.", ""));

        View first = row(research, 0);
        // The first title differs by language, as does the PDF the item opens below.
        assertEquals(language.equals("E") ? "Morning brief" : "Morning brief (TH)", text(first, com.ai.market_anyware.scbs.R.id.txtTitle));
        assertEquals("Daily : ", text(first, com.ai.market_anyware.scbs.R.id.txtHeader));
        first.findViewById(R.id.item).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        ResearchWebViewActivity page = Robolectric.buildActivity(ResearchWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(com.ai.market_anyware.scbs.R.id.webView);
        assertEquals(language.equals("E") ? "https://research.example/daily/2024-03-15.pdf"
                : "https://research.example/daily/2024-03-15-th.pdf", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void newsListsTheServersHeadlinesAndOpensTheDetail() {
        openResearchAndNews();
        host.findViewById(R.id.radio_news).performClick();
        // Lets the tab switch finish so the news list exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView news = host.findViewById(R.id.rv_news);
        waitUntil(() -> news.getAdapter().getItemCount() == 3);

        View second = row(news, 1);
        assertEquals("KSBANK : ", text(second, R.id.txtHeader));
        assertEquals("KSBANK board approves final dividend", text(second, R.id.txtTitle));
        // The second row's header is the symbol followed by " : ", and its date shows day, short
        // month, year and time.
        assertEquals("14 Mar 2024 17:20", text(second, R.id.txtDate));
        second.findViewById(R.id.rl_main).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        KENewsActivity detail = Robolectric.buildActivity(KENewsActivity.class, intent).setup().get();
        TextView body = detail.findViewById(com.ai.market_anyware.scbs.R.id.txtNews);
        // The detail text arrives through a separate request, so the body is waited for before it
        // is compared.
        waitUntil(() -> body.getText().length() > 0);
        // The whole text, the br and p of the server's detail as line breaks, no markup left.
        assertEquals("The board approved a final dividend of 4.00 baht per share.\nXD date 19 March 2024.\n\nPayment date 8 May 2024.",
                body.getText().toString());
        assertEquals("KSBANK board approves final dividend",
                ((TextView) detail.findViewById(com.ai.market_anyware.scbs.R.id.txtTitle)).getText().toString());
        // The tapped headline's id is sent as the newsid query parameter.
        assertEquals("N240314002", server.last("/Get_News2_Detail.asp").request.query.get("newsid"));
    }
}
