/*
 * Shows a single fixed screen: onCreate runs the base Activity setup, then inflates this class's
 * own layout resource.
 */
package com.dradalio.gd.passenger.ab26;

import android.app.Activity;
import android.os.Bundle;

import com.dradalio.gd.passenger.R;

public class Bb27Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_dradalio_gd_passenger_ab26_activity_bb27);
    }
}
