/*
 * Shows a single fixed screen: after the base Activity setup, onCreate inflates its own layout
 * resource and does nothing else.
 */
package com.dradalio.gd.passenger.a0;

import android.app.Activity;
import android.os.Bundle;

import com.dradalio.gd.passenger.R;

public class A0Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_dradalio_gd_passenger_a0_activity_a0);
    }
}
