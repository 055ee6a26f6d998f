/*
 * Checks the search-suggestion content provider once the stock list has been loaded from a
 * StandInServer. The test asks the API for the stock file and polls until at least ten stocks are
 * held. It then registers the provider under its authority and queries the standard suggestion
 * URI, with the typed text as the last path segment. It reads each row's first text column in
 * cursor order and compares the resulting list with the expected symbols.
 */
package com.meltatra.stockradars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The search suggestions (PlacesSuggestionProvider) answer a typed text with the stocks of the
 * loaded stock list (the stand-in's datastock.txt, sectors included) whose symbol contains it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesSuggestionProviderTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        // The list the suggestions read is built once from the loaded stocks; start from none.
        Util.getInstance().allStockList = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        // The failure message lists every request the server recorded, which shows whether the
        // stock file was asked for.
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    @Test
    public void answersWithTheSymbolsContainingTheText() {
        StockRadarsAPI.INSTANCE.requestAllStockFile();
        // At least ten stocks shows that the file has arrived and been parsed; the exact count is
        // not checked.
        until(() -> StockRadarsAPI.INSTANCE.getStockModel().getAllStockList().size() >= 10);
        Robolectric.setupContentProvider(PlacesSuggestionProvider.class, PlacesSuggestionProvider.AUTHORITY);

        // The text "bank" goes in the path after search_suggest_query; the projection, selection,
        // arguments and sort order are all null.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + PlacesSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/bank"),
                null, null, null, null);
        List<String> symbols = new ArrayList<>();
        while (cursor.moveToNext()) {
            symbols.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        // Lowercase "bank" finds upper-case symbols, so the match ignores case; comparing lists
        // also fixes the order, with the sector .BANK first.
        assertEquals(Arrays.asList(".BANK", "KSBANK", "NBANK"), symbols);
    }
}
