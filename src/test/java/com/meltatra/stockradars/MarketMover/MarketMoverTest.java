package com.meltatra.stockradars.MarketMover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.MarketMover.MVP.MVPMarketMoverFragment;
import com.meltatra.stockradars.MarketMover.SR.SRMarketMoverFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import standin.StandInServer;

/**
 * The market mover (MENU_MARKET_MOVER → MVPMarketMoverFragment; SRMarketMoverFragment is the
 * older form MainActivity also builds) against the stand-in server: the first list is the most
 * active by value, another spinner choice loads that list.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoverTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;
    private MessageMost lastMost;

    public void onEventMainThread(MessageMost message) {
        lastMost = message;
    }

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.getUserModel().setUser_id("1001");
        api.getUserModel().setToken("tok-1001-7f3a");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("no result; requests: " + server.requests(), condition.getAsBoolean());
    }

    private AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.container);
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "TAG_FRAGMENT").commitNow();
        return host;
    }

    private static String firstSymbol(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.ai.market_anyware.scbs.R.id.symbol)).getText().toString();
    }

    @Test
    public void mvpMoverShowsTheMostActiveThenTheChosenList() {
        MVPMarketMoverFragment mover = new MVPMarketMoverFragment();
        host(mover);
        RecyclerView list = mover.requireView().findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.last("/most/MA") != null);
        assertEquals("MA", lastMost.getMostType());
        assertEquals(lastMost.getMostList().get(0).getSymbol(), firstSymbol(list));

        ((Spinner) mover.requireView().findViewById(R.id.spinner)).setSelection(2);
        until(() -> server.last("/most/MG") != null);
        until(() -> lastMost.getMostType().equals("MG")
                && firstSymbol(list).equals(lastMost.getMostList().get(0).getSymbol()));
    }

    @Test
    public void srMoverShowsTheMostActive() {
        SRMarketMoverFragment mover = new SRMarketMoverFragment();
        host(mover);
        RecyclerView list = mover.requireView().findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.last("/most/MA") != null);
    }
}
