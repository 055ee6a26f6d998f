// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): told the touched x, the shown window and the touched data index when a chart redraws for a touch.
package cn.limc.androidcharts.event;

public interface RedrawListener {
    void onRedraw(float x, int displayFrom, int displayNumber, int num);
}
