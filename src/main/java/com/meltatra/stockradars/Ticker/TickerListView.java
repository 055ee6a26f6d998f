package com.meltatra.stockradars.Ticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of TickerTableView. Its rows share its height (MySimpleArrayAdapter sizes each row as
 * height / rows), so it draws no divider and no scroll bar.
 */
public class TickerListView extends ListView {

    public TickerListView(Context context) {
        super(context);
        init();
    }

    public TickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TickerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
    }
}
