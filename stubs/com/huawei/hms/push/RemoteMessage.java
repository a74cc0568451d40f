/*
 * Stand-in for HMS Push's RemoteMessage (not served here): the data payload and send time of a push.
 */
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final long sentTime;

    public RemoteMessage(Map<String, String> data, long sentTime) {
        this.data = new HashMap<>(data);
        this.sentTime = sentTime;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }
}
