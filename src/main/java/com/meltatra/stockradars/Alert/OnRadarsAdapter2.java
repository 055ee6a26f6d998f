/*
 * Binds a flat list of Radar rows to a checklist: rows whose desc is "head" appear as shaded group
 * headers with no checkbox, and every other row appears as a checkable sub radar. The checked
 * state lives in each Radar's purchased string, "true" or "false". Checkbox clicks and the bulk
 * select and clear methods therefore write straight into the list the caller passed in, and the
 * caller reads its choices back from those same objects. lazyLoadImage fetches the icons for both
 * kinds of row from the image server, from a different folder for each kind.
 */
package com.meltatra.stockradars.Alert;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.ArrayList;

import timber.log.Timber;

public class OnRadarsAdapter2 extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * The caller's own list is kept here as passed, so each check change made through this adapter
	 * is visible to the caller.
	 */
	private ArrayList<Radar> mRadars;

	public OnRadarsAdapter2(Activity context, ArrayList<Radar> radars) {

		this.mContext = context;
		this.mRadars = radars;

		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return mRadars.size();
	}

	public Object getItem(int position) {
		return mRadars.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
        OnRadarsViewHolder2 viewHolder;

		// Recycled row views keep their holder in the tag. A recycled view may last have shown the
		// other kind of row, so both branches below reset visibility, background and checked
		// state.
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.select_radars_body, null);
            viewHolder = new OnRadarsViewHolder2(convertView, mContext);
            convertView.setTag(viewHolder);

		} else {
            viewHolder = (OnRadarsViewHolder2) convertView.getTag();
		}

        viewHolder.mTxt.setText(mRadars.get(position).getName());

        if(mRadars.get(position).getDesc().equals("head")){
            /* head */
            viewHolder.mCheckbox.setVisibility(View.GONE);
            viewHolder.mLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.theme_shadow_color));
            viewHolder.mCheckbox.setChecked(Boolean.valueOf(mRadars.get(position).getPurchased()));
            lazyLoadImage(viewHolder.mImg, mRadars.get(position).getId(), StockRadarsAPI.INSTANCE.urlImageServer() + "/images/main_radars/");
        } else {
            /* sub head */
            viewHolder.mCheckbox.setVisibility(View.VISIBLE);
            viewHolder.mLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

            final OnRadarsViewHolder2 viewHolder2 = viewHolder;

            viewHolder.mCheckbox.setChecked(false);
            if (Boolean.valueOf(mRadars.get(position).getPurchased())) {
                viewHolder.mCheckbox.setChecked(true);
            } else {
                viewHolder.mCheckbox.setChecked(false);
            }

            // The listener is set again on every bind, so a recycled view writes the click into
            // the row now at this position rather than the one it showed before.
            viewHolder.mCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder2.mCheckbox.isChecked()) {
                        mRadars.get(position).setPurchased("true");
                    } else {
                        mRadars.get(position).setPurchased("false");
                    }
                }
            });

            lazyLoadImage(viewHolder.mImg, mRadars.get(position).getId(), StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/");

        }


		return convertView;
	}
	
	/**
	 * Head rows are skipped, so they stay "false" and are not counted as selections when the
	 * activity builds its result.
	 */
	public void setAllRadars(){
		
		for (int i = 0; i < mRadars.size(); i++) {
			if(!mRadars.get(i).getDesc().equals("head")){
				mRadars.get(i).setPurchased("true");
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void removeAllRadars(){

        Timber.d("removeAllRadars", "removeAllRadars");

        for (int i = 0; i < mRadars.size(); i++) {
			if(!mRadars.get(i).getDesc().equals("head")){
				mRadars.get(i).setPurchased("false");
			}
		}
		
		notifyDataSetChanged();

	}
	
	public void lazyLoadImage(ImageView imgView , String _file , String urlPath){
    	
    	RequestOptions myOptions = new RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .error(R.drawable.icon_radar);
		
		// The "My Radars" id is loaded from a bundled drawable whose resource name comes from
		// Util.getIconName. getIdentifier returns 0 when no drawable has that name.
		if (_file.equals("My Radars")) {
						
			String lowerCaseStringName = Util.getIconName("Your Radars");

    		int iconResId = mContext.getResources().getIdentifier(lowerCaseStringName, "drawable",
    				mContext.getPackageName());

    		Glide.with(mContext).load(iconResId).apply(myOptions).into(imgView);
		}else{
			// For example, id "X" in a sub row loads urlImageServer() +
			// "/images/sub_radars/X.png". The icon_radar drawable is shown on failure, and fetched
			// files are kept in Glide's disk cache.
			Glide.with(mContext).load(urlPath+_file+".png").apply(myOptions).into(imgView);
		}
   }

}
