/*
 * Shows a single fixed screen: after the base Activity setup, onCreate inflates its own layout
 * resource and does nothing else.
 */
package com.dradalio.gd.passenger.cb28;

import android.app.Activity;
import android.os.Bundle;

import com.dradalio.gd.passenger.R;

public class Cb28Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_dradalio_gd_passenger_cb28_activity_cb28);
    }
}
