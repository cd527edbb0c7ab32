// Small replacement for the DialogSheet library: a dialog that shows the layout given to setView.
package com.marcoscg.popupsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DialogSheet extends Dialog {
    private View inflatedView;

    public DialogSheet(Context context) {
        super(context);
    }

    public DialogSheet setView(int layoutRes) {
        inflatedView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        setContentView(inflatedView);
        return this;
    }

    public View getInflatedView() {
        return inflatedView;
    }
}
