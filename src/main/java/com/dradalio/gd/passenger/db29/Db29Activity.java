/*
 * Shows a single fixed screen: after the base Activity setup, onCreate inflates its own layout
 * resource and does nothing else.
 */
package com.dradalio.gd.passenger.db29;

import android.app.Activity;
import android.os.Bundle;

import com.dradalio.gd.passenger.R;

public class Db29Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_dradalio_gd_passenger_db29_activity_db29);
    }
}
