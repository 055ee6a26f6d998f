/*
 * Shows stock figures (price, change, percent change and volume) as formatted text. It colours
 * them by sign, against a prior value, or by a side code, and flashes the background when a
 * blinking setter sees a new value. The blinking setters compare the incoming value with oldTemp
 * before the storing setter overwrites it, so that check-then-store order matters. blink paints
 * the background and starts or restarts a 300 ms CountDownTimer, whose onFinish restores
 * transparency and clears isRunning. Colours are resolved through the context returned by
 * Contextor, except in setVolumeByDoubleAndBlinkToMillion, which uses the view's own resources.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.util.StringFormatter;

public class BlinkTextView extends TypefaceTextView {
    Handler handler ;
    StringFormatter format ;

    /**
     * True from the moment blink starts the timer until onFinish runs, so blink knows whether to
     * start the timer or restart it.
     */
    boolean isRunning = false ;
    /**
     * Last price or volume stored by a setter. The value -111 means nothing has been stored yet,
     * so the first blinking call only stores and never flashes.
     */
    double oldTemp = -111 ;

    public BlinkTextView(Context context) {
        super(context);
    }

    public BlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextChangeFormatStyle(double chg, double pchg){
        if(format == null)format = StringFormatter.getInstance() ;
        // Produces "change (percent%)", each half signed by changeStyleByDigits, so positive
        // inputs show a leading "+" on both parts.
        super.setText(changeStyleByDigits(chg) + " ("+ changeStyleByDigits(pchg) +"%)") ;
    }

    public void setPercentChangeWithColor(double pChg){
        super.setText(changeStyleByDigits(pChg) + "%");

        // Down is the default and is overwritten only for positive or exactly zero values: -0.5
        // stays down, 0 gives no-change, 0.5 gives up.
        int colorId = R.color.down_color ;
        if(pChg > 0) colorId = R.color.up_color ;
        else if(pChg == 0) colorId = R.color.no_change_color ;

        super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colorId));
    }

    public void setChangeStyleByDouble(double chg){
        super.setText(changeStyleByDigits(chg)) ;
    }

    public void setPChangeStyleByDouble(double pChg){
        super.setText(changeStyleByDigits(pChg) + "%") ;
    }

    public void setChangeWithColor(double chg){

        super.setText(changeStyleByDigits(chg)) ;

        int colorId = R.color.down_color ;

        if(chg > 0) colorId = R.color.up_color ;
        else if(chg == 0) colorId = R.color.no_change_color ;

        super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colorId));
    }

    public String changeStyle(double d){
        if(format == null)format = StringFormatter.getInstance() ;
        // Only strictly positive values get an explicit "+"; zero and negatives are handed to
        // formatValueNotMillion unchanged.
        if(d > 0)
            return  "+" +  UtilFormater.formatValueNotMillion(d);
        return UtilFormater.formatValueNotMillion(d) ;
    }

    public String changeStyleByDigits(double d){
        if(format == null)format = StringFormatter.getInstance() ;
        // Same signing rule as changeStyle, but formatted with formatPriceNotMillion.
        if(d > 0)
            return  "+" +  UtilFormater.formatPriceNotMillion(d);
        return UtilFormater.formatPriceNotMillion(d) ;
    }

    public void setPriceByDouble(double price,double prior){
        // Stored before formatting so the next blinking call compares against this price.
        oldTemp = price ;

        if(format == null)format = StringFormatter.getInstance() ;
        setTextWithPriceAndPrior(UtilFormater.formatPriceNotMillion(price), price, prior);
    }

    public void setTextWithPriceAndPrior(String t ,double d , double prior){


        super.setText(t);
        // Above prior gives up. Otherwise a price of exactly 0 gives theme white, below prior
        // gives down, and equal to prior keeps no-change. For example, price 10 and prior 10 give
        // no-change, while price 0 and prior 5 give white, because zero is tested before the
        // below-prior case.
        int colId = R.color.no_change_color ;
        if(d > prior)colId = R.color.up_color ;
        else if(d == 0) colId = R.color.theme_text_white ;
        else if(d < prior) colId = R.color.down_color ;

        super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colId));
    }

    public void setTextWithChange(String t ,double d){
        super.setText(t);
        // 0 means keep the current text colour. Exactly 9999 is matched first and shown white
        // before any sign test. NaN fails every comparison, so the colour is left untouched.
        int colorID = 0;
        if(d== 9999) colorID = R.color.white ;
        else if(d > 0) colorID = R.color.up_color ;
        else if(d == 0) colorID = R.color.no_change_color;
        else if(d < 0) colorID = R.color.down_color;

        if(colorID != 0)super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colorID));
    }

    public void setVolumeByDouble(double vol){
        oldTemp = vol ;

        if(format == null)format = StringFormatter.getInstance() ;
        super.setText(StringFormatter.volumeStyle(vol)) ;
    }

    public void setVolumeByDoubleToMillion(double vol){
        oldTemp = vol ;

        if(format == null)format = StringFormatter.getInstance() ;
        super.setText(UtilFormater.formatVolumeWithMillion(Double.valueOf(vol))) ;
    }

    public void setPriceByDoubleAndBlink(double price , double prior , boolean isBlink){
        // Runs before setPriceByDouble overwrites oldTemp. It flashes light grey only when
        // blinking is requested, the price differs from the stored one, and a price has already
        // been stored.
        if(isBlink & price!=oldTemp & oldTemp!= -111){
            blink(Color.LTGRAY) ;
        }
        setPriceByDouble(price,prior) ;
    }

    public void setVolumeByDoubleAndBlink(double vol , boolean isBlink){
        if(isBlink & vol != oldTemp & oldTemp != -111){
            int up = R.color.up_color ;
            // Here vol already differs from oldTemp, so <= means strictly lower. With a stored
            // 100, a new 150 flashes the up colour and a new 80 flashes the down colour.
            if(vol <= oldTemp)up = R.color.down_color ;

            blink(ContextCompat.getColor(Contextor.getInstance().getContext(),up));
        }
        setVolumeByDouble(vol) ;
    }

    public void setVolumeByDoubleAndBlinkToMillion(double vol , boolean isBlink){
        if(isBlink & vol != oldTemp & oldTemp != -111){
            int up = R.color.up_color ;
            if(vol <= oldTemp)up = R.color.down_color ;

            // The colour comes from the view's own resources rather than the Contextor context.
            blink(getResources().getColor(up));
        }
        setVolumeByDoubleToMillion(vol) ;
    }

    public void setTextBigFormathStyle(double text){
        super.setText(StringFormatter.bigPriceFormatStyle(text));
    }

    public void setTextBigFormathStyle(String text){
        super.setText(StringFormatter.bigPriceFormatStyle(text));
    }

    public void blink(int color){
        super.setBackgroundColor(color);

        // If a flash is already running, cancelling and restarting keeps the background for a full
        // 300 ms after the latest change instead of ending early.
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
        // Stored after the comparison above. This setter sets plain price text and leaves the text
        // colour unchanged.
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

        // Zero and negatives are left unsigned and only positives get "+": 3.2 becomes "+"
        // followed by the formatted 3.2 and "%".
        if(price<=0){
            super.setText(UtilFormater.formatValueNotMillion(Double.valueOf(price)) + "%");
        }else {
            super.setText("+"+UtilFormater.formatValueNotMillion(Double.valueOf(price)) + "%");
        }

    }

    /**
     * The interval equals the duration and onTick does nothing, so the timer acts as a single 300
     * ms delay before onFinish.
     */
    private CountDownTimer timer = new CountDownTimer(300,300) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Qualified with BlinkTextView.super because the call is made from inside the
            // anonymous timer class.
            BlinkTextView.super.setBackgroundColor(Color.TRANSPARENT);
            isRunning = false ;

            BlinkTextView.super.invalidate() ;

        }
    };

    public void setTextWithSide(String text, String side){
        super.setText(text);

        // "B" selects the bid colour, "S" the offer colour, and any other string the no-change
        // colour. side must be non-null, because equals is called on it.
        if(side.equals("B"))
            super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.bid_color));
        else if(side.equals("S"))
            super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.offer_color));
        else
            super.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color));
    }

    public void setVolumeWithSide(double text, String side){

        if(format == null)format = StringFormatter.getInstance() ;

        // The volume is formatted with volumeStyle and then coloured by side through
        // setTextWithSide.
        setTextWithSide(StringFormatter.volumeStyle(text), side);
    }

}
