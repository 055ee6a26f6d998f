/*
 * Binds a list of ActivityData records to RecyclerView rows built from the
 * shareholder_activity_item layout. Each row shows the record's picture, type icon, name,
 * activity, date, symbol, volume, price and optional source. setActivityDataList supplies the list
 * and redraws every row, and getItemCount reports zero rows until then. onCreateViewHolder
 * inflates a row and caches its views in ShareholderActivityHolder, and onBindViewHolder fills
 * those views for one position. A row click reaches the listener given to the constructor as the
 * record's id parsed to an int.
 */
package com.meltatra.stockradars.TopShareholders.Activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.squareup.picasso.Picasso;

import java.util.List;

import me.grantland.widget.AutofitHelper;

public class ShareholderActivityRecyclerView extends RecyclerView.Adapter{
    private List<ActivityData> activityDataList;
    private ShareholderActivityInterface listener;
    /**
     * When true, every bound row hides its source label with INVISIBLE, so the label still takes
     * its space; it is set only through the constructor.
     */
    private boolean isHideSource = false;

    public ShareholderActivityRecyclerView(boolean isHideSource, ShareholderActivityInterface listener){
        this.isHideSource = isHideSource;
        this.listener = listener;
    }

    /**
     * Keeps the given list reference and redraws all rows; a null list is accepted and yields zero
     * rows.
     */
    public void setActivityDataList(List<ActivityData> activityDataList) {
        this.activityDataList = activityDataList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            // attachToRoot is false because RecyclerView attaches the row itself; parent is still
            // passed so the layout parameters of the row are resolved against it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shareholder_activity_item, parent, false);
            return new ShareholderActivityHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder creates only ShareholderActivityHolder
        // instances.
        final ShareholderActivityHolder holder = (ShareholderActivityHolder) viewHolder;

        final ActivityData data = activityDataList.get(position);


        // The portrait URL joins the image server base, the shareholder image path and the record
        // id plus ".jpg", so id 42 ends in "42.jpg"; the placeholder shows while the image loads.
        Picasso.with(Contextor.getInstance().getContext())
                .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + data.getId() + ".jpg")
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imgShareholder);

        // drawable named after the shareholder type
        int id_img = Contextor.getInstance().getContext().getResources().getIdentifier(data.getType() + "", "drawable", Contextor.getInstance().getContext().getPackageName());

        // getIdentifier returns 0 when no drawable matches the type, and the try keeps a failing
        // icon load from aborting the rest of this bind.
        try {
            // Both branches set visibility because a recycled row keeps whatever the previous
            // record left; a null or empty type hides the icon but keeps its space.
            if (data.getType() != null && !data.getType().equals("")) {
                holder.shareholderIcon.setVisibility(View.VISIBLE);
                Picasso.with(Contextor.getInstance().getContext())
                        .load(id_img)
                        .into(holder.shareholderIcon);
            } else {
                holder.shareholderIcon.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only null hides the source block, so an empty source string still shows the block with
        // blank text.
        if (data.getSource() != null) {
            holder.source_layout.setVisibility(View.VISIBLE);
            holder.txtSource.setText(data.getSource());
        } else {
            holder.source_layout.setVisibility(View.GONE);
        }

        holder.txtVol.setText(Contextor.getInstance().getContext().getResources().getString(R.string.VOL));
        holder.txtPrice.setText(Contextor.getInstance().getContext().getResources().getString(R.string.PRICE));

        holder.txtShareholderName.setText(data.getName());
        // The colour and the label both come from the same activity value, through
        // TopShareholder.checkActivityColor and Util.checkActivity.
        holder.txtActivity.setTextColor(Contextor.getInstance().getContext().getResources().getColor(TopShareholder.INSTANCE.checkActivityColor(data.getActivity())));
        holder.txtActivity.setText(Util.checkActivity(data.getActivity()));

        holder.txtDate.setText(data.getDate());
        holder.txtSymbol.setText(data.getSymbol());

        holder.txtVolumeValue.setText(UtilFormater.formatVolumeWithMillion(data.getVolume()));

        // The price arrives as a string and is parsed to a double before formatting; the block
        // holding it is made visible below only when the string is non-null and not exactly "0".
        if (data.getPrice() != null) {
            holder.txtPriceValue.setText(UtilFormater.formatPriceNotMillionNA(Double.valueOf(data.getPrice())));
        }

        holder.layout_price.setVisibility(data.getPrice() != null && !data.getPrice().equals("0") ? View.VISIBLE : View.INVISIBLE);

        if (isHideSource) {
            holder.txtSourceLabel.setVisibility(View.INVISIBLE);
        } else {
            holder.txtSourceLabel.setVisibility(View.VISIBLE);
        }



        // The record is looked up by getAdapterPosition at click time rather than by the bound
        // position, so the click follows rows that moved after binding; the id string must parse
        // as an int.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClickShareholder(Integer.parseInt(activityDataList.get(holder.getAdapterPosition()).getId()));
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // A null list, before any setActivityDataList call, counts as empty.
        if(activityDataList != null){
            return activityDataList.size();
        }else {
            return 0;
        }
    }


    /**
     * Looks up the row's views once per inflated row, so each bind only sets values on them.
     */
    static class ShareholderActivityHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;

        // for data activity
        private TextView txtVol;
        private TextView txtPrice;

        private View whiteline;

        private TextView txtSource;
        private TextView txtSourceLabel;
        private LinearLayout source_layout;

        private ImageView imgShareholder;

        private TextView txtShareholderName;
        private ImageView shareholderIcon;
        private TextView txtDate;
        private TextView txtPriceValue;
        private TextView txtSymbol;
        private TextView txtActivity;
        private TextView txtVolumeValue;
        private LinearLayout layout_price;


        public ShareholderActivityHolder(View view) {
            super(view);

            layout = view.findViewById(R.id.activity_layout);

            txtVol = view.findViewById(R.id.txtVol);
            txtPrice = view.findViewById(R.id.txtPrice);


            imgShareholder = view.findViewById(R.id.imgShareholder);

            // Some ids come from the com.ai.market_anyware.scbs R class rather than this package's
            // R, and the row layout has to contain views with those ids.
            txtShareholderName = view.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            shareholderIcon = view.findViewById(R.id.shareholderIcon);
            txtDate = view.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            txtPriceValue = view.findViewById(R.id.txtPriceValue);
            txtSymbol = view.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
            txtActivity = view.findViewById(R.id.txtActivity);
            // Autofit shrinks the activity text to fit its width, with 18 as the smallest size;
            // this is set up once per holder, not on every bind.
            AutofitHelper.create(txtActivity).setMinTextSize(18);

            txtVolumeValue = view.findViewById(R.id.txtVolumeValue);
            whiteline = view.findViewById(R.id.white_line);


            txtSource = view.findViewById(R.id.txtSource);
            txtSourceLabel = view.findViewById(R.id.txt_source_label);
            source_layout = view.findViewById(R.id.source_layout);
            layout_price = view.findViewById(R.id.layout_price);



        }
    }

     /**
      * Receives the id of the shareholder whose row was clicked.
      */
     public interface ShareholderActivityInterface{
        void onClickShareholder(int shareholderId);
         }




}
