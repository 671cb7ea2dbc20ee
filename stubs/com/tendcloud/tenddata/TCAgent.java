/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): the app's event
 * calls land here and nothing is kept or sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
