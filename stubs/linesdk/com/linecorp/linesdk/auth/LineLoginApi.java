// Stand-in for the LINE SDK (not served by the registry): sign-in entry points; no LINE app or server is reachable, so every login ends as CANCEL.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    /** Action of the intent returned by getLoginIntent; no activity handles it. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.action.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "com.linecorp.linesdk.auth.extra.CHANNEL_ID";

    private LineLoginApi() {
    }

    /**
     * An implicit intent with no component: starting it for a result resolves to nothing
     * (Robolectric records it), and the result read back is CANCEL.
     */
    public static Intent getLoginIntent(Context context, String channelId) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    /** Always CANCEL with an error explaining that the LINE SDK is not present. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(LineApiResponseCode.CANCEL, null,
                new LineApiError("LINE login is not available in this build (LINE SDK stand-in)"));
    }
}
