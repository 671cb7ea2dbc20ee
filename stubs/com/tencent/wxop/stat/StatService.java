package com.tencent.wxop.stat;

import android.content.Context;

/**
 * Stand-in for Tencent MTA analytics: keeps nothing and sends nothing.
 */
public class StatService {

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }
}
