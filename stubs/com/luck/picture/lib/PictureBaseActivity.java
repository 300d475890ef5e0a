// Stand-in for the customised picture picker's base screen (com.luck.picture.lib, not served):
// applies the theme passed by the picker, keeps mContext and shows the "please wait" dialog.
package com.luck.picture.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.dialog.PictureDialog;

public class PictureBaseActivity extends AppCompatActivity {
    protected Context mContext;
    private PictureDialog pleaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureSelectionModel.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** Shows the dialog; onCancel runs when the user cancels it with back. */
    protected void showPleaseDialog(Runnable onCancel) {
        if (isFinishing()) return;
        dismissDialog();
        pleaseDialog = new PictureDialog(this);
        pleaseDialog.setOnCancelListener(d -> onCancel.run());
        pleaseDialog.show();
    }

    protected void dismissDialog() {
        if (pleaseDialog != null && pleaseDialog.isShowing()) {
            pleaseDialog.dismiss();
        }
    }

    /** A white label for the screens built in code. */
    protected TextView text(String s) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        return t;
    }
}
