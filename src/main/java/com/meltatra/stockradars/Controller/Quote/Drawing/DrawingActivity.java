/*
 * Lets the user sketch over a saved chart picture and label Fibonacci levels with prices. onCreate
 * reads the chart geometry from the extras, loads the image if the file exists, and sends touches
 * on the container to onDrawTouch. A press adds a new line or retracement view, moves stretch its
 * end, and a release in Fibonacci mode adds one text label per level. drawnViews records every
 * view added, so Clear removes exactly those and leaves the chart image.
 */
package com.meltatra.stockradars.Controller.Quote.Drawing;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Draw mode of the full chart: the screenshot FullChartActivity saved (StockRadars/chart.png on
 * external storage) is shown, and the user drags to draw trend lines (DummyLine) or Fibonacci
 * retracements (DummyFiboLine) over it. Each retracement level is labelled with its price, worked
 * out from the candle chart's geometry passed in the extras: chartTopPadding (int), chartMax and
 * chartMin (double), chartLeftPadding and chartHeight (float).
 */
public class DrawingActivity extends AppCompatActivity {

    private static final int MODE_LINE = 0;
    private static final int MODE_FIBO = 1;

    /**
     * Chosen by the two mode buttons. It decides the shape of the next press, and moveEnd checks
     * it too.
     */
    private int mode = MODE_LINE;
    /**
     * Chart geometry from the extras. Each defaults to 0 when missing, and priceAtY then has a
     * chartHeight of 0.
     */
    private int chartTopPadding;
    private double chartMax, chartMin;
    private float chartLeftPadding, chartHeight;

    FrameLayout drawContainer;
    ImageView chartImage;
    /**
     * Every line, retracement and label added, in order, so Clear can remove them.
     */
    private final List<View> drawnViews = new ArrayList<>();
    /**
     * The shape being dragged; set on press and cleared on release.
     */
    private DummyLine currentLine;
    private DummyFiboLine currentFibo;
    private PointF start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        chartTopPadding = getIntent().getIntExtra("chartTopPadding", 0);
        chartMax = getIntent().getDoubleExtra("chartMax", 0);
        chartMin = getIntent().getDoubleExtra("chartMin", 0);
        chartLeftPadding = getIntent().getFloatExtra("chartLeftPadding", 0);
        chartHeight = getIntent().getFloatExtra("chartHeight", 0);

        drawContainer = (FrameLayout) findViewById(R.id.draw_container);
        chartImage = (ImageView) findViewById(R.id.chart_image);
        File screenshot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StockRadars/chart.png");
        // With no saved screenshot the image stays empty, but drawing still works.
        if (screenshot.exists()) {
            chartImage.setImageBitmap(BitmapFactory.decodeFile(screenshot.getAbsolutePath()));
        }

        ((Button) findViewById(R.id.btnDrawLine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = MODE_LINE;
            }
        });
        ((Button) findViewById(R.id.btnDrawFibo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = MODE_FIBO;
            }
        });
        ((Button) findViewById(R.id.btnDrawClear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only what was drawn; the chart image is not in drawnViews.
                for (View drawn : drawnViews) {
                    drawContainer.removeView(drawn);
                }
                drawnViews.clear();
            }
        });
        ((Button) findViewById(R.id.btnDrawClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set only here. Leaving with the back key gives the default canceled
                // result.
                setResult(RESULT_OK);
                finish();
            }
        });

        drawContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onDrawTouch(event);
            }
        });
    }

    private boolean onDrawTouch(MotionEvent event) {
        // x is held at chartLeftPadding or more, so no shape reaches left of the data area: with a
        // padding of 40, a touch at x 10 becomes 40. y is not limited.
        PointF point = new PointF(Math.max(event.getX(), chartLeftPadding), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start and end begin at the same point, giving a zero-length shape that
                // ACTION_MOVE then stretches.
                start = point;
                if (mode == MODE_LINE) {
                    currentLine = new DummyLine(this, start, point);
                    addDrawn(currentLine);
                } else {
                    currentFibo = new DummyFiboLine(this, start, point);
                    addDrawn(currentFibo);
                }
                // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveEnd(point);
                return true;
            case MotionEvent.ACTION_UP:
                // The release point is applied before labelling, so the labels match the final
                // retracement.
                moveEnd(point);
                if (mode == MODE_FIBO && currentFibo != null) {
                    addFiboLabels(currentFibo);
                }
                currentLine = null;
                currentFibo = null;
                return true;
        }
        return false;
    }

    /**
     * Passes the new end to the shape of the current mode and redraws it.
     */
    private void moveEnd(PointF point) {
        if (mode == MODE_LINE && currentLine != null) {
            currentLine.set_end(point);
            currentLine.invalidate();
        } else if (mode == MODE_FIBO && currentFibo != null) {
            currentFibo.set_end(point);
            currentFibo.invalidate();
        }
    }

    /**
     * Each shape fills the container, so its coordinates are the container's touch coordinates.
     */
    private void addDrawn(View view) {
        drawContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        drawnViews.add(view);
    }

    /**
     * One label per retracement level, at the left of the retracement, with its price and
     * percentage. The levels are those DummyFiboLine drew; before it has drawn they are worked
     * out the same way here.
     */
    private void addFiboLabels(DummyFiboLine fibo) {
        // Label i uses both arrays at index i, so they must hold one entry per level in the same
        // order.
        float[] points = fibo.getPoints();
        String[] fibonachi = fibo.getFibonachi();
        if (points == null || fibonachi == null) {
            fibo.draw(new android.graphics.Canvas());
            points = fibo.getPoints();
            fibonachi = fibo.getFibonachi();
        }
        // If the levels are still missing, no labels are added.
        if (points == null || fibonachi == null) {
            return;
        }
        // Labels sit at the left end of the retracement, whichever way it was dragged.
        float left = Math.min(fibo._start.x, fibo._end.x);
        for (int i = 0; i < points.length; i++) {
            TextView label = new TextView(this);
            label.setTextColor(Color.BLUE);
            label.setTextSize(10);
            label.setText(UtilFormater.formatPriceNotMillion(priceAtY(points[i])) + " " + fibonachi[i]);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is the level's y, so the label's top edge lines up with the level
            // line.
            params.leftMargin = (int) left;
            params.topMargin = (int) points[i];
            drawContainer.addView(label, params);
            drawnViews.add(label);
        }
    }

    /** The price at screen height y: chartMax at the top of the data area, chartMin at its bottom. */
    double priceAtY(float y) {
        // With no usable height (a missing extra), every level gets chartMax rather than a
        // division by zero.
        if (chartHeight <= 0) {
            return chartMax;
        }
        // Linear from top to bottom. Example: with chartMax 110, chartMin 90, chartTopPadding 20
        // and chartHeight 200, y 20 gives 110, y 120 gives 110 - 100/200*20 = 100, and y 220 gives
        // 90. Points above or below the data area give prices outside that range.
        return chartMax - (y - chartTopPadding) / chartHeight * (chartMax - chartMin);
    }
}
