/*
 * One shared instance holds the process start as a wall-clock time, plus a script-run mark set
 * from outside.
 */
package unnamed;

import android.os.Process;
import android.os.SystemClock;

/**
 * App-wide timing marks on the wall clock.
 */
public class PerfClock {
    private static final PerfClock INSTANCE = new PerfClock();

    /**
     * Subtracts the process's age on the boot clock from the current time: now 10000, boot clock
     * 5000, process start 4200 gives 10000 − 800 = 9200.
     */
    private final long appStartTime =
            System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
    private volatile long scriptRunTime;

    public static PerfClock getInstance() {
        return INSTANCE;
    }

    /**
     * When this process started, in wall-clock milliseconds.
     */
    public long getAppStartTime() {
        return appStartTime;
    }

    public long getScriptRunTime() {
        return scriptRunTime;
    }

    /**
     * Set by the page host when the pages' scripts start to run.
     */
    public void setScriptRunTime(long time) {
        scriptRunTime = time;
    }
}
