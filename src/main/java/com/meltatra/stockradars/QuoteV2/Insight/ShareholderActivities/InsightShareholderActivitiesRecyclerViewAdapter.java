/*
 * Turns each Activities entry into one transaction row. A row shows the shareholder's photo from
 * the image server and a type icon taken from the drawable whose name equals the entry's type. It
 * also shows the name, a coloured activity label, the date, the symbol, the volume change, the
 * price and an optional source line. setActivitiesList swaps the list without redrawing, so the
 * caller must notify afterwards, as InsightShareholderActivitiesFragment does. A tap on a row
 * sends the entry's id to ShareHolderActivitiesListener. A null list is shown as zero rows.
 */
package com.meltatra.stockradars.QuoteV2.Insight.ShareholderActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.QuoteV2.Model.Activities;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.squareup.picasso.Picasso;

import java.util.List;

import me.grantland.widget.AutofitHelper;

public class InsightShareholderActivitiesRecyclerViewAdapter extends RecyclerView.Adapter {
    List<Activities> activitiesList;
    Context context;
    ShareHolderActivitiesListener shareHolderActivitiesListener;


    /**
     * Only the reference is replaced, with no notify call here, so the RecyclerView redraws only
     * when the caller asks it to.
     */
    public void setActivitiesList(List<Activities> activitiesList) {
        this.activitiesList = activitiesList;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public InsightShareholderActivitiesRecyclerViewAdapter( List<Activities> activitiesList, Context context, ShareHolderActivitiesListener shareHolderActivitiesListener) {
        this.activitiesList = activitiesList;
        this.context = context;
        this.shareHolderActivitiesListener = shareHolderActivitiesListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shareholder_activity_item, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder ah, int position) {
        // The row casts to this adapter's own ViewHolder, which onCreateViewHolder always creates.
        final Activities activities = activitiesList.get(position);
        final ViewHolder holder = (ViewHolder) ah;


        // The photo URL is the image server base, then TopShareholder's image path, then the entry
        // id, then ".jpg"; for example, id 42 ends in "42.jpg". The placeholder is shown while the
        // image loads.
        Picasso.with(context)
                .load(StockRadarsAPI.INSTANCE.urlImageServer()+ TopShareholder.INSTANCE.getIMAGE_URL() + activities.getId() + ".jpg")
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imgShareholder);
        // getIdentifier returns 0 when no drawable has that name. Picasso rejects a zero resource
        // id with an exception, which the try block catches so the rest of the row still binds.
        int iconImage2 = context.getResources().getIdentifier("" + activities.getType(), "drawable", context.getPackageName());

        try{
            // A null or empty type hides the icon with INVISIBLE, which keeps its space so the
            // other views do not shift.
            if(activities.getType()!=null && !activities.getType().equals("")) {
                holder.shareholderIcon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(iconImage2).into(holder.shareholderIcon);
            } else
                holder.shareholderIcon.setVisibility(View.INVISIBLE);


        }catch (Exception w){
            w.printStackTrace();
        }

        //case data source is not null
        if(activities.getSource() !=null){

            // Rows are recycled, so the source block is shown again here after an earlier row may
            // have hidden it.
            holder.source_layout.setVisibility(View.VISIBLE);
            holder.txtSource.setText(activities.getSource());

            //book closing date source: hide price and price value
            if((activities.getSource()).contains("วันปิดสมุดทะเบียน")){
                // INVISIBLE rather than GONE keeps the price slot's space so the row layout stays
                // aligned.
                holder.txtPrice.setVisibility(View.INVISIBLE);
                holder.txtPriceValue.setVisibility(View.INVISIBLE);
            }else{
                // Visibility is reset explicitly because a recycled holder may still carry the
                // hidden state from an earlier row.
                holder.txtPrice.setVisibility(View.VISIBLE);
                holder.txtPriceValue.setVisibility(View.VISIBLE);
            }
        }else{
            // case is null
            holder.source_layout.setVisibility(View.GONE);
        }

        holder.txtVol.setText(context.getResources().getString(R.string.VOL));
        holder.txtPrice.setText(context.getResources().getString(R.string.PRICE));

        holder.txtShareholderName.setText(activities.getFullName());

        // TopShareholder.checkActivityColor maps the type to a colour resource id, and
        // Util.checkActivity maps the same type to the label text, so colour and wording follow
        // one key.
        holder.txtActivity.setTextColor(context.getResources().getColor(TopShareholder.INSTANCE.checkActivityColor(activities.getType())));
        holder.txtActivity.setText(Util.checkActivity(activities.getType()));

        holder.txtDate.setText(activities.getDataDate());

        holder.txtSymbol.setText(activities.getSymbol());

        // The volume column shows the entry's change value, not a total, formatted in millions.
        holder.txtVolumeValue.setText(UtilFormater.formatVolumeWithMillion(activities.getChange()));

        holder.txtPriceValue.setText(UtilFormater.formatPriceNotMillionNA(activities.getPrice()));

        // A new listener is set on every bind, so each click reports the entry bound most recently
        // to that holder. A null listener makes taps do nothing.
        holder.activity_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareHolderActivitiesListener !=null){
                    shareHolderActivitiesListener.onSelectedShareholder(activities.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the adapter be attached before any data arrives.
        return activitiesList != null ? activitiesList.size() : 0;
    }

    /**
     * The holder caches the row's views once so binding does not look them up again. Some ids come
     * from the app's R class and some from the com.ai.market_anyware.scbs R class.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtShareholderName, txtActivity, txtDate
                , txtSymbol, txtVol, txtVolumeValue, txtPriceValue, txtPrice,txtSource;
        LinearLayout source_layout;
        RelativeLayout activity_layout;
        ImageView imgShareholder, shareholderIcon;
        View whiteline;

        private ViewHolder(View itemView) {
            super(itemView);
            txtVol = (TextView) itemView.findViewById(R.id.txtVol);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            imgShareholder = (ImageView) itemView.findViewById(R.id.imgShareholder);
            txtShareholderName = (TextView) itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            shareholderIcon = (ImageView) itemView.findViewById(R.id.shareholderIcon);
            txtDate = (TextView) itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            txtPriceValue = (TextView) itemView.findViewById(R.id.txtPriceValue);
            txtSymbol = (TextView) itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
            txtActivity = (TextView) itemView.findViewById(R.id.txtActivity);
            // The activity label shrinks to fit its width but never below 14.
            AutofitHelper.create(txtActivity).setMinTextSize(14);
            txtVolumeValue = (TextView) itemView.findViewById(R.id.txtVolumeValue);
            whiteline = itemView.findViewById(R.id.white_line);
            txtSource = (TextView) itemView.findViewById(R.id.txtSource);
            source_layout = (LinearLayout) itemView.findViewById(R.id.source_layout);
           activity_layout = (RelativeLayout) itemView.findViewById(R.id.activity_layout);
        }

    }
    /**
     * Implemented by the hosting fragment, which receives the id of the shareholder in the tapped
     * row.
     */
    public interface ShareHolderActivitiesListener {
        void onSelectedShareholder(int id );
    }
}
