// Stand-in for the emulator screen, which is not rebuilt here: it only shows that it stands in for it.
package com.zenvidex.mame4droid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MAME4droid extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Emulator stand-in: the emulator would run the game here.");
        setContentView(text);
    }
}
