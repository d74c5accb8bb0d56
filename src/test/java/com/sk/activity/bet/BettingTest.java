/*
 * Drives the bet screen as a user would: it presses keys through the keyboard's listener, then
 * checks the bet text StubServer recorded and the receipt shown afterwards. Other tests void a
 * page or a number, print, share, send by SMS, go back, move focus to the last line and use a "#"
 * buy format. Most tests start from placeBet, which logs in as agent1 and enters two lines. Each
 * test gets a new server, so its first order is read back as "1001".
 */
package com.sk.activity.bet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cm88.R;
import com.sk.AppTestSupport;
import com.sk.activity.MenuActivity;
import com.sk.utils.ApplicationData;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import phone.PhoneSmsManager;
import stubserver.Orders;
import stubserver.StubServer;

public class BettingTest extends AppTestSupport {

    // Key codes of the app's keyboards (res/xml/keyboard.xml, drawtypekeyboard.xml).
    private static final int B = 0, S = 1, A = 3, C = 5, BOX = 131, IBOX = 132, NEXT = 134, SUBMIT = 136,
            M = 151, T = 153;

    /** Clicks a main menu entry that opens the bet screen. */
    private BetActivity buy(MenuActivity menu, String title) {
        // openNext fails unless the menu entry started BetActivity.
        clickMenu(menu, title);
        return openNext(BetActivity.class);
    }

    /** Presses keys on whichever of the bet screen's keyboards is shown, as its KeyboardView would. */
    private static void press(BetActivity bet, int... codes) {
        for (int code : codes) {
            // The visible keyboard is looked up again for each key, because a key can switch
            // between the bet keyboard and the draw-type keyboard.
            KeyboardView view = bet.findViewById(R.id.keyboard_view);
            if (view.getVisibility() != View.VISIBLE) {
                view = bet.findViewById(R.id.draw_type_keyboard_view);
            }
            boolean onKeyboard = false;
            for (Keyboard.Key key : view.getKeyboard().getKeys()) {
                // A code that is not on the keyboard shown fails the test, so a test cannot send a
                // key the user could not press.
                onKeyboard |= key.codes[0] == code;
            }
            if (!onKeyboard) {
                fail("no key " + code + " on the keyboard shown");
            }
            // KeyboardView's getter for its listener is protected, so it is called by reflection.
            KeyboardView.OnKeyboardActionListener listener =
                    ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
            // Sends press, key and release in the order a real tap produces them.
            listener.onPress(code);
            listener.onKey(code, new int[] {code});
            listener.onRelease(code);
        }
    }

    private static void digits(BetActivity bet, String digits) {
        for (char digit : digits.toCharArray()) {
            // Digit key codes are 7 plus the digit, for example '4' gives 7 + 52 - 48 = 11.
            press(bet, 7 + digit - '0');
        }
    }

    private static String text(BetResultActivity result) {
        return ((TextView) result.findViewById(R.id.tw_receipt)).getText().toString();
    }

    /** Enters a password in the prompt shown and presses OK. */
    private static void answerPrompt(String password) {
        // The latest alert must be the password prompt, and its custom view must be the EditText.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** As agent1 for sub1 (draw format MTKBPWSH, bet format B-S-4A-A-C, box format "**"). */
    private BetResultActivity placeBet() {
        BetActivity bet = buy(login(), "Buy (MYR)");
        // The draw keys and the first line come before the boxed 1234 line; the second line, 123,
        // holds a single amount of 5.
        press(bet, NEXT, M, T, NEXT);
        digits(bet, "1234");
        press(bet, BOX, B);
        digits(bet, "1");
        press(bet, B, S);
        digits(bet, "2");
        press(bet, NEXT);
        digits(bet, "123");
        press(bet, A);
        digits(bet, "5");
        press(bet, SUBMIT);
        return openNext(BetResultActivity.class);
    }

    /**
     * The first three receipt lines: page, currency and order id; the member; then the bet date
     * and the next draw date. Both dates come from the server's today, so expected text does not
     * depend on the real calendar.
     */
    private String head(String user, int page, String id) {
        return "Page " + page + " MYR #" + id + "\n" + user + "\nBet " + stub.today + " Draw "
                + StubServer.nextDrawDate(stub.today) + "\n";
    }

    @Test
    public void betOnTheKeyboardsShowsTheStandInsReceipt() {
        BetResultActivity result = placeBet();

        Orders.Order order = stub.orders.get("1001");
        // The bet text as the server recorded it, one element per line: the "**" box format comes
        // before 1234 and the amounts are separated by "#".
        assertEquals(List.of("D", "#12", "**1234#1#2", "123#5"), order.betText);
        // Total 16 is each amount counted once per letter of the MT line: 2 × (1 + 2) + 2 × 5.
        assertEquals(head("sub1", 1, "1001") + "MT\nBOX 1234=B1 S2\n123=A5\nTotal 16\n", text(result));
        assertEquals("Bet Receipt", result.getTitle().toString());
    }

    @Test
    public void refusedBetShowsTheStandInsMessage() {
        BetActivity bet = buy(login(), "Buy (MYR)");
        // Submitting with no line filled is refused, and the alert shows the server's own message.
        press(bet, SUBMIT);

        assertEquals("No bet line", alertMessage());
    }

    @Test
    public void betForTheSubMemberChosenGoesOutAsPid() {
        BetActivity bet = buy(login(), "Buy (MYR)");
        ((Spinner) bet.findViewById(R.id.cbb_user)).setSelection(1);
        press(bet, NEXT, M, NEXT);
        digits(bet, "1234");
        press(bet, IBOX, C);
        digits(bet, "3");
        press(bet, SUBMIT);
        BetResultActivity result = openNext(BetResultActivity.class);

        Orders.Order order = stub.orders.get("1001");
        assertEquals("U102", order.userId);
        assertEquals("U100", order.placedBy);
        assertEquals(List.of("D", "#1", "**1234###3"), order.betText);
        // With one draw letter the total is the single amount: 1 × 3 = 3.
        assertEquals(head("sub2", 1, "1001") + "M\nIBOX 1234=C3\nTotal 3\n", text(result));
    }

    @Test
    public void voidOrderAfterPasswordTurnsReceiptRed() throws Exception {
        BetResultActivity result = placeBet();

        // Menu item 1 is Void; a wrong password gets the app's own invalid-password message.
        shadowOf(result).clickMenuItem(1);
        answerPrompt("wrong");
        assertEquals(result.getString(R.string.error_invalid_password), alertMessage());

        shadowOf(result).clickMenuItem(1);
        answerPrompt("2468");
        waitFor(() -> "Page voided.".equals(ShadowToast.getTextOfLatestToast()));
        TextView receipt = result.findViewById(R.id.tw_receipt);
        // After the page is voided, the receipt turns red, each line is marked VOID and the total
        // drops to 0.
        assertEquals(Color.RED, receipt.getCurrentTextColor());
        assertEquals("Page 1 MYR #1001 VOID\nsub1\nBet " + stub.today + " Draw " + StubServer.nextDrawDate(stub.today)
                + "\nMT\nBOX 1234=B1 S2 VOID\n123=A5 VOID\nTotal 0", receipt.getText().toString());
        // Printed now, the receipt is the voided one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ApplicationData.getInstance().setPrinterAddress(printer.getAddress());
        shadowOf(result).clickMenuItem(2);
        // The waiting dialog is captured at once; printing is done when it closes.
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        // Reads what the app wrote to the shadow Bluetooth socket of that device.
        String printed = new String(shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()))
                .getOutputStreamSink().readAllBytes());
        // The check is contains rather than equals, so printer output around the receipt text is
        // allowed.
        assertTrue(printed, printed.contains(receipt.getText().toString()));

        shadowOf(result).clickMenuItem(1);
        answerPrompt("2468");
        // A second void of the same order gets the server's refusal message.
        assertEquals("Order #1001 is already void", alertMessage());
    }

    @Test
    public void voidNumberByItsLinkRedrawsTheReceipt() {
        BetResultActivity result = placeBet();
        TextView receipt = result.findViewById(R.id.tw_receipt);
        Spanned text = (Spanned) receipt.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // One link per bet line number; the loop picks the one whose text is "123" and falls back
        // to the first link.
        assertEquals(2, links.length);
        ClickableSpan link = links[0];
        for (ClickableSpan each : links) {
            if (text.subSequence(text.getSpanStart(each), text.getSpanEnd(each)).toString().equals("123")) {
                link = each;
            }
        }

        // Tapping the number asks for confirmation with the number named in the prompt.
        link.onClick(receipt);
        assertEquals("Void number 123? Enter your password to confirm.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerPrompt("2468");
        waitFor(() -> "Number voided.".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(stub.orders.get("1001").lines.get(1).voided);
        // Voiding 123 removes its amount from the total: 16 - 2 × 5 = 6.
        assertEquals(head("sub1", 1, "1001") + "MT\nBOX 1234=B1 S2\n123=A5 VOID\nTotal 6\n", text(result));
        Spanned redrawn = (Spanned) receipt.getText();
        // The voided line loses its link, leaving only 1234, and the red span covers exactly that
        // voided line.
        assertEquals(1, redrawn.getSpans(0, redrawn.length(), ClickableSpan.class).length);
        ForegroundColorSpan red = redrawn.getSpans(0, redrawn.length(), ForegroundColorSpan.class)[0];
        assertEquals("123=A5 VOID", redrawn.subSequence(redrawn.getSpanStart(red), redrawn.getSpanEnd(red)).toString());
    }

    @Test
    public void shareSendsTheReceiptText() {
        BetResultActivity result = placeBet();
        // Menu item 3 is Share; the app starts a chooser that wraps the send intent.
        shadowOf(result).clickMenuItem(3);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(result), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @After
    public void phoneHasSms() {
        // noSms is static, so it is reset after each test to keep a failing-SMS test from
        // affecting the next one.
        PhoneSmsManager.noSms = false;
    }

    /** As mem3, whose data give it an SMS number. */
    private BetResultActivity betForMemberWithSmsNumber() {
        // mem3 logs in itself so that its own data, which include an SMS number, are used.
        submitLogin("mem3", "pass3");
        BetActivity bet = buy(openNext(MenuActivity.class), "Buy (MYR)");
        press(bet, NEXT, M, NEXT);
        digits(bet, "1234");
        press(bet, B);
        digits(bet, "1");
        press(bet, SUBMIT);
        return openNext(BetResultActivity.class);
    }

    @Test
    public void receiptGoesOutBySmsToTheNumberTheReplyNames() {
        BetResultActivity result = betForMemberWithSmsNumber();

        // The SMS goes out on its own after the bet, with no menu click.
        assertEquals("SMS sent.", alertMessage());
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("0123456789", sms.getDestinationAddress());
        // The multipart parts joined back together equal the full receipt text.
        assertEquals(text(result), String.join("", sms.getParts()));
        // The server records the number from a later request, so the test waits for it.
        waitFor(() -> "0123456789".equals(stub.orders.get("1001").smsNo));
    }

    @Test
    public void smsThatFailsShowsItsAlertAndIsNotReported() {
        PhoneSmsManager.noSms = true;
        betForMemberWithSmsNumber();

        assertEquals("Failed to send the SMS.", alertMessage());
        // When sending fails, the number is never reported and smsNo stays empty.
        assertEquals("", stub.orders.get("1001").smsNo);
    }

    @Test
    public void backOpensNewBetScreenAndMenuReturnsToMainMenu() {
        BetResultActivity result = placeBet();
        // Back opens a fresh bet screen whose lines are empty, rather than returning to the filled
        // one.
        result.onBackPressed();
        BetActivity again = openNext(BetActivity.class);
        assertEquals("Bet (MYR)", again.getTitle().toString());
        assertEquals("", ((TextView) again.findViewById(R.id.txt_entry3)).getText().toString());

        // A second result screen built from the same intent; its menu item 4 opens the main menu
        // and finishes it.
        BetResultActivity other = start(BetResultActivity.class, result.getIntent());
        shadowOf(other).clickMenuItem(4);
        openNext(MenuActivity.class);
        assertTrue(other.isFinishing());
    }

    @Test
    public void nextOnTheLastLineKeepsIt() {
        BetActivity bet = buy(login(), "Buy (MYR)");
        for (int i = 0; i < 50; i++) {
            press(bet, NEXT);
        }
        assertTrue(bet.findViewById(R.id.txt_entry50).hasFocus());
    }

    @Test
    public void hashBuyFormatOpensOnTheNinthAndBetsForThatDay() {
        // With the "#" buy format on the 9th, the first line becomes "#9" and the order's draw
        // date is today itself rather than the next draw.
        stub.userByName("agent1").buyFormat = "#";
        stub.today = LocalDate.of(2027, 1, 9);
        BetActivity bet = buy(login(), "Buy (MYR)");
        bet.findViewById(R.id.txt_entry2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        digits(bet, "1");
        press(bet, NEXT);
        digits(bet, "1234");
        press(bet, B);
        digits(bet, "1");
        press(bet, SUBMIT);
        openNext(BetResultActivity.class);

        Orders.Order order = stub.orders.get("1001");
        assertEquals(List.of("#9", "+1", "1234#1"), order.betText);
        assertEquals(stub.today, order.drawDate);
        assertEquals("M", order.drawTypes);
    }
}
