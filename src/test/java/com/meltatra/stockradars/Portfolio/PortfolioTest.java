package com.meltatra.stockradars.Portfolio;

import com.meltatra.stockradars.Host;
import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Portfolio.ui.MainPortfolioFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.KimEng.KimEngUser;
import com.meltatra.stockradars.Trade.BrokerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The KE portfolio (MainPortfolioFragment as MainActivity commits it for MENU_PORTFOLIO, its
 * Port tab PortfolioView): the account, the positions and the summary totals from the stand-in
 * KE server.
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
        return t == null ? "?" : t.getText().toString();
    }

    @Test
    public void showsTheServersPositionsAndTotals() {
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
        assertEquals("106,400.00", text(screen, R.id.amount));
        assertEquals("+4,850.00 (+4.56%)", text(screen, R.id.unrealized));
    }
}
