/*
 * Exercises the cash wallet under Robolectric: its menu, transfers and withdrawals that first
 * require setting a security PIN, the transaction history, and deposits with an attached slip
 * image. Each flow is driven through its screens, and the effect on the server side is then
 * checked by reading the stub's balance page through balances(). Forms that appear late are polled
 * with waitFor before typing. nextAlert clears each alert, so one validation message after another
 * can be asserted. Gallery is a content provider that answers the image chooser with a local file.
 */
package com.sk.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cm88.R;
import com.sk.AppTestSupport;
import com.sk.activity.TransferMenuActivity;
import com.sk.utils.connection.NetworkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.WalletEndpoints;

public class WalletTest extends AppTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These are the balances before any change: the own 1000.00, then U101 at 500.00 and U102 at
     * 300.00. Tests compare against this to show that a failed action moved nothing.
     */
    private static final String START_BALANCES = "1;1000.00;U101*500.00@@U102*300.00";

    /** Logs in, opens Cash Wallet from the main menu and the given entry there. */
    private <T extends Activity> T openWallet(String entry, Class<T> screen) {
        clickMenu(login(), "Cash Wallet");
        TransferMenuActivity wallet = openNext(TransferMenuActivity.class);
        clickMenu(wallet, entry);
        return openNext(screen);
    }

    /** The next alert's message; the alert is then forgotten, so the next call waits for a new one. */
    private static String nextAlert() {
        String message = alertMessage();
        ShadowAlertDialog.reset();
        return message;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // The lookup goes through the window's decor view, so it reaches any view in the window.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The stand-in's balances as its member list page gives them: the user's own, then each sub-member's. */
    private String balances() {
        // The page is read through the app's connection helper with an empty body, bypassing the
        // screens entirely.
        return NetworkManager.connect("https://" + stub.hostPort() + "/cm/mobile/transferMember.aspx", "");
    }

    /** The history rows as "title | date | amount colour | status". */
    private static List<String> historyRows(TrxHistoryActivity history) {
        ListView list = history.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView amount = row.findViewById(R.id.lbl_amount);
            // Any colour other than Color.RED is written as green, so a row only records whether
            // its amount was drawn red.
            rows.add(text(row, R.id.lbl_menu_title) + " | " + text(row, R.id.lbl_menu_detail) + " | " + amount.getText()
                    + (amount.getCurrentTextColor() == Color.RED ? " red" : " green") + " | " + text(row, R.id.lbl_status));
        }
        return rows;
    }

    /** Sets the security PIN on a screen showing the set-PIN form. */
    private static void setPin(Activity screen) {
        // The set-PIN form appears after the screen loads, so this waits for its field; the 1234
        // set here is the PIN the tests type later.
        waitFor(() -> screen.findViewById(R.id.txt_pin) != null);
        type(screen, R.id.txt_pin, "1234");
        type(screen, R.id.txt_confirm_pin, "1234");
        click(screen, R.id.btn_submit);
    }

    @Test
    public void walletMenuListsTransferWithdrawalAndHistory() {
        clickMenu(login(), "Cash Wallet");
        TransferMenuActivity wallet = openNext(TransferMenuActivity.class);

        assertEquals("Cash Wallet", wallet.getTitle().toString());
        assertEquals(List.of("Transfer", "Withdrawal", "Transaction History"), menuTitles(wallet));
    }

    @Test
    public void transferSetsPinFindsRecipientAndMovesAmount() {
        CashTransferActivity transfer = openWallet("Transfer", CashTransferActivity.class);
        setPin(transfer);
        // Once the PIN is set the transfer form replaces the PIN form, and its search button must
        // exist before typing.
        waitFor(() -> transfer.findViewById(R.id.btn_search) != null);
        type(transfer, R.id.txt_username, "sub1");
        click(transfer, R.id.btn_search);
        // txt_name exists only after a recipient search has succeeded.
        waitFor(() -> transfer.findViewById(R.id.txt_name) != null);
        assertEquals("Sub One", text(transfer, R.id.txt_name));

        type(transfer, R.id.txt_amount, "150");
        type(transfer, R.id.txt_security_pin, "1234");
        click(transfer, R.id.btn_submit);

        waitFor(() -> ShadowToast.showedToast("Transfer submitted."));
        // The 150 moves from the own balance to U101: 1000 − 150 = 850 and 500 + 150 = 650, while
        // U102 is unchanged.
        assertEquals("1;850.00;U101*650.00@@U102*300.00", balances());
    }

    @Test
    public void transferShowsAlertsForPinFieldsUnknownUserWrongPinAndTooLargeAmount() {
        CashTransferActivity transfer = openWallet("Transfer", CashTransferActivity.class);
        waitFor(() -> transfer.findViewById(R.id.txt_pin) != null);
        // Submitting the empty PIN form alerts first; typing 1234 against 4321 then alerts on the
        // mismatch.
        click(transfer, R.id.btn_submit);
        assertEquals("Please enter the new password.", nextAlert());
        type(transfer, R.id.txt_pin, "1234");
        type(transfer, R.id.txt_confirm_pin, "4321");
        click(transfer, R.id.btn_submit);
        assertEquals("The new password and the confirmation do not match.", nextAlert());

        setPin(transfer);
        waitFor(() -> transfer.findViewById(R.id.btn_search) != null);
        type(transfer, R.id.txt_username, "nobody");
        click(transfer, R.id.btn_search);
        assertEquals("User nobody not found", nextAlert());

        type(transfer, R.id.txt_username, "sub1");
        click(transfer, R.id.btn_search);
        waitFor(() -> transfer.findViewById(R.id.txt_name) != null);
        type(transfer, R.id.txt_amount, "100");
        // 9999 differs from the 1234 set above.
        type(transfer, R.id.txt_security_pin, "9999");
        click(transfer, R.id.btn_submit);
        assertEquals("Invalid security PIN", nextAlert());
        // 1000.01 is one cent above the own 1000.00, so with the right PIN the submit reaches the
        // balance check.
        type(transfer, R.id.txt_amount, "1000.01");
        type(transfer, R.id.txt_security_pin, "1234");
        click(transfer, R.id.btn_submit);
        assertEquals("Insufficient balance", nextAlert());
        // None of the failed attempts changed a balance.
        assertEquals(START_BALANCES, balances());
    }

    @Test
    public void withdrawalSetsPinThenReportsEachEmptyFieldAndSaves() {
        WithdrawalActivity withdrawal = openWallet("Withdrawal", WithdrawalActivity.class);
        setPin(withdrawal);
        waitFor(() -> withdrawal.findViewById(R.id.cbb_bank) != null);
        Spinner bank = withdrawal.findViewById(R.id.cbb_bank);
        // There are three bank entries; index 1 is chosen here and must still be selected after
        // the save.
        assertEquals(3, bank.getAdapter().getCount());
        bank.setSelection(1);

        String[][] fields = {{"Please enter the name.", "Ali"}, {"Please enter the bank account number.", "8001-99"},
                {"Please enter the amount.", "120"}, {"Please enter your security PIN.", "1234"}};
        int[] ids = {R.id.txt_name, R.id.txt_account_no, R.id.txt_amount, R.id.txt_security_pin};
        // Each submit reports the first field still empty, in the order of ids. Filling it lets
        // the next submit report the next field, so fields and ids must stay aligned.
        for (int i = 0; i < ids.length; i++) {
            click(withdrawal, R.id.btn_submit);
            assertEquals(fields[i][0], nextAlert());
            type(withdrawal, ids[i], fields[i][1]);
        }
        // With all four fields filled, this fifth submit saves.
        click(withdrawal, R.id.btn_submit);

        waitFor(() -> ShadowToast.showedToast("Withdrawal request submitted."));
        // After a save the amount field is cleared while the bank selection is kept.
        assertEquals("", text(withdrawal, R.id.txt_amount));
        assertEquals("CIMB Bank", bank.getSelectedItem().toString());
        // Withdrawing 120 leaves 1000 − 120 = 880 of the own balance, and the sub-members are
        // unchanged.
        assertEquals("1;880.00;U101*500.00@@U102*300.00", balances());
    }

    @Test
    public void historyListsThisUsersTransactionsOutgoingInRed() {
        TrxHistoryActivity history = openWallet("Transaction History", TrxHistoryActivity.class);

        // Rows come newest first; the outgoing transfer and the rejected withdrawal are negative
        // and red, and the incoming transfer is positive and green.
        assertEquals(List.of(
                "Transfer [sub2] | 2021-05-03 09:30:00 | -20.00 red | Success",
                "Withdrawal | 2021-05-02 18:00:00 | -100.00 red | Rejected",
                "Transfer | 2021-05-01 10:15:00 | 50.00 green | Success"), historyRows(history));
    }

    /** Stands in for the gallery that the image chooser opens: gives the slip file's path and content. */
    public static class Gallery extends ContentProvider {
        /**
         * This field is shared with the test, which sets it before the provider is registered;
         * query and openFile both read it.
         */
        static File slip;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query answers with one row holding the slip's path, whatever the URI or
            // selection. The projection must have exactly one column, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {slip.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only, and the caller reads the slip's bytes from this
            // descriptor.
            return ParcelFileDescriptor.open(slip, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining overrides do the minimum: creation succeeds, every URI reports a JPEG
         * type, and writes change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void depositWithSlipIsRecordedAndShowsInHistory() throws Exception {
        // The slip is created in the rule's temporary folder, which is removed after the test.
        Gallery.slip = folder.newFile("slip.jpg");
        try (FileOutputStream out = new FileOutputStream(Gallery.slip)) {
            // A small real JPEG is written first, so the file starts with valid image data ahead
            // of the padding.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // A phone photo's size: over 1 MiB, so the slip is compressed until it is smaller.
            out.write(new byte[1100 * 1024]);
        }
        // The provider is registered under the authority "gallery", which the URI handed back
        // below names.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        login();
        DepositActivity deposit = start(DepositActivity.class);
        Spinner bank = deposit.findViewById(R.id.cbb_bank);
        waitFor(() -> bank.getAdapter() != null);
        // Once the list arrives, the first bank is preselected.
        assertEquals("Maybank 5141-2345-6789", bank.getSelectedItem().toString());
        type(deposit, R.id.txt_amount, "250");
        click(deposit, R.id.btn_submit);
        assertEquals("Please attach the bank slip.", nextAlert());

        click(deposit, R.id.imageButton);
        // The image button starts a chooser for a result, and receiveResult below answers it with
        // the gallery item.
        Intent chooser = shadowOf(deposit).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(deposit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        // Handling the result must leave a non-empty tmp_slip.jpg in the temporary folder's root.
        assertTrue(new File(folder.getRoot(), "tmp_slip.jpg").length() > 0);
        click(deposit, R.id.btn_submit);
        assertEquals("Deposit request submitted.", nextAlert());

        List<String> rows = historyRows(start(TrxHistoryActivity.class));
        // The date must be the stub's today and the time any eight digits or colons, since it is
        // taken at submit; the row itself serves as the failure message.
        assertTrue(rows.get(0), rows.get(0).matches("Deposit \\| " + stub.today + " [0-9:]{8} \\| 250.00 green \\| Pending"));
    }

    @Test
    public void depositWithNoBankToChooseAsksForOne() {
        // Every data record whose first field is depositBank is removed, and then the wallet
        // endpoints are registered with the stub again after that change.
        stub.data.removeIf(record -> record[0].equals("depositBank"));
        WalletEndpoints.register(stub);
        login();
        DepositActivity deposit = start(DepositActivity.class);
        Spinner bank = deposit.findViewById(R.id.cbb_bank);
        // The adapter is still set even with no bank to choose, so a submit with an amount reaches
        // the bank check.
        waitFor(() -> bank.getAdapter() != null);
        type(deposit, R.id.txt_amount, "250");
        click(deposit, R.id.btn_submit);
        assertEquals("Please select a bank.", nextAlert());
    }
}
