// Stands in for outside platform code (the studio's timing utilities).
package org.talend.commons.utils.time;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs at FINE level the time since begin(id) at each step and at the end. Calls for an id that
 * was not begun are ignored.
 */
public class TimeMeasure {

    private static final Logger LOG = Logger.getLogger(TimeMeasure.class.getName());

    /** id to {begin, last step} in nanoseconds. */
    private static final Map<String, long[]> TIMES = new HashMap<String, long[]>();

    public static synchronized void begin(String id) {
        long now = System.nanoTime();
        TIMES.put(id, new long[] { now, now });
    }

    public static synchronized void step(String id, String stepName) {
        long[] times = TIMES.get(id);
        if (times != null) {
            long now = System.nanoTime();
            LOG.log(Level.FINE, "{0}, {1}: {2} ms since the last step, {3} ms in all", //$NON-NLS-1$
                    new Object[] { id, stepName, (now - times[1]) / 1000000, (now - times[0]) / 1000000 });
            times[1] = now;
        }
    }

    public static synchronized void end(String id) {
        long[] times = TIMES.remove(id);
        if (times != null) {
            LOG.log(Level.FINE, "{0}: {1} ms", new Object[] { id, (System.nanoTime() - times[0]) / 1000000 }); //$NON-NLS-1$
        }
    }
}
