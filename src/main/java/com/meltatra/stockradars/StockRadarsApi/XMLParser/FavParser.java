package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import android.content.Context;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageFavoriteUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the GETFAV result: one row whose fav field holds the favourite lists in the form
 * ZnetUser.favoriteStringFromArray writes for SAVEFAV: lists separated by "|", each symbol
 * followed by "," and an empty list written as "," (e.g. "PTT,AOT,|,|KBANK,").
 */
public class FavParser {

    /**
     * Stores the lists as the favourite radar, named "Favorite 1", "Favorite 2", … from
     * FAVORITE_INDEX, and posts MessageFavoriteUpdate. An answer without a fav field changes
     * nothing.
     */
    public void parseXML(String xml, Context context) {
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            if (rows.isEmpty() || !rows.get(0).containsKey("fav")) {
                Timber.d("GETFAV", xml);
                return;
            }
            String[] lists = XmlRows.text(rows.get(0), "fav").split("\\|", -1);

            Radar fav = new Radar();
            fav.setServicename("Favorite");
            ArrayList<Radar> subRadars = new ArrayList<>();
            for (int i = 0; i < lists.length; i++) {
                String list = lists[i];
                if (list.endsWith(",")) {
                    list = list.substring(0, list.length() - 1);
                }
                ArrayList<String> symbols = new ArrayList<>();
                if (list.length() > 0) {
                    symbols.addAll(Arrays.asList(list.split(",", -1)));
                }
                String name = String.format(context.getString(R.string.FAVORITE_INDEX), i + 1);
                Radar subRadar = new Radar();
                subRadar.setName(name);
                subRadar.setServicename(name);
                subRadar.setStockSymbolList(symbols);
                subRadars.add(subRadar);
            }
            fav.setSubRadars(subRadars);
            StockRadarsAPI.INSTANCE.setFav(fav);

            MessageFavoriteUpdate msg = new MessageFavoriteUpdate();
            msg.setStatus(true);
            msg.setReason("Success");
            EventBus.getDefault().post(msg);
        } catch (Exception e) {
            Timber.e(e, "GETFAV");
        }
    }
}
