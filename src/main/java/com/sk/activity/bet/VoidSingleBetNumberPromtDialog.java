/*
 * Password prompt shown before voiding one bet number of a receipt. It takes its dialog context
 * from the receipt TextView and keeps the receipt position, receipt data, user name and order id.
 * When the entry matches the stored password, onOkClicked passes them unchanged to
 * ResultActivity.performVoidSingleBetNumber; otherwise it shows an error alert.
 */
package com.sk.activity.bet;

import android.app.Activity;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.ResultActivity;
import com.sk.utils.AlertDialogUtil;
import com.sk.utils.ApplicationData;
import com.sk.vo.ReceiptHolderVO;
import com.sk.vo.ReceiptVO;
import com.sk.widget.custom.PromptDialog;

public class VoidSingleBetNumberPromtDialog extends PromptDialog {
    private TextView receiptTextView = null;
    private ReceiptHolderVO.PositionReceiptHolderVO positionReceiptHolderVO;
    private ReceiptVO receiptVO;
    private String selectedUserName;

    private String orderId;

    public VoidSingleBetNumberPromtDialog(TextView receiptTextView, int titleResId, String message,
                                          ReceiptHolderVO.PositionReceiptHolderVO positionReceiptHolderVO, ReceiptVO receiptVO,
                                          String selectedUserName, String orderId) {
        super(receiptTextView.getContext(), titleResId, message, R.string.text_password, true);


        this.receiptTextView = receiptTextView;
        this.positionReceiptHolderVO = positionReceiptHolderVO;
        this.receiptVO = receiptVO;
        this.selectedUserName = selectedUserName;
        this.orderId = orderId;

    }

    @Override
    public boolean onOkClicked(String input) {
        if (input != null && (ApplicationData.getInstance().getPassword().equals(input))) {
            // Only a ResultActivity context gets the call, and any other context does nothing; the
            // method returns true whatever the outcome.
            if (receiptTextView.getContext() instanceof ResultActivity) {
                ((ResultActivity) receiptTextView.getContext()).performVoidSingleBetNumber(receiptTextView, positionReceiptHolderVO,
                        receiptVO, selectedUserName, orderId);
            }
        } else {
            AlertDialogUtil.showAlertDialog((Activity) receiptTextView.getContext(), R.string.alert_dialog_title, R.string.error_invalid_password);
        }

        return true;
    }


}
