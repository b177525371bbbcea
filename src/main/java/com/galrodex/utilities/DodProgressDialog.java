/*
 * A title-less Dialog holding only a ProgressBar; back cannot dismiss it, so whoever shows it must
 * also dismiss it.
 */
package com.galrodex.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Modal dialog with a spinning progress bar, shown while a request runs.
 */
public class DodProgressDialog extends Dialog {
    public DodProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
