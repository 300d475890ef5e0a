// Stand-in for a part of the customised picture picker (com.luck.picture.lib, not served).
// The "please wait" dialog: a spinner, not cancellable by a touch outside.
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class PictureDialog extends Dialog {
    public PictureDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }
}
