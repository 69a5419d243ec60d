// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.core.framework;

public final class UpdateSuspender {
    private UpdateSuspender() {
    }

    /**
     * Runs the update at once, holding the surface so that no two updates of it overlap.
     */
    public static void using(Object surface, Runnable update) {
        synchronized (surface) {
            update.run();
        }
    }
}
