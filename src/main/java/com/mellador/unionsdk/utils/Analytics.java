package com.mellador.unionsdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Analytics events. No analytics server is configured, so each event is written through Logger
 * under the tag "Analytics": its name, its values and, when measured, its duration.
 */
public class Analytics {

    public static final String TAG = "Analytics";

    public static class TrackEvent {
        private final String name;
        private final Map<String, Object> values = new LinkedHashMap<>();
        private long duration = -1;

        public TrackEvent(String name) {
            this.name = name;
        }

        public TrackEvent put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public TrackEvent duration(long ms) {
            duration = ms;
            return this;
        }

        public TrackEvent build() {
            return this;
        }

        public void send() {
            Logger.log(TAG, name + " " + values + (duration >= 0 ? " " + duration + "ms" : ""));
        }
    }
}
