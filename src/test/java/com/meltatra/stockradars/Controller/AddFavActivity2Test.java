/*
 * Tests the symbol picker against a favourite model built by hand instead of one loaded from a
 * server. setUp looks up four symbols through the API and installs two lists, the first holding
 * SPETRO and an empty slot and the second KSBANK. It also registers a local receiver that collects
 * every ADDFAV_SelectStockSymbol broadcast into sent. open builds the picker with the currentfav
 * extra, which picks the list a symbol is checked against. One test searches and picks the first
 * match; the other picks SPETRO against list 0, where it is refused, and then against list 1,
 * where it is sent.
 */
package com.meltatra.stockradars.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.AutoStockAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The symbol picker the favourites grid opens on an empty tile (extra currentfav): the search
 * narrows the list, a symbol not yet in that list goes back to the grid as the local broadcast
 * ADDFAV_SelectStockSymbol, a symbol already there is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFavActivity2Test {

    /**
     * Filled by the receiver from setUp; the tests read it only after idling the main looper,
     * because local broadcasts are delivered there.
     */
    private final List<Intent> sent = new ArrayList<>();

    @Before
    public void setUp() {
        StockRadarsAPI api = StockRadarsAPI.INSTANCE;
        // The return values are discarded; the calls are made only so these symbols have been
        // looked up in the API before the picker opens.
        for (String symbol : Arrays.asList("SPETRO", "KSBANK", "MEKTEL", "RICEF")) {
            api.getStockBySymbol(symbol);
        }
        Radar list1 = new Radar("Favorite 1");
        list1.setName("Favorite 1");
        // The empty string is the empty tile of the first list; the ArrayList wrapper keeps the
        // list changeable for the code under test.
        list1.setStockSymbolList(new ArrayList<>(Arrays.asList("SPETRO", "")));
        Radar list2 = new Radar("Favorite 2");
        list2.setName("Favorite 2");
        list2.setStockSymbolList(new ArrayList<>(Arrays.asList("KSBANK")));
        Radar fav = new Radar("Favorite");
        // The lists are held in order, so currentfav 0 checks against list1 and currentfav 1
        // against list2.
        fav.setSubRadars(new ArrayList<>(Arrays.asList(list1, list2)));
        api.setFav(fav);

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("ADDFAV_SelectStockSymbol"));
    }

    private AddFavActivity2 open(int currentFav) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFavActivity2.class);
        intent.putExtra("currentfav", currentFav);
        // setup() runs the activity through create, start and resume, so its views and adapter
        // exist when it is returned.
        return Robolectric.buildActivity(AddFavActivity2.class, intent).setup().get();
    }

    private static int positionOf(ListView list, String symbol) {
        AutoStockAdapter adapter = (AutoStockAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getSymbolAt(i).equals(symbol)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickedSymbolGoesToTheGrid() {
        AddFavActivity2 picker = open(0);
        ListView list = picker.findViewById(R.id.listview);
        ((EditText) picker.findViewById(R.id.serach_symbol)).setText("ricef");
        AutoStockAdapter adapter = (AutoStockAdapter) list.getAdapter();
        // Filtering may finish later, so this polls; the result of waitUntil is ignored, and the
        // assertion below reports a timeout as a mismatch.
        Wait.waitUntil(() -> adapter.getSymbolAt(0).equals("RICEF"));
        assertEquals("RICEF", adapter.getSymbolAt(0));

        int position = 0;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling delivers the pending local broadcast before sent is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one intent: a single pick must send a single broadcast.
        assertEquals(1, sent.size());
        assertEquals("RICEF", sent.get(0).getStringExtra("symbol"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void symbolAlreadyInTheListIsRefused() {
        AddFavActivity2 picker = open(0);
        ListView list = picker.findViewById(R.id.listview);
        int position = positionOf(list, "SPETRO");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sent.isEmpty());
        assertFalse(picker.isFinishing());
        // A refused symbol brings up a dialog and leaves the picker open.
        assertNotNull(ShadowAlertDialog.getLatestDialog());

        // The same symbol is free in the second list.
        AddFavActivity2 second = open(1);
        ListView list2 = second.findViewById(R.id.listview);
        int position2 = positionOf(list2, "SPETRO");
        list2.performItemClick(list2.getAdapter().getView(position2, null, list2), position2, position2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SPETRO", sent.get(0).getStringExtra("symbol"));
    }
}
