package com.meltatra.stockradars.Alert;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;

/**
 * Views of one select_radars_body row of OnRadarsAdapter2: the row container (its background
 * marks a group header), the radar name, the selection checkbox and the radar icon.
 */
public class OnRadarsViewHolder2 {

    public View mLayout;
    public TextView mTxt;
    public CheckBox mCheckbox;
    public ImageView mImg;

    public OnRadarsViewHolder2(View view, Activity activity) {
        mLayout = view.findViewById(R.id.layout);
        mTxt = (TextView) view.findViewById(R.id.txtName);
        mCheckbox = (CheckBox) view.findViewById(R.id.checkBox);
        mImg = (ImageView) view.findViewById(R.id.img);

        try {
            mTxt.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.font_eng2)));
        } catch (Exception e) {
        }
    }
}
