/*
 * Shows one net buy/sell snapshot split into retail, foreign, institutional and proprietary rows,
 * each with buy, sell and net. The callback registered in the constructor holds the view only
 * through a WeakReference. It stores the delivered snapshot in a field and posts updateUI to the
 * constructor's handler unless the view is detached. Attaching posts updateUI again so a snapshot
 * delivered while detached gets drawn, and detaching removes any pending post. Only the
 * two-argument constructor inflates the layout and creates the handler, which is why the lifecycle
 * methods check the handler for null.
 */
package com.meltatra.stockradars.MarketOverView.World;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.NetBuySell;
import com.meltatra.stockradars.View.BlinkTextView;

public class NetBuySellView extends LinearLayout {

    BlinkTextView asDate;
    BlinkTextView retailBuy;
    BlinkTextView retailSell;
    BlinkTextView retailNet;
    BlinkTextView foreignBuy;
    BlinkTextView foreignSell;
    BlinkTextView foreignNet;
    BlinkTextView instituteBuy;
    BlinkTextView instituteSell;
    BlinkTextView instituteNet;
    BlinkTextView proprietaryBuy;
    BlinkTextView proprietarySell;
    BlinkTextView proprietaryNet;
    StockRadarsAPI stockRadarsAPI;

    Handler mainHandler;
    NetBuySell netBuySell;
    /**
     * Set by the lifecycle methods and read by the callback; volatile makes each write visible to
     * the callback whichever thread it runs on.
     */
    volatile boolean detached;

    public NetBuySellView(Context context) {
        super(context);
    }

    public NetBuySellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NetBuySellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.net_buy_sell_view, this, true);

        mainHandler = new Handler();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Child views are looked up before the pull starts, so they exist before any update can be
        // posted.
        setupView();
        stockRadarsAPI.pullNetBuySell();

        // The static factory captures only a weak reference, so the model's callback does not keep
        // this view alive; once the view is collected, deliveries are ignored.
        stockRadarsAPI.setOnNetBuySellCallBack(newNetBuySellCallBack(new WeakReference<NetBuySellView>(this)));

    }

    private void updateView(NetBuySell netbuy) {

        // Returns early when no snapshot has arrived yet, for example on the post made at attach
        // before the first delivery.
        if (netbuy == null) return;
        asDate.setText("As of " + netbuy.getDate());
        // Buy columns pass a constant 1.0 and sell columns pass -1.0 as the change argument, so
        // their sign is fixed per column. The net columns take their sign from the value itself.
        retailBuy.setTextWithChange(netbuy.getRetailBuy(), 1.0);
        retailSell.setTextWithChange(netbuy.getRetailSell(), -1.0);
        retailNet.setChangeWithColor(netbuy.getRetailNet());

        foreignBuy.setTextWithChange(netbuy.getForeignBuy(), 1.0);
        foreignSell.setTextWithChange(netbuy.getForeignSell(), -1.0);
        foreignNet.setChangeWithColor(netbuy.getForeignNet());

        instituteBuy.setTextWithChange(netbuy.getInstituteBuy(), 1.0);
        instituteSell.setTextWithChange(netbuy.getInstituteSell(), -1.0);
        instituteNet.setChangeWithColor(netbuy.getInstituteNet());

        proprietaryBuy.setTextWithChange(netbuy.getPropBuy(), 1.0);
        proprietarySell.setTextWithChange(netbuy.getPropSell(), -1.0);
        proprietaryNet.setChangeWithColor(netbuy.getPropNet());

    }

    private Runnable updateUI = new Runnable() {
        public void run() {
            updateView(netBuySell);
        }
    };

    private static StockRealtimeModel.NetBuySellCallBack newNetBuySellCallBack(final WeakReference<NetBuySellView> viewRef) {
        return new StockRealtimeModel.NetBuySellCallBack() {
            @Override
            public void onNetBuySellCallBack(NetBuySell netbuysell) {
                NetBuySellView view = viewRef.get();
                if (view == null) return;
                // The snapshot is stored even while detached, so the post made on the next attach
                // can draw it.
                view.netBuySell = netbuysell;
                if (!view.detached) view.mainHandler.post(view.updateUI);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Redraws the latest stored snapshot, which covers any deliveries skipped while detached.
        if (mainHandler != null) mainHandler.post(updateUI);
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        // Drops a pending update so none runs against a detached view.
        if (mainHandler != null) mainHandler.removeCallbacks(updateUI);
        super.onDetachedFromWindow();
    }

    public void setupView() {
        retailBuy = (BlinkTextView) findViewById(R.id.r_buy);
        retailSell = (BlinkTextView) findViewById(R.id.r_sell);
        retailNet = (BlinkTextView) findViewById(R.id.r_net);

        foreignBuy = (BlinkTextView) findViewById(R.id.f_buy);
        foreignSell = (BlinkTextView) findViewById(R.id.f_sell);
        foreignNet = (BlinkTextView) findViewById(R.id.f_net);

        instituteBuy = (BlinkTextView) findViewById(R.id.i_buy);
        instituteSell = (BlinkTextView) findViewById(R.id.i_sell);
        instituteNet = (BlinkTextView) findViewById(R.id.i_net);

        proprietaryBuy = (BlinkTextView) findViewById(R.id.p_buy);
        proprietarySell = (BlinkTextView) findViewById(R.id.p_sell);
        proprietaryNet = (BlinkTextView) findViewById(R.id.p_net);

        asDate = (BlinkTextView) findViewById(R.id.asdate);
    }
}
