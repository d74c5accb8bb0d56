/*
 * Checks the member-transfer flow under Robolectric: the member list's rows, opening a member's
 * transfer screen, its password and balance alerts, and the updated balance once back on the list.
 * rows reads each row through the adapter rather than the laid-out list. nextAlert clears the
 * shadow's alert so each assertion sees a fresh one.
 */
package com.sk.activity.transfer;

import static org.junit.Assert.assertEquals;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cm88.R;
import com.sk.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TransferMemberActivityTest extends AppTestSupport {

    private static List<String> rows(TransferMemberActivity members) {
        ListView list = members.findViewById(android.R.id.list);
        // The adapter is set only once the member data arrives, so reading any earlier would find
        // no rows.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no convertView, each row is inflated afresh, and its text1 reads as "id -
            // balance".
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    private static String text(TransferActivity transfer, int id) {
        return ((TextView) transfer.findViewById(id)).getText().toString();
    }

    /** Types into a field as a keyboard does: key events through the field, which takes what its input type lets in. */
    private static void typeKeys(TransferActivity transfer, int id, String text) {
        EditText field = transfer.findViewById(id);
        // The field is cleared first because key events add at the cursor instead of replacing the
        // text.
        field.setText("");
        field.requestFocus();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    private static String nextAlert() {
        String message = alertMessage();
        // Resetting drops the alert just read, so the next alertMessage call cannot return it
        // again.
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void memberRowOpensTransferWhichMovesAmountAfterPasswordWithinBalance() {
        login();
        TransferMemberActivity members = start(TransferMemberActivity.class);
        assertEquals(List.of("U101 - 500.00", "U102 - 300.00"), rows(members));
        // Opened again, the screen shows the list it keeps.
        assertEquals(List.of("U101 - 500.00", "U102 - 300.00"), rows(start(TransferMemberActivity.class)));

        ListView list = members.findViewById(android.R.id.list);
        // Position 0 is the first row, the member at 500.00.
        list.performItemClick(null, 0, 0);
        TransferActivity transfer = openNext(TransferActivity.class);
        assertEquals("U101", text(transfer, R.id.txt_username));
        assertEquals("500.00", text(transfer, R.id.txt_balance));
        type(transfer, R.id.txt_amount, "200");
        typeKeys(transfer, R.id.txt_password, "1357");
        transfer.findViewById(R.id.btn_submit).performClick();
        assertEquals("Invalid password.", nextAlert());
        // The amount is more than the balance, so with the correct password the submit now reaches
        // the balance check.
        type(transfer, R.id.txt_amount, "1000.01");
        typeKeys(transfer, R.id.txt_password, "2468");
        transfer.findViewById(R.id.btn_submit).performClick();
        assertEquals("Insufficient balance", nextAlert());
        // Only the amount is retyped; the correct password from the last typeKeys call is still in
        // its field.
        type(transfer, R.id.txt_amount, "200");
        transfer.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowToast.showedToast("Transfer submitted."));

        transfer.onBackPressed();
        // The first member gained the 200 (500.00 + 200 = 700.00), and the other row is unchanged.
        assertEquals(List.of("U101 - 700.00", "U102 - 300.00"), rows(openNext(TransferMemberActivity.class)));
    }
}
