/*
 * Picks the top header drawable from the user's realtime status. It returns the delay variant only
 * when the status is exactly "delay", and the standard broker header otherwise.
 */
package com.meltatra.stockradars.View;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

public class TopHeaderUtil {

    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private TopHeaderUtil(){

    }

    public static int getTopHeader(){
        if(StockRadarsAPI.INSTANCE.getUserModel().getIsRealtimeUser().equals("delay"))
            return R.drawable.ic_header_broker_delay;
        else
            return R.drawable.ic_header_broker;
    }
}
