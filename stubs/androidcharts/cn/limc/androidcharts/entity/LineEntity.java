// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a titled, coloured line of points.
package cn.limc.androidcharts.entity;

import java.util.List;

/**
 * Plain holder of a line: the constructor and setters keep the given list itself, and display
 * starts true.
 */
public class LineEntity<T extends DateValueEntity> {
    private List<T> lineData;
    private String title;
    private int lineColor;
    private boolean display = true;

    public LineEntity() {
    }

    public LineEntity(List<T> lineData, String title, int lineColor) {
        this.lineData = lineData;
        this.title = title;
        this.lineColor = lineColor;
    }

    public List<T> getLineData() {
        return lineData;
    }

    public void setLineData(List<T> lineData) {
        this.lineData = lineData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
