// Stand-in for the analytics library: builds an event with its int values and sends it, which
// here logs the event's name and values under the tag "Analytics".
package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PnCyy {
    private static final PnCyy instance = new PnCyy();

    public static PnCyy rgDjg() {
        return instance;
    }

    public Event ncKXF(String name) {
        return new Event(name);
    }

    public static class Event {
        private final String name;
        private final Map<String, Integer> values = new LinkedHashMap<>();

        Event(String name) {
            this.name = name;
        }

        public Event rgDjg(String key, int value) {
            values.put(key, value);
            return this;
        }

        public void rgDjg() {
            Log.i("Analytics", name + " " + values);
        }
    }
}
