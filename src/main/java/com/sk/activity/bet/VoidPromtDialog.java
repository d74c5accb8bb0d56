/*
 * Password prompt shown before voiding a whole order. onOkClicked compares the entry with the
 * stored password and, on a match, calls performVoid on whichever of three result screens opened
 * it. A wrong or missing entry shows an error alert instead.
 */
package com.sk.activity.bet;

import android.app.Activity;
import android.content.Context;

import com.cm88.R;
import com.sk.activity.history.BetHistoryResultActivity;
import com.sk.activity.reprint.ReprintResultActivity;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ApplicationData;
import com.sk.widget.custom.PromptDialog;

public class VoidPromtDialog extends PromptDialog {
    Context context = null;

    public VoidPromtDialog(Context context, int titleResId, int messageResId) {
        super(context, titleResId, messageResId, R.string.text_password, true);

        this.context = context;
    }

    @Override
    public boolean onOkClicked(String input) {
        if (input != null && (ApplicationData.getInstance().getPassword().equals(input))) {
            // VoidResultActivity extends ReprintResultActivity, so it is caught by the second
            // branch; a context of any other type does nothing.
            if (context instanceof BetResultActivity) {
                ((BetResultActivity) context).performVoid();
            } else if (context instanceof ReprintResultActivity) {
                ((ReprintResultActivity) context).performVoid();
            } else if (context instanceof BetHistoryResultActivity) {
                ((BetHistoryResultActivity) context).performVoid();
            }
        } else {
            AlertDialogUtil.showAlertDialog((Activity) context, R.string.alert_dialog_title, R.string.error_invalid_password);
        }

        return false;

    }


}
