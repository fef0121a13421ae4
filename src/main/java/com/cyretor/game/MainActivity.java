/*
 * Starts the Capacitor bridge activity with the LanmenexGiris plugin registered first, since the
 * bridge is built inside super.onCreate.
 */
package com.cyretor.game;

import android.os.Bundle;
import com.getcapacitor.BridgeActivity;
import com.lanmenex.giris.LanmenexGirisPlugin;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(LanmenexGirisPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
