package com.meltatra.stockradars.QuoteV2.TimeLine;

import android.net.Uri;

/**
 * Plays a Facebook video of the timeline: the post given by the "VIDEO_LINK" extra, in
 * Facebook's embedded video player.
 */
public class FacebookVideoTimeLineActivity extends VideoTimeLineActivity {

    @Override
    protected String videoUrl() {
        return "https://www.facebook.com/plugins/video.php?href=" + Uri.encode(getIntent().getStringExtra("VIDEO_LINK"));
    }
}
