// Stand-in for the Cast framework's CastContext. There is no Cast device here: the state is always
// NO_DEVICES_AVAILABLE.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static final CastContext INSTANCE = new CastContext();

    public static CastContext getSharedInstance(Context context) {
        return INSTANCE;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }
}
