// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): the rectangle of a chart in which data is drawn.
package cn.limc.androidcharts.common;

public class DataQuadrant {
    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;

    public DataQuadrant(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public float getQuadrantStartX() {
        return startX;
    }

    public float getQuadrantStartY() {
        return startY;
    }

    public float getQuadrantEndX() {
        return endX;
    }

    public float getQuadrantEndY() {
        return endY;
    }

    public float getQuadrantWidth() {
        return endX - startX;
    }

    public float getQuadrantHeight() {
        return endY - startY;
    }
}
