/*
 * Turns a list of ItemPurchase entries into store rows that show an icon, a name, a discount and a
 * price button. The owner passes a listener to the constructor and supplies the list through
 * setPurchaseList. Pressing a row's price button reports that row's current adapter position to
 * the listener.
 */
package com.meltatra.stockradars.RadarsStore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;

import java.util.ArrayList;
import java.util.List;

public class StoreListRecyclerViewAdapter extends RecyclerView.Adapter {
    private List<ItemPurchase> purchaseList = new ArrayList<>();
    private ItemPurchaseListInterface listener;

    public StoreListRecyclerViewAdapter(StoreListRecyclerViewAdapter.ItemPurchaseListInterface listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller must notify it to
     * redraw rows already shown. A null list is accepted, and getItemCount then reports zero.
     */
    public void setPurchaseList(List<ItemPurchase> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public interface ItemPurchaseListInterface {
        void itemPressed(int adapterPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radars_store_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        ItemPurchase itemPurchase = purchaseList.get(position);
        itemHolder.mTextItemName.setText(itemPurchase.getName());
        itemHolder.mTextItemDiscount.setText(itemPurchase.getDiscount());
        itemHolder.mButtonPrice.setText(itemPurchase.getPrice());
        // getImage supplies a drawable resource id, not a URL.
        itemHolder.mIconStore.setImageResource(itemPurchase.getImage());

        itemHolder.mButtonPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time rather than taken from the bound
                    // position, so it follows rows that moved after binding. It can be NO_POSITION
                    // (-1) while the layout is updating.
                    listener.itemPressed(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return purchaseList != null ? purchaseList.size() : 0;
    }

    /**
     * Looks up the row's child views once at creation, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIconStore;
        TextView mTextItemName;
        TextView mTextItemDiscount;
        Button mButtonPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mIconStore = itemView.findViewById(R.id.img_store_item);
            mTextItemName = itemView.findViewById(R.id.txt_store_name_item);
            mTextItemDiscount = itemView.findViewById(R.id.txt_store_discount_item);
            mButtonPrice = itemView.findViewById(R.id.btn_store_price);
        }
    }
}
