package com.meltatra.stockradars.Favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.Controller.AddFavActivity2;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Json;
import standin.StandInServer;

/**
 * The favourites grid (MENU_FAVORITE → FavoriteFragment with service_name, service_fav,
 * stock_count) against the stand-in server: the first list in 24 tiles, the next list, an empty
 * tile to the symbol picker and the picked symbol saved (and read back), the list renamed, a tile
 * deleted in edit mode and the list saved on back.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.getUserModel().setUser_id("1001");
        api.getUserModel().setToken("tok-1001-7f3a");
        api.setFav(null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    private static String symbolAt(DynamicGridView grid, int position) {
        return grid.getAdapter() == null || grid.getAdapter().getCount() <= position ? ""
                : ((ITStockDetail) grid.getAdapter().getItem(position)).getSymbol();
    }

    private List<Object> storedList(int index) {
        return Json.arr(Json.obj(server.store().favorites("1001").get(index)).get("symbols"));
    }

    private String storedName(int index) {
        return Json.str(Json.obj(server.store().favorites("1001").get(index)).get("name"));
    }

    /** The favourites screen as MENU_FAVORITE opens it. */
    private static FavoriteFragment openFavorite() {
        FavoriteFragment favorite = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString("service_name", "Favorite");
        args.putBoolean("service_fav", true);
        args.putInt("stock_count", 0);
        favorite.setArguments(args);
        Host.fragment(favorite);
        return favorite;
    }

    @Test
    public void gridShowsAddsRenamesAndDeletes() {
        FavoriteFragment favorite = openFavorite();
        AppCompatActivity host = (AppCompatActivity) favorite.requireActivity();

        DynamicGridView grid = favorite.requireView().findViewById(R.id.gridView);
        TextView name = favorite.requireView().findViewById(R.id.servicename);
        until(() -> symbolAt(grid, 0).equals("SPETRO"));
        assertEquals(24, grid.getAdapter().getCount());
        assertEquals("MEKTEL", symbolAt(grid, 2));
        assertEquals("EMPTY_FAV", symbolAt(grid, 3));
        assertEquals("Favorite 1", name.getText().toString());

        // Next list and back.
        favorite.requireView().findViewById(R.id.right).performClick();
        assertEquals("Favorite 2", name.getText().toString());
        assertEquals("LANRT", symbolAt(grid, 0));
        favorite.requireView().findViewById(R.id.left).performClick();
        assertEquals("Favorite 1", name.getText().toString());

        // An empty tile opens the symbol picker for this list.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(AddFavActivity2.class.getName(), picker.getComponent().getClassName());
        assertEquals(0, picker.getIntExtra("currentfav", -1));

        // The picker's answer fills the list and saves it.
        LocalBroadcastManager.getInstance(host).sendBroadcast(
                new Intent("ADDFAV_SelectStockSymbol").putExtra("symbol", "RICEF"));
        until(() -> storedList(0).contains("RICEF"));
        assertEquals(Arrays.asList("SPETRO", "KSBANK", "MEKTEL", "RICEF"), storedList(0));
        // The saved lists are read back, so the tile takes the first free place.
        until(() -> symbolAt(grid, 3).equals("RICEF"));

        // Renaming: a blank name is refused, a name is saved.
        name.performClick();
        AlertDialog blank = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(blank).getView()).setText("   ");
        blank.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, server.last("/favorite/save_name"));
        assertEquals(host.getString(R.string.builder_no_name), ShadowToast.getTextOfLatestToast());
        name.performClick();
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("Dividend");
        int pulls = server.requests("/setmds/stocks").size();
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> storedName(0).equals("Dividend"));
        // The lists are read again after the rename; the grid is rebuilt (and its stocks pulled).
        until(() -> server.requests("/setmds/stocks").size() > pulls);
        assertEquals("Dividend", name.getText().toString());

        // Edit mode: delete SPETRO; back ends editing and saves the list.
        assertEquals("SPETRO", symbolAt(grid, 0));
        View tile = grid.getAdapter().getView(0, null, grid);
        grid.getOnItemLongClickListener().onItemLongClick(grid, tile, 0, 0);
        assertTrue(grid.isEditMode());
        tile = grid.getAdapter().getView(0, null, grid);
        tile.findViewById(R.id.btnDel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(favorite.allowBackPressed());
        assertFalse(grid.isEditMode());
        until(() -> !storedList(0).contains("SPETRO"));
        assertEquals(Arrays.asList("KSBANK", "MEKTEL", "RICEF"), storedList(0));
        assertNotNull(server.last("/favorite/save_list"));
    }

    @Test
    public void aTileDeletedAfterADragIsTheOneShown() {
        FavoriteFragment favorite = openFavorite();
        AppCompatActivity host = (AppCompatActivity) favorite.requireActivity();
        DynamicGridView grid = favorite.requireView().findViewById(R.id.gridView);
        until(() -> symbolAt(grid, 0).equals("SPETRO"));

        // Edit mode: SPETRO is dragged behind MEKTEL, then the first tile (KSBANK) is deleted.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(grid.moveItem(0, 2));
        assertEquals("KSBANK", symbolAt(grid, 0));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnDel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(favorite.allowBackPressed());
        until(() -> !storedList(0).contains("KSBANK"));
        assertEquals(Arrays.asList("MEKTEL", "SPETRO"), storedList(0));
        // Leaving the screen ends its receivers.
        host.getSupportFragmentManager().beginTransaction().remove(favorite).commitNow();
    }
}
