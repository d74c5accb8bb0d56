/*
 * Tests the history screens against StubServer: bet history search and paging, SMS search, contact
 * picking, void history, reprint, void search and the bet detail list. Most tests create orders by
 * posting straight to the server with the logged-in user's token rather than using the bet screen,
 * then drive the search forms and result screens as a user would. Result screens fill their
 * receipts and page labels later, so label and receipt wait through waitFor before reading. The
 * Contacts provider gives the contact picker a fixed set of phone rows.
 */
package com.sk.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cm88.R;
import com.sk.AppTestSupport;
import com.sk.activity.MenuActivity;
import com.sk.activity.bet.BetActivity;
import com.sk.activity.bet.VoidActivity;
import com.sk.activity.bet.VoidResultActivity;
import com.sk.activity.reprint.OrderSummaryListActivity;
import com.sk.activity.reprint.PageSummaryListActivity;
import com.sk.activity.reprint.ReprintActivity;
import com.sk.activity.reprint.ReprintResultActivity;
import com.sk.activity.voidhistory.VoidHistoryActivity;
import com.sk.activity.voidhistory.VoidHistoryResultActivity;
import com.sk.vo.OptionVO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class HistoryTest extends AppTestSupport {

    /**
     * UTF-8 form encoding, the same scheme the app's urlEncode uses.
     */
    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** Setup: a POST to the stand-in as the app makes it, in agent1's session (after login()). */
    private String post(String path, String... keysAndValues) throws IOException {
        // Uses the same user and password that login() submits, so the token belongs to that
        // session.
        return postAs("agent1", "2468", path, keysAndValues);
    }

    /** Setup: a POST to the stand-in as the app makes it, in a logged-in user's session. */
    private String postAs(String user, String password, String path, String... keysAndValues) throws IOException {
        // The token is read from the server's user record when the post is made, so a test that
        // changes it also changes these posts.
        StringBuilder body = new StringBuilder("u=" + user + "&p=" + password + "&tkn=" + stub.userByName(user).token);
        // Arguments come in key and value pairs; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Only values are encoded; keys go into the body as given.
            body.append('&').append(keysAndValues[i]).append('=').append(enc(keysAndValues[i + 1]));
        }
        HttpURLConnection http = (HttpURLConnection) URI.create("https://" + stub.hostPort() + path).toURL().openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; the reply body is returned as text for the
        // caller to check.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Places a bet for a member (the bet text is encoded twice, as the app does). */
    private void bet(String pid, String currency, String text) throws IOException {
        // The text is encoded here and again in post, which gives the double encoding; a reply
        // starting with "1;" means the bet was accepted.
        assertTrue(post("/cm/mobile/bet", "pid", pid, "crc", currency, "ct", enc(text)).startsWith("1;"));
    }

    private static BetHistoryActivity openBetHistory(MenuActivity menu) {
        clickMenu(menu, "Bet History");
        return openNext(BetHistoryActivity.class);
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
    }

    /** Touches a date field and sets the day on the picker it opens. */
    private static void pickDate(Activity screen, int field, LocalDate day) {
        // A touch-down on the date field opens its picker dialog.
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months run from 0, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main thread's queue so the picked date reaches the field before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(Activity result) {
        // The page label is shown only once a receipt has loaded, so the wait comes before reading
        // it.
        waitFor(() -> result.findViewById(R.id.lbl_page).getVisibility() == View.VISIBLE);
        return ((TextView) result.findViewById(R.id.lbl_page)).getText().toString().trim();
    }

    /**
     * Clicks a menu item. Ids: bet history result Previous 1, Next 2, Rebuy 4, Void 5, Share 7, Menu 8;
     * void history result Previous 0, Next 1; reprint and void result Void 3, Rebuy 4.
     */
    private static void click(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
    }

    @Test
    public void betHistoryPagesThroughTheReceiptsFound() throws IOException {
        MenuActivity menu = login();
        // Seven MYR orders for U101 with numbers 1111 to 1117; the SGD order and the U102 order
        // are left out by the filters below.
        for (int i = 1; i <= 7; i++) {
            bet("U101", "MYR", "D\n#1\n" + (1110 + i) + "#1");
        }
        bet("U101", "SGD", "D\n#1\n2222#1");
        bet("U102", "MYR", "D\n#1\n3333#1");
        BetHistoryActivity history = openBetHistory(menu);
        // The user and currency choices narrow the search to U101's MYR orders, which gives the 7
        // pages asserted below.
        select(history, R.id.cbb_user, 1);
        select(history, R.id.cbb_currency, 1);
        // The bets were placed on the server's today, so they fall on its next draw date.
        pickDate(history, R.id.txt_drawBetDate, StubServer.nextDrawDate(stub.today));
        // "9" matches none of 1111 to 1117, so this search finds nothing.
        type(history, R.id.txt_search, "9");
        history.findViewById(R.id.btn_page).performClick();
        assertEquals("No record found", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(history, R.id.txt_search, "");
        history.findViewById(R.id.btn_page).performClick();
        BetHistoryResultActivity result = openNext(BetHistoryResultActivity.class);
        assertEquals("1 / 7", label(result));
        // Two Next presses move from page 1 to page 3.
        click(result, 2);
        click(result, 2);
        assertEquals("3 / 7", label(result));
        click(result, 2);
        assertEquals("4 / 7", label(result));
        click(result, 2);
        click(result, 2);
        click(result, 2);
        assertEquals("7 / 7", label(result));
        // Next on the last page alerts and stays on 7.
        click(result, 2);
        assertEquals("No more records", alertMessage());
        assertEquals("7 / 7", label(result));
        // Previous from 7 gives 6.
        click(result, 1);
        assertEquals("6 / 7", label(result));
    }

    @Test
    public void aRefusedPreviousPageLeavesTheReceiptShownAndPagingGoesOn() throws IOException {
        MenuActivity menu = login();
        for (int i = 1; i <= 5; i++) {
            bet("U101", "MYR", "D\n#1\n" + (1110 + i) + "#1");
        }
        BetHistoryActivity history = openBetHistory(menu);
        select(history, R.id.cbb_user, 1);
        // Searches by bet date, with the date left at its default.
        history.findViewById(R.id.rd_bet_date).performClick();
        history.findViewById(R.id.btn_page).performClick();
        BetHistoryResultActivity result = openNext(BetHistoryResultActivity.class);
        click(result, 2);
        click(result, 2);
        click(result, 2);
        assertEquals("4 / 5", label(result));

        StubServer.User agent = stub.userByName("agent1");
        String token = agent.token;
        // An invalid token makes the next page request fail with the session message.
        agent.token = "expired";
        click(result, 1);
        assertEquals("Invalid session, please log in again", alertMessage());
        // The refused request leaves the page label and the receipt as they were.
        assertEquals("4 / 5", label(result));
        // Rebuy still works from the receipt shown; page 4 of 5 is order 1112, which means pages
        // run newest first: 1115, 1114, 1113, 1112.
        click(result, 4);
        assertEquals("D #1 1112#1", entries(openNext(BetActivity.class)));

        // With the token restored, paging resumes from 4: Next gives 5, then two Previous presses
        // give 3.
        agent.token = token;
        click(result, 2);
        assertEquals("5 / 5", label(result));
        click(result, 1);
        click(result, 1);
        assertEquals("3 / 5", label(result));
    }

    /** The receipt the pager shows, on a page of one receipt. */
    private static TextView receipt(Activity result) {
        ViewPager pager = result.findViewById(R.id.vpg_panel);
        // The array lets the lambda hand back the view it found.
        TextView[] shown = new TextView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TextView text = pager.getChildAt(i).findViewById(R.id.textView_content);
                // The pager may hold more than one page view; views still showing the loading text
                // are skipped, and the last loaded one is kept.
                if (!text.getText().toString().equals(result.getString(R.string.label_loading))) {
                    shown[0] = text;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static void answerPrompt(String password) {
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void tapNumber(TextView receipt, String number) {
        Spanned text = (Spanned) receipt.getText();
        // Clicks every link whose text is that number; a number with no link does nothing.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(number)) {
                link.onClick(receipt);
            }
        }
    }

    private static String entries(BetActivity bet) {
        String lines = "";
        // Joins the first five bet line fields with spaces to compare them as one string.
        for (int id : new int[] {R.id.txt_entry1, R.id.txt_entry2, R.id.txt_entry3, R.id.txt_entry4, R.id.txt_entry5}) {
            lines += " " + ((TextView) bet.findViewById(id)).getText();
        }
        return lines.trim();
    }

    @Test
    public void historyReceiptVoidsANumberAndTheOrderRebuysSharesAndGoesToTheMenu() throws IOException {
        MenuActivity menu = login();
        // One order with two lines, so voiding 5678 marks lines.get(1).
        bet("U101", "MYR", "D\n#12\n1234#1\n5678#2");
        BetHistoryActivity history = openBetHistory(menu);
        select(history, R.id.cbb_user, 1);
        history.findViewById(R.id.rd_bet_date).performClick();
        history.findViewById(R.id.btn_page).performClick();
        BetHistoryResultActivity result = openNext(BetHistoryResultActivity.class);
        TextView receipt = receipt(result);

        tapNumber(receipt, "5678");
        answerPrompt("2468");
        waitFor(() -> "Number voided.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.orders.get("1001").lines.get(1).voided);
        assertTrue(receipt.getText().toString().contains("\n5678=B2 VOID\n"));
        // A second number voided on the redrawn receipt is in what is shared.
        tapNumber(receipt, "1234");
        answerPrompt("2468");
        // The second void redraws the receipt again, so the test waits for its line to change.
        waitFor(() -> receipt.getText().toString().contains("\n1234=B1 VOID\n"));
        // Item 7 is Share; the shared text includes both voided numbers.
        click(result, 7);
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(receipt.getText().toString(), shared.getStringExtra(Intent.EXTRA_TEXT));

        // Item 5 voids the whole page after the number voids.
        click(result, 5);
        answerPrompt("2468");
        waitFor(() -> "Page voided.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.orders.get("1001").voided);
        // The voided page turns the receipt text red.
        assertEquals(Color.RED, receipt.getCurrentTextColor());
        assertTrue(receipt.getText().toString().startsWith("Page 1 MYR #1001 VOID\n"));

        // Sharing after the page void sends the redrawn text.
        click(result, 7);
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(receipt.getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));

        // Item 4 is Rebuy: it selects the order's member, U101, and fills the lines as first
        // placed, without the VOID marks.
        click(result, 4);
        BetActivity rebuy = openNext(BetActivity.class);
        assertEquals("Bet (MYR)", rebuy.getTitle().toString());
        assertEquals("U101", ((OptionVO) ((Spinner) rebuy.findViewById(R.id.cbb_user)).getSelectedItem()).getValue());
        assertEquals("D #12 1234#1 5678#2", entries(rebuy));
        // Turned, the bet screen is made again from the same intent and shows the same lines.
        assertEquals("D #12 1234#1 5678#2", entries(Robolectric.buildActivity(BetActivity.class, rebuy.getIntent()).setup().recreate().get()));

        // Item 8 opens the main menu and finishes the result screen.
        click(result, 8);
        openNext(MenuActivity.class);
        assertTrue(result.isFinishing());
    }

    @Test
    public void smsSearchPagesThroughTheReceiptsSentToThatNumber() throws IOException {
        submitLogin("mem3", "pass3");
        MenuActivity menu = openNext(MenuActivity.class);
        for (int i = 1; i <= 5; i++) {
            // An empty pid means mem3 bets for itself; the orders are 1001 to 1005, one per pass
            // of the loop.
            assertTrue(postAs("mem3", "pass3", "/cm/mobile/bet", "pid", "", "crc", "MYR", "ct", enc("D\n#1\n" + (1110 + i) + "#1")).startsWith("1;"));
            if (i != 3) {
                // Every order except 1003 gets the number, so the SMS search finds 4.
                assertTrue(postAs("mem3", "pass3", "/cm/mobile/sms", "oi", String.valueOf(1000 + i), "so", "0123456789").startsWith("1;"));
            }
        }
        BetHistoryActivity history = openBetHistory(menu);
        history.findViewById(R.id.rd_bet_date).performClick();
        // Searching with an empty number is refused before any request.
        history.findViewById(R.id.btn_sms).performClick();
        assertEquals("Please enter the SMS number.", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(history, R.id.txt_search, "0123456789");
        history.findViewById(R.id.btn_sms).performClick();
        BetHistoryResultActivity result = openNext(BetHistoryResultActivity.class);
        assertEquals("1 / 4", label(result));
        click(result, 2);
        click(result, 2);
        click(result, 2);
        assertEquals("4 / 4", label(result));
        // The last page is the oldest order, 1001, since pages run 1005, 1004, 1002, 1001.
        assertTrue(receipt(result).getText().toString().startsWith("Page 1 MYR #1001\n"));
    }

    /** The phone's contacts: contact 7 has a home (type 1) and a mobile (type 2) number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /** Phone rows by the selection's contact id and type. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the NUMBER column, so only the number is read from each row.
            MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : new String[][] {{"7", "1", "031234567"}, {"7", "2", "0129876543"}}) {
                // The first selection argument is matched against the contact id and the second
                // against the phone type, so a query must pass them in that order; a contact
                // without that type gets an empty cursor.
                if (row[0].equals(args[0]) && row[1].equals(args[1])) {
                    phones.addRow(new Object[] {row[2]});
                }
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactButtonPutsThePickedContactsMobileNumberInTheSearchField() {
        // Registered under the contacts authority, so the app's phone query for the picked contact
        // reaches this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        BetHistoryActivity history = openBetHistory(login());
        history.findViewById(R.id.imgBtnSms).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        // The picked contact is 7; the field gets its mobile number (type 2) and not its home
        // number.
        shadowOf(history).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("0129876543", ((EditText) history.findViewById(R.id.txt_search)).getText().toString());
    }

    @Test
    public void voidHistoryPagesThroughTheVoidedOrders() throws IOException {
        login();
        for (int i = 1; i <= 5; i++) {
            // Five orders for U102, 1001 to 1005; four are voided and 1003 is left out, so 4 pages
            // are expected.
            bet("U102", "MYR", "D\n#1\n" + (1110 + i) + "#1");
        }
        for (String id : new String[] {"1001", "1002", "1004", "1005"}) {
            assertTrue(post("/cm/mobile/void", "pid", "U102", "oi", id).startsWith("1;"));
        }
        VoidHistoryActivity form = start(VoidHistoryActivity.class);
        // Position 2 of the user spinner is U102, shown as sub2 on receipts.
        select(form, R.id.cbb_user, 2);
        form.findViewById(R.id.rd_bet_date).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        VoidHistoryResultActivity result = openNext(VoidHistoryResultActivity.class);
        assertEquals("1 / 4", label(result));
        // Receipts in void history are drawn in red.
        assertEquals(Color.RED, receipt(result).getCurrentTextColor());
        click(result, 1);
        click(result, 1);
        click(result, 1);
        assertEquals("4 / 4", label(result));
        stub.userByName("agent1").token = "expired";
        // Previous (item 0) with an expired token is refused and page 4 stays shown, which is
        // 1001, the oldest of the four.
        click(result, 0);
        assertEquals("Invalid session, please log in again", alertMessage());
        assertEquals("4 / 4", label(result));
        assertTrue(receipt(result).getText().toString().startsWith("Page 1 MYR #1001 VOID\n"));
    }

    private static void reprintSearch(ReprintActivity form, int user, String page, String number) {
        select(form, R.id.cbb_user, user);
        form.findViewById(R.id.rd_bet_date).performClick();
        type(form, R.id.txt_page, page);
        type(form, R.id.txt_number, number);
        form.findViewById(R.id.btn_submit).performClick();
    }

    private static String text(Activity result) {
        return ((TextView) result.findViewById(R.id.tw_receipt)).getText().toString();
    }

    @Test
    public void reprintFindsAPageAndVoidsIt() throws IOException {
        login();
        bet("U101", "MYR", "D\n#1\n1234#1");
        bet("U102", "MYR", "D\n#1\n1234#2");
        ReprintActivity form = start(ReprintActivity.class);
        assertEquals("Reprint", form.getTitle().toString());
        // Page 1 for sub2 matches a single order, so the receipt opens directly without a list.
        reprintSearch(form, 2, "1", "");
        ReprintResultActivity result = openNext(ReprintResultActivity.class);
        assertEquals("Reprint", result.getTitle().toString());
        assertTrue(text(result).startsWith("Page 1 MYR #1002\nsub2\n"));

        // Item 3 voids the page and redraws it as void in red.
        click(result, 3);
        answerPrompt("2468");
        waitFor(() -> "Page voided.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.orders.get("1002").voided);
        assertTrue(text(result).startsWith("Page 1 MYR #1002 VOID\n"));
        assertEquals(Color.RED, ((TextView) result.findViewById(R.id.tw_receipt)).getCurrentTextColor());
    }

    @Test
    public void reprintListsSeveralPagesOrTheOrdersWithANumber() throws IOException {
        login();
        bet("U101", "MYR", "D\n#1\n1234#1");
        bet("U102", "MYR", "D\n#1\n5678#2");
        bet("U102", "MYR", "D\n#1\n1234#3");
        ReprintActivity form = start(ReprintActivity.class);
        // With position 0 and page 1, two orders match, one for each member, so a page list opens
        // instead; row 1 is order 1001.
        reprintSearch(form, 0, "1", "");
        PageSummaryListActivity pages = openNext(PageSummaryListActivity.class);
        ListView list = pages.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(text(openNext(ReprintResultActivity.class)).startsWith("Page 1 MYR #1001\nsub1\n"));

        // Number 1234 for sub2 matches only order 1003, its page 2, so the order list has one row.
        reprintSearch(form, 2, "", "1234");
        OrderSummaryListActivity orders = openNext(OrderSummaryListActivity.class);
        list = orders.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(text(openNext(ReprintResultActivity.class)).startsWith("Page 2 MYR #1003\nsub2\n"));
    }

    @Test
    public void voidSearchUsesItsOwnFormAndItsReceiptVoidsAndRebuys() throws IOException {
        // Today moves back three days, and the same day is then picked as the bet date.
        stub.today = stub.today.minusDays(3);
        login();
        bet("U101", "MYR", "D\n#1\n1234#1");
        bet("U102", "MYR", "D\n#1\n5678#2");
        bet("U102", "MYR", "D\n#13\n9999#3");
        VoidActivity form = start(VoidActivity.class);
        assertEquals("Void Bet", form.getTitle().toString());
        select(form, R.id.cbb_user, 2);
        pickDate(form, R.id.txt_drawBetDate, stub.today);
        // Page 2 for sub2 is order 1003, the "#13" bet.
        type(form, R.id.txt_page, "2");
        form.findViewById(R.id.btn_submit).performClick();
        VoidResultActivity result = openNext(VoidResultActivity.class);
        assertEquals("Void Bet", result.getTitle().toString());
        assertTrue(text(result).startsWith("Page 2 MYR #1003\nsub2\n"));

        // Item 3 voids, item 2 shares and item 4 rebuys on this result screen.
        click(result, 3);
        answerPrompt("2468");
        waitFor(() -> "Page voided.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.orders.get("1003").voided);
        click(result, 2);
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(result), shared.getStringExtra(Intent.EXTRA_TEXT));

        click(result, 4);
        BetActivity rebuy = openNext(BetActivity.class);
        assertEquals("U102", ((OptionVO) ((Spinner) rebuy.findViewById(R.id.cbb_user)).getSelectedItem()).getValue());
        assertEquals("D #13 9999#3", entries(rebuy));
    }

    @Test
    public void betDetailRowOpensTheDetailTheStandInGives() throws IOException {
        login();
        bet("U101", "MYR", "D\n#1\n1234#1");
        bet("U101", "MYR", "D\n#1\n5678#2");
        // Rows in displayResult are separated by "@@", each with an order id and its text split by
        // "*"; the list shows one row per entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BetHistoryBetDetailResultActivity.class)
                .putExtra("displayResult", "1001*#1001 sub1 1234@@1002*#1002 sub1 5678")
                .putExtra("selectedUsername", "U101").putExtra("currency", "MYR");
        BetHistoryBetDetailResultActivity details = start(BetHistoryBetDetailResultActivity.class, intent);
        ListView list = details.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 opens order 1002 on its own, so the label reads 1 / 1.
        list.performItemClick(null, 1, 1);

        BetHistoryResultActivity result = openNext(BetHistoryResultActivity.class);
        assertEquals("1 / 1", label(result));
        assertTrue(receipt(result).getText().toString().startsWith("Page 2 MYR #1002\nsub1\n"));
    }
}
