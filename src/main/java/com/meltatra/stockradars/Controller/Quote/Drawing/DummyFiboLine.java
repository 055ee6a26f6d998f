/*
 * Draws six horizontal retracement levels between two points and keeps their y positions and
 * percentage labels so callers can read them after drawing. onDraw rebuilds both arrays on every
 * pass from the current start and end points. As a result, getPoints and getFibonachi return null
 * until the first draw with both points set, and afterwards they reflect the last drawn state. The
 * setters only replace the points, so a redraw has to be requested separately before the change
 * shows.
 */
package com.meltatra.stockradars.Controller.Quote.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

public class DummyFiboLine extends View {

    PointF _start;
    PointF _end;
    float[] points;
    /**
     * Parallel to points: fibonachi[i] is the label of the level drawn at points[i].
     */
    String[] fibonachi;

    public DummyFiboLine(Context context, PointF start, PointF end) {
        super(context);
        _start = start;
        _end = end;
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1f);
        if (_start != null && _end != null) {
            float top = _start.y;
            float bot = _end.y;
            float height;
            points = new float[6];
            fibonachi = new String[6];
            // Both branches fill points in ascending y, so index 0 always holds the smaller y, and
            // the start point always gets the 0% label. For example, start.y=100 and end.y=300
            // take the else branch with height 200, giving 100, 147.2, 176.4, 200, 223.6 and 300,
            // labelled 0% up to 100%.
            if (top > bot) {
                height = top-bot;
                points[5] = _start.y;
                points[4] = top-(0.236f*height);
                points[3] = top-(0.382f*height);
                points[2] = top-(0.5f*height);
                points[1] = top-(0.618f*height);
                points[0] = _end.y;
                fibonachi[5] = "(0.00%)";
                fibonachi[4] = "(23.60%)";
                fibonachi[3] = "(38.20%)";
                fibonachi[2] = "(50.00%)";
                fibonachi[1] = "(61.80%)";
                fibonachi[0] = "(100.00%)";
            } else {
                height = bot-top;
                points[0] = _start.y;
                points[1] = top+(0.236f*height);
                points[2] = top+(0.382f*height);
                points[3] = top+(0.5f*height);
                points[4] = top+(0.618f*height);
                points[5] = _end.y;
                fibonachi[0] = "(0.00%)";
                fibonachi[1] = "(23.60%)";
                fibonachi[2] = "(38.20%)";
                fibonachi[3] = "(50.00%)";
                fibonachi[4] = "(61.80%)";
                fibonachi[5] = "(100.00%)";
            }

            // Each level is a horizontal line from start.x to end.x at that level's y.
            for (int i = 0; i < points.length; i++) {
                canvas.drawLine(_start.x, points[i], _end.x, points[i], paint);
            }
        }
    }

    public void set_end(PointF _end) {
        this._end = _end;
    }

    public void set_start(PointF _start) {
        this._start = _start;
    }

    public float[] getPoints() {
        return this.points;
    }

    public String[] getFibonachi() {
        return this.fibonachi;
    }
}
