package com.meltatra.stockradars.StockRadarsApi.model

import cn.limc.androidcharts.entity.IStickEntity
import com.meltatra.stockradars.Model.Radar

/**
 * One symbol's technical-chart file: candles and volume sticks (index-aligned by day), and the
 * radar and event marks of the time line.
 */
class TechnicalChart {
    var ohlc: List<IStickEntity> = ArrayList()
    var vol: List<IStickEntity> = ArrayList()
    var radarstimeLine3A: List<Radar> = ArrayList()
    var eventimeLine3A: List<EventModel> = ArrayList()
}
