package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSectorUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITSector;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the GetSectorInfo result: one row per sector with name (the sector's symbol in the stock
 * model, e.g. ".ENERG"), price, change, percentChange, value, volume, buyVolume, sellVolume and
 * unknowVolume.
 */
public class SectorParser {

    /**
     * Writes each row onto the stock model's sector of that name (rows of unknown sectors are
     * skipped) and posts MessageSectorUpdate with the name.
     */
    public void parseXML(String xml) {
        try {
            StockRealtimeModel model = StockRadarsAPI.INSTANCE.getStockModel();
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                ITSector sector = model.getSector(XmlRows.text(row, "name"));
                if (sector == null) {
                    continue;
                }
                sector.setPrice(XmlRows.number(row, "price"));
                sector.setChange(XmlRows.number(row, "change"));
                sector.setPercentChange(XmlRows.number(row, "percentChange"));
                sector.setValue(XmlRows.number(row, "value"));
                sector.setVolume(XmlRows.number(row, "volume"));
                sector.setBuyVolume(XmlRows.number(row, "buyVolume"));
                sector.setSellVolume(XmlRows.number(row, "sellVolume"));
                sector.setUnknowVolume(XmlRows.number(row, "unknowVolume"));
                EventBus.getDefault().post(new MessageSectorUpdate(sector.getName()));
            }
        } catch (Exception e) {
            Timber.e(e, "GetSectorInfo");
        }
    }
}
