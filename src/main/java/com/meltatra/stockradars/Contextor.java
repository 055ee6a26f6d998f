package com.meltatra.stockradars;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own. StockRadarsApp calls init
 * in onCreate; getContext() returns null before that.
 */
public class Contextor {

    private static Contextor instance;

    private Context mContext;

    public static synchronized Contextor getInstance() {
        if (instance == null) {
            instance = new Contextor();
        }
        return instance;
    }

    private Contextor() {
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
