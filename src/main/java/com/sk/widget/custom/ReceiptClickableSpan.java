/*
 * Clickable text span that, on tap, opens a VoidSingleBetNumberPromtDialog built from the receipt
 * data and identifiers captured at construction.
 */
package com.sk.widget.custom;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.bet.VoidSingleBetNumberPromtDialog;
import com.sk.vo.ReceiptHolderVO;
import com.sk.vo.ReceiptVO;

public class ReceiptClickableSpan extends ClickableSpan {

    private ReceiptHolderVO.PositionReceiptHolderVO positionReceiptHolderVO;
    private ReceiptVO receiptVO;
    private String selectedUserName;
    private String orderId;

    /**
     * Stores the references as given with no validation, so a null holder only fails later, when a
     * click reads its cancel number.
     */
    public ReceiptClickableSpan(ReceiptHolderVO.PositionReceiptHolderVO positionReceiptHolderVO,
                                ReceiptVO receiptVO, String selectedUserName, String orderId) {
        super();
        this.positionReceiptHolderVO = positionReceiptHolderVO;
        this.receiptVO = receiptVO;
        this.selectedUserName = selectedUserName;
        this.orderId=orderId;

    }
    @Override
    public void onClick(View textView) {

        // The cast assumes the span sits in a TextView; the message is the
        // text_void_number_confirmation format string with the holder's cancel number filled in.
        new VoidSingleBetNumberPromtDialog((TextView) textView, R.string.label_void_number_dialog_title, String.format(textView.getContext().getResources().getString(R.string.text_void_number_confirmation), positionReceiptHolderVO.getCancelNumber()), positionReceiptHolderVO, receiptVO, selectedUserName,orderId).show();
    }
}
