/*
 * Checks the broker portfolio screen, MainPortfolioFragment, against a StandInServer for a
 * signed-in broker user. The tests cover its position list and summary totals, its clinic tab with
 * the clinic and journey pages, and its deal summary tab for a second broker user type. Each test
 * logs in through BrokerSession.login and sets the session and investor fields on the returned
 * user before hosting the fragment. The helpers read only what views show: positions binds every
 * RecyclerView row into a new holder, listRows reads ListView items, and page finds a child
 * fragment by class.
 */
package com.meltatra.stockradars.Portfolio;

import com.meltatra.stockradars.Host;
import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meltatra.stockradars.AspTrade.ASPDealSummaryFragment;
import com.meltatra.stockradars.Portfolio.GLOBLEX.PortfolioClinicFragment;
import com.meltatra.stockradars.Portfolio.NewPortClinic.PortfolioClinicMainFragment;
import com.meltatra.stockradars.Portfolio.NewPortJourney.PortfolioJourneyFragment;

import com.meltatra.stockradars.Portfolio.ui.MainPortfolioFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.KimEng.KimEngUser;
import com.meltatra.stockradars.StockRadarsApi.Kss.KSSUser;
import com.meltatra.stockradars.Trade.BrokerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The KE portfolio (MainPortfolioFragment as MainActivity commits it for MENU_PORTFOLIO, its
 * Port tab PortfolioView): the account, the positions and the summary totals from the stand-in
 * KE server; its clinic tab (clinic and journey pages) and, for a Globlex account, its deal summary.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
    }

    @After
    public void tearDown() {
        BrokerSession.use(null);
        server.stop();
        System.clearProperty("stockradars.server");
    }

    /** Rows as the position list binds them: "symbol onhand avg price". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> positions(AppCompatActivity host) {
        // Creating and binding a holder for each position reads the rows without any layout. A
        // missing list or adapter gives an empty list, so the waits can poll early.
        List<String> rows = new ArrayList<>();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.symbol) + " " + text(holder.itemView, R.id.onhand) + " "
                    + text(holder.itemView, R.id.avg) + " " + text(holder.itemView, R.id.price));
        }
        return rows;
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // A missing view reads as "?", so a row with a missing field still compares instead of
        // throwing.
        return t == null ? "?" : t.getText().toString();
    }

    @Test
    public void showsTheServersPositionsAndTotals() {
        // Logs in first, then sets the session id and investor number on the returned user; the
        // account field is expected to show that investor number.
        KimEngUser user = BrokerSession.login(new KimEngUser(), "KEUSER01", "ke-pass-01", "KEiTrade");
        user.setSessionID("KE-SID-2001");
        user.setInvestorNumber("0801001-1");
        AppCompatActivity host = Host.fragment(new MainPortfolioFragment());

        View screen = host.getWindow().getDecorView();
        waitUntil("the positions", () -> positions(host).size() == 2);
        assertEquals(Arrays.asList("SPETRO 2,000 32.50 34.25", "KSBANK 300 138.00 142.50"), positions(host));
        assertEquals("0801001-1", text(screen, R.id.trade_account_number));
        // Totals: cost 2,000 x 32.50 + 300 x 138.00; market 2,000 x 34.25 + 300 x 142.50.
        waitUntil("the totals", () -> text(screen, R.id.mktVal).equals("111,250.00"));
        // Cost is 2,000 x 32.50 = 65,000 plus 300 x 138.00 = 41,400, giving 106,400.00.
        assertEquals("106,400.00", text(screen, R.id.amount));
        // Unrealized is market minus cost: 111,250 - 106,400 = 4,850, and 4,850 / 106,400 is about
        // 4.56%.
        assertEquals("+4,850.00 (+4.56%)", text(screen, R.id.unrealized));
    }

    /** The rows a tab's list (fragment_trade_list) shows. */
    private static List<String> listRows(Fragment page) {
        List<String> rows = new ArrayList<>();
        // Null when the page is not attached or has no view yet, which yields an empty list while
        // the wait polls.
        ListView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.trade_list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is the string form of the adapter's item.
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /**
     * Returns the first child fragment of the given type in the parent's child fragment manager,
     * or null; listRows accepts that null.
     */
    private static Fragment page(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void clinicTabShowsTheClinicAndTheJourney() {
        KimEngUser user = BrokerSession.login(new KimEngUser(), "KEUSER01", "ke-pass-01", "KEiTrade");
        user.setSessionID("KE-SID-2001");
        user.setInvestorNumber("0801001-1");
        MainPortfolioFragment portfolio = new MainPortfolioFragment();
        AppCompatActivity host = Host.fragment(portfolio);
        waitUntil("the positions", () -> positions(host).size() == 2);

        // On this screen the order radio carries the Clinic label. Its click raises a dialog, and
        // the test presses that dialog's positive button to go on.
        RadioButton clinicTab = host.findViewById(R.id.radioOrder);
        assertEquals("Clinic", clinicTab.getText().toString());
        clinicTab.performClick();
        // Idles the main looper so the dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fragment clinic = page(portfolio, PortfolioClinicMainFragment.class);
        // SPETRO 68,500 and KSBANK 42,750 at market; this screen pulls no credit line (0).
        waitUntil("the clinic", () -> listRows(page(clinic, PortfolioClinicFragment.class)).size() == 3);
        // Concentration is 68,500 / (68,500 + 42,750) = 68,500 / 111,250, about 61.57%; with no
        // credit line, cash is 0.00%.
        assertEquals(Arrays.asList("Cash\nCash is 0.00% of the portfolio.",
                "Concentration\nSPETRO is 61.57% of the stocks held.",
                "Diversification\n2 stocks held."), listRows(page(clinic, PortfolioClinicFragment.class)));

        ((ViewPager) host.findViewById(R.id.pager_port_clinic)).setCurrentItem(1);
        // Page 1 of the clinic pager holds the journey, whose list has a single trade.
        waitUntil("the journey", () -> listRows(page(clinic, PortfolioJourneyFragment.class)).size() == 1);
        assertEquals("2024/03/15  MEKTEL  B  500 @ 57.50",
                listRows(page(clinic, PortfolioJourneyFragment.class)).get(0));
    }

    @Test
    public void dealSummaryTabListsTheAccountsDeals() {
        // A second broker user type carries a bearer token type and a token on its broker session;
        // its investor number is set the same way.
        KSSUser user = BrokerSession.login(new KSSUser(), "GLXUSER01", "glx-pass-01", "GLOBLEX");
        user.setTokenTypeBroker("Bearer");
        user.setSessionIDBroker("GLX-TOKEN-2005");
        user.setInvestorNumber("3005005-1");
        MainPortfolioFragment portfolio = new MainPortfolioFragment();
        AppCompatActivity host = Host.fragment(portfolio);

        // Clicking the deal summary radio adds ASPDealSummaryFragment as a child of the portfolio
        // fragment, which page then finds.
        host.findViewById(R.id.radioDealSummary).performClick();
        // ISANPR bought 2,000 at 7.10 and 1,000 at 7.25.
        waitUntil("the deals", () -> !listRows(page(portfolio, ASPDealSummaryFragment.class)).isEmpty());
        // The two buys merge into one row of 3,000 shares. The average is (2,000 x 7.10 + 1,000 x
        // 7.25) / 3,000 = 21,450 / 3,000 = 7.15, with a total of 21450.0.
        assertEquals(Arrays.asList("ISANPR  B  3000 @ 7.15  = 21450.0"), listRows(page(portfolio, ASPDealSummaryFragment.class)));
    }
}
