/*
 * Fire-and-forget event report: the caller's values plus event_id are posted to stat/event on the
 * API host through DALNullResponeParser, and the outcome is only logged.
 */
package com.jalmezo.platform.statistics;

import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.HashMap;
import java.util.Map;

/** Sends a game event with its values to the account server. */
public class DALStatistics {
    public static void statistics(String eventId, Map<String, String> map) {
        Map<String, String> params = new HashMap<String, String>();
        if (map != null) {
            // Copied so the caller's map is not changed; a null map sends only event_id plus the
            // common keys.
            params.putAll(map);
        }
        params.put("event_id", eventId);
        // BASE_API_URL is read at call time, so the request uses whatever host was set before this
        // call.
        new DALNullResponeParser().post(DALConsts.BASE_API_URL + "stat/event", params, new DALRequestListener() {
            @Override
            public void onCompleted(DALHttpEntity entity) {
                DALLog.d("statistics " + entity.isCompleted + " " + entity.message);
            }

            @Override
            public void onFailed(DALError error) {
                DALLog.d("statistics error," + error);
            }
        });
    }
}
