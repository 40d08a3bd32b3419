/*
 * Stand-in for the framework's server key table: the AOS log server's base URL. The system
 * property "aos.log.host" points it elsewhere (a run points it at the loopback stand-in server);
 * without it, the app's settings resource gives it.
 */
package com.autonavi.server.aos;

import com.autonavi.amap.app.AMapAppGlobal;
import com.dradalio.gd.passenger.R;

public class serverkey {
    public static String getHostAosLog() {
        return System.getProperty("aos.log.host",
                AMapAppGlobal.getApplication().getString(R.string.aos_log_host));
    }
}
