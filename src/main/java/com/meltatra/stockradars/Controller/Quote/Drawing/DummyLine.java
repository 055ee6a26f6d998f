/*
 * Custom view that draws one straight blue line, one pixel wide and anti-aliased, from the start
 * point to the end point. The setters replace the points but do not redraw the view on their own.
 */
package com.meltatra.stockradars.Controller.Quote.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

public class DummyLine extends View {

    PointF _start;
    PointF _end;

    public DummyLine(Context context, PointF start, PointF end) {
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
        if (_start != null) {
            if (_end != null) {} else {}
        }
        // Both points are read here, so each must be set before the view draws.
        canvas.drawLine(_start.x, _start.y, _end.x, _end.y, paint);
    }

    public void set_end(PointF _end) {
        this._end = _end;
    }

    public void set_start(PointF _start) {
        this._start = _start;
    }
}
