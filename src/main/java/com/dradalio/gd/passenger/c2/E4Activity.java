/*
 * Shows one static screen by running the base Activity setup and then setting its own layout in
 * onCreate.
 */
package com.dradalio.gd.passenger.c2;

import android.app.Activity;
import android.os.Bundle;

import com.dradalio.gd.passenger.R;

public class E4Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_dradalio_gd_passenger_c2_activity_e4);
    }
}
