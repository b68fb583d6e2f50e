/*
 * Activity whose onCreate only calls the superclass, adding no views or logic.
 */
package com.vivo.safecenter.Settings;

import android.app.Activity;
import android.os.Bundle;

public class paysafe extends Activity {
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
