// Stand-in for the Samsung Pen SDK, com.samsung.android.sdk.pen (not served by the registry): initialize always fails, as on a device without the pen SDK.
package com.samsung.android.sdk.pen;

import android.content.Context;

public class Spen {
    public Spen() {
    }

    /** Always throws: the device SDK is absent, so callers fall back to their no-pen path. */
    public void initialize(Context context) throws Exception {
        throw new UnsupportedOperationException("Samsung Pen SDK is not available on this device");
    }
}
