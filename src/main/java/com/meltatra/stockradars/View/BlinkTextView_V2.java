/*
 * A plain TextView that shows stock figures as formatted text and colours them by sign, against a
 * prior value, or by a side code. Its blinking setters flash the background when a value differs
 * from the one last stored in oldTemp. Each blinking setter compares before the storing step
 * overwrites oldTemp. blink sets the background and starts or restarts a 300 ms CountDownTimer,
 * whose onFinish resets the background to transparent and clears isRunning. Volume text is also
 * resized to fit by the length of its formatted string.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.util.StringFormatter;

public class BlinkTextView_V2  extends TextView {

    Handler handler ;
    StringFormatter format ;

    boolean isRunning = false ;
    /**
     * Last stored price or volume. -111 means none has been stored yet, so the first blinking call
     * never flashes.
     */
    double oldTemp = -111 ;

    public BlinkTextView_V2(Context context) {
        super(context);
    }

    public BlinkTextView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlinkTextView_V2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextChangeFormatStyle(double chg, double pchg){
        if(format == null)format = StringFormatter.getInstance() ;
        // Produces "change (percent%)", with each positive part prefixed by "+" through
        // changeStyle.
        super.setText(changeStyle(chg) + " ("+changeStyle(pchg) +"%)") ;
    }

    public void setPercentChangeWithColor(double pChg){
        super.setText(changeStyle(pChg) + "%");

        // Down is kept for negatives, 0 switches to no-change, and positives switch to up.
        int colorId = R.color.down_color ;
        if(pChg > 0) colorId = R.color.up_color ;
        else if(pChg == 0) colorId = R.color.no_change_color ;

        super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colorId));

    }

    public void setChangeStyleByDouble(double chg){
        super.setText(changeStyle(chg)) ;
    }

    public void setPChangeStyleByDouble(double pChg){
        super.setText(changeStyle(pChg) + "%") ;
    }

    public void setChangeWithColor(double chg){

        super.setText(changeStyle(chg)) ;

        int colorId = R.color.down_color ;

        if(chg > 0) colorId = R.color.up_color ;
        else if(chg == 0) colorId = R.color.no_change_color ;

        super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colorId));

    }

    public String changeStyle(double d){
        if(format == null)format = StringFormatter.getInstance() ;
        // Only strictly positive values get "+"; zero and negatives go to formatValueNotMillion as
        // they are.
        if(d > 0)
            return  "+" +  UtilFormater.formatValueNotMillion(d);
        return UtilFormater.formatValueNotMillion(d) ;
    }

    public void setPriceByDouble(double price,double prior){
        // Stored first, so a later blinking call compares against this price.
        oldTemp = price ;

        if(format == null)format = StringFormatter.getInstance() ;
        setTextWithPriceAndPrior(UtilFormater.formatPriceNotMillion(price), price, prior);
    }

    public void setTextWithPriceAndPrior(String t ,double d , double prior){


        super.setText(t);
        // Above prior gives up. Otherwise an exact 0 gives theme white, below prior gives down,
        // and equal to prior stays no-change. For example, price 0 with prior 5 is white, because
        // zero is tested first.
        int colId = R.color.no_change_color ;
        if(d > prior)colId = R.color.up_color ;
        else if(d == 0) colId = R.color.theme_text_white ;
        else if(d < prior) colId = R.color.down_color ;

        super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colId));
    }

    public void setTextWithChange(String t, double d) {
        // Starts as no-change, so a colour is always applied. Exactly 9999 is tested before the
        // sign checks and gives white, and NaN ends up no-change.
        int colorID = R.color.no_change_color;

        super.setText(t);

        if (d == 9999) colorID = R.color.white;
        else if (d > 0) colorID = R.color.up_color;
        else if (d == 0) colorID = R.color.no_change_color;
        else if (d < 0) colorID = R.color.down_color;


        super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), colorID));
    }

    public void setVolumeByDouble(double vol){
        oldTemp = vol ;

        if(format == null)format = StringFormatter.getInstance() ;
        String s = StringFormatter.volumeStyle(vol);

        // shrink the text as the formatted volume gets longer
        if (s.length()>15){
            // For example, a 13-character string fails the >15 test and passes >12, so it is drawn
            // at 12sp. Strings of 9 characters or fewer get 16sp.
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }else if (s.length() > 12){
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else if (s.length() > 9){
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }else{
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }


        super.setText(s) ;
    }

    public void setPriceByDoubleAndBlink(double price , double prior , boolean isBlink){
        // Compares before setPriceByDouble replaces oldTemp, then flashes light grey on a changed
        // price.
        if(isBlink & price!=oldTemp & oldTemp!= -111){
            blink(Color.LTGRAY) ;
        }
        setPriceByDouble(price,prior) ;
    }

    public void setVolumeByDoubleAndBlink(double vol , boolean isBlink){
        if(isBlink & vol != oldTemp & oldTemp != -111){
            int up = R.color.up_color ;
            // vol already differs from oldTemp, so <= means lower. A stored 100 followed by 150
            // flashes the up colour, and 80 flashes the down colour.
            if(vol <= oldTemp)up = R.color.down_color ;

            blink(ContextCompat.getColor(Contextor.getInstance().getContext(),up));
        }
        setVolumeByDouble(vol) ;
    }

    public void setTextBigFormathStyle(double text){
        super.setText(StringFormatter.bigPriceFormatStyle(text));
    }

    public void setTextBigFormathStyle(String text){
        super.setText(StringFormatter.bigPriceFormatStyle(text));
    }

    public void blink(int color){
        super.setBackgroundColor(color);

        // Restarting a running timer makes the flash last 300 ms from the latest change.
        if(!isRunning){
            isRunning = true ;
            timer.start() ;
        }else {
            timer.cancel() ;
            timer.start() ;
        }
    }

    public void setPriceWithBlink(double price , boolean isBlink){
        if(isBlink & price!=oldTemp & oldTemp != -111){
            blink(Color.LTGRAY);
        }
        // Stored after the comparison. Text is set without recolouring.
        oldTemp = price ;

        if(format == null)format = StringFormatter.getInstance() ;
        super.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(price)));
    }

    public void setPriceWithBlinkAndPercent(double price , boolean isBlink){
        if(isBlink & price!=oldTemp & oldTemp != -111){
            blink(Color.LTGRAY);
        }
        oldTemp = price ;

        if(format == null)format = StringFormatter.getInstance() ;
        super.setText(UtilFormater.formatValueNotMillion(Double.valueOf(price)) + "%");
    }

    public void setGainerPriceWithBlinkAndPercent(double price , boolean isBlink){
        if(isBlink & price!=oldTemp & oldTemp != -111){
            blink(Color.LTGRAY);
        }
        oldTemp = price ;

        if(format == null)format = StringFormatter.getInstance() ;

        // The "+" is prefixed for every value, with no test on its sign.
        super.setText("+"+UtilFormater.formatValueNotMillion(Double.valueOf(price)) + "%");


    }

    /**
     * Its interval equals the duration and onTick is empty, so it acts as a single 300 ms delay.
     */
    private CountDownTimer timer = new CountDownTimer(300,300) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Needs TextView's own method, which the anonymous class reaches via
            // BlinkTextView_V2.super.
            BlinkTextView_V2.super.setBackgroundColor(Color.TRANSPARENT);
            isRunning = false ;



        }
    };

    public void setTextWithSide(String text, String side){
        super.setText(text);

        // "B" gives the bid colour, "S" the offer colour, anything else no-change. side must be
        // non-null.
        if(side.equals("B"))
            super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.bid_color));
        else if(side.equals("S"))
            super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.offer_color));
        else
            super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color));
    }

    public void setVolumeWithSide(double text, String side){

        if(format == null)format = StringFormatter.getInstance() ;

        // The volume is formatted by volumeStyle and coloured by side.
        setTextWithSide(StringFormatter.volumeStyle(text), side);
    }

}
