package com.meltatra.stockradars.SearchMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SearchMenu.SearchNews.SearchNewsFragment;
import com.meltatra.stockradars.SearchMenu.SearchStock.SearchStockFragment;
import com.meltatra.stockradars.SearchMenu.SearchTopShare.SearchShareHolderFragment;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The search screen (MainActivity's search item → SearchAllActivity) against the stand-in server:
 * typed text is searched after the pause in every tab, the first tab with results is selected,
 * a stock, a news item and a shareholder found open their screens, and the words searched are kept
 * as the recent list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAllTest {

    private StandInServer server;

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

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    private static RecyclerView results(SearchAllActivity search, Class<? extends Fragment> tab) {
        // The first fragment of the given class among the activity's fragments supplies the list.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.requireView().findViewById(R.id.recyclerViewQuote);
                // Exact specs give the list a fixed size so it creates rows for the first results.
                // Repeating the layout on each poll brings in results that arrived since the last
                // call.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 5000);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static String rowText(RecyclerView list, int position, int titleId) {
        // A row not laid out yet reads as "", so polling conditions stay false instead of
        // throwing.
        return list.getChildCount() <= position ? ""
                : ((TextView) list.getChildAt(position).findViewById(titleId)).getText().toString();
    }

    private static List<String> recent(AutoCompleteTextView edit) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = edit.getAdapter();
        // With no adapter yet there are no recent words.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(String.valueOf(adapter.getItem(i)));
        }
        return out;
    }

    @Test
    public void findsAStockANewsItemAndAShareholderAndKeepsTheWords() {
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        AutoCompleteTextView edit = search.findViewById(R.id.edt_serch);
        TabLayout tabs = search.findViewById(R.id.tabs);

        edit.setText("lanrt");
        // The typed "lanrt" comes back as the stock LANRT, and the news tab finds a headline
        // containing it.
        until(() -> rowText(results(search, SearchStockFragment.class), 0, R.id.search_quote_title).equals("LANRT")
                && rowText(results(search, SearchNewsFragment.class), 0, R.id.search_news_title)
                .equals("LANRT opens 12 new stores in the north"));
        // The stock tab at position 0 is selected because it is the first with results.
        until(() -> tabs.getSelectedTabPosition() == 0);

        results(search, SearchStockFragment.class).getChildAt(0).findViewById(R.id.search_quote_layout).performClick();
        Intent quote = shadowOf(search).getNextStartedActivity();
        assertEquals(NewQuoteActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("LANRT", quote.getStringExtra("SYMBOL"));

        results(search, SearchNewsFragment.class).getChildAt(0).findViewById(R.id.search_news_layout).performClick();
        Intent item = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchNewsResultActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("LANRT opens 12 new stores in the north", item.getStringExtra("HEADING"));

        edit.setText("thanakit");
        // For "thanakit" two holders are found, and the selection moves to position 1.
        until(() -> results(search, SearchShareHolderFragment.class).getChildCount() == 2);
        until(() -> tabs.getSelectedTabPosition() == 1);
        results(search, SearchShareHolderFragment.class).getChildAt(0).findViewById(R.id.search_holder_layout).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ShareHolderActivity.class.getName(), profile.getComponent().getClassName());
        // The holder's id goes as an int extra, 501 for the first row. The default 0 would mean it
        // was missing.
        assertEquals(501, profile.getIntExtra("ID", 0));

        // The words whose results were opened are offered again, newest first.
        edit.setText("");
        // After the two words the list ends with a "Clear" entry.
        until(() -> recent(edit).equals(Arrays.asList("THANAKIT", "LANRT", "Clear")));
    }
}
