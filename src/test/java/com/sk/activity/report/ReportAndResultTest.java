/*
 * Drives the report, winning, jackpot, draw-result, statistics, means and advance-result screens
 * under Robolectric against the stub server. Most tests call loginWithBets, which logs in and then
 * POSTs orders straight to the stub the way the app would. The test then opens a form from the
 * menu, fills it with pickDate and select, submits it, and compares the receipt text of the result
 * screen reached through openNext. The stub's today value is set before login because the order
 * dates and the next draw date on the result screens follow it.
 */
package com.sk.activity.report;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.AppTestSupport;
import com.sk.activity.hlJackpotWinning.HLJackpotWinningActivity;
import com.sk.activity.hlJackpotWinning.HLJackpotWinningResultActivity;
import com.sk.activity.means.MeansActivity;
import com.sk.activity.means.MeansResultActivity;
import com.sk.activity.result.AdvanceDrawResultActivity;
import com.sk.activity.result.DrawResult2Activity;
import com.sk.activity.result.DrawResultActivity;
import com.sk.activity.statistic.AccountStatisticResultActivity;
import com.sk.activity.statistic.BetStatisticActivity;
import com.sk.activity.statistic.BetStatisticResultActivity;
import com.sk.activity.winning.WinningActivity;
import com.sk.activity.winning.WinningResultActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportAndResultTest extends AppTestSupport {

    /** POSTs to the stand-in as the app does, with agent1's session; values encoded twice. */
    private String post(String path, String... pairs) throws IOException {
        // The token is read from the stub at call time, so each post carries whatever session the
        // stub holds for that user then.
        StringBuilder body = new StringBuilder("u=agent1&p=2468&tkn=" + stub.userByName("agent1").token);
        // pairs alternates names and values, so its length must be even; an odd length makes
        // pairs[i + 1] run past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(URLEncoder.encode(pairs[i + 1], UTF_8), UTF_8));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("https://" + stub.hostPort() + path).openConnection();
        // Enabling output turns the request into a POST, and the body is written before any
        // response is read.
        http.setDoOutput(true);
        http.getOutputStream().write(body.toString().getBytes(UTF_8));
        // Reading the response throws IOException on an error status, which fails the calling
        // test.
        return new String(http.getInputStream().readAllBytes(), UTF_8);
    }

    /**
     * Logs in on 2021-05-03 and bets for the draw of 2021-05-05, whose results are in stub-data.txt:
     * #1001 agent1 MYR on M and H: 1234 B2 S1 (M 1st), 5678 B1 (M consolation, H 1st); #1002 sub1 MYR on T
     * (code 2 in sub1's draw format): 4321 B1 (T special); #1003 agent1 SGD on M: 9999 B5, voided.
     */
    private MenuActivity loginWithBets() throws IOException {
        stub.today = LocalDate.of(2021, 5, 3);
        MenuActivity menu = login();
        post("/cm/mobile/bet", "pid", "U100", "crc", "MYR", "ct", "D5\n#18\n1234#2#1\n5678#1");
        post("/cm/mobile/bet", "pid", "U101", "crc", "MYR", "ct", "D5\n#2\n4321#1");
        post("/cm/mobile/bet", "pid", "U100", "crc", "SGD", "ct", "D5\n#1\n9999#5");
        // The void names the third order by number, so these posts must keep this order for the
        // ids 1001 to 1003 to line up.
        post("/cm/mobile/void", "pid", "U100", "oi", "1003");
        return menu;
    }

    /** Touches a date field and picks that day of May 2021 in its date picker. */
    private static void pickDate(Activity form, int field, int day) {
        // A touch-down at (1, 1) is sent instead of a click, and the cast below expects that touch
        // to have made a DatePickerDialog the latest dialog.
        form.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is the fifth month; only the day varies between
        // calls.
        picker.updateDate(2021, 4, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the picker to close keeps the next pickDate from taking this same dialog as
        // the latest one.
        waitFor(() -> !picker.isShowing());
    }

    private static void select(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
    }

    /** The text a result screen shows, once it is there. */
    private static String shown(Activity result) {
        TextView content = result.findViewById(R.id.tw_receipt);
        waitFor(() -> content.getText().length() > 0);
        return content.getText().toString();
    }

    @Test
    public void reportCountsOrdersPlacedInTheRangePerCurrencyVoidedApart() throws Exception {
        MenuActivity menu = loginWithBets();
        // Moving today on by one day puts this extra MYR order outside the range picked below, so
        // it must not appear in the totals.
        stub.today = LocalDate.of(2021, 5, 4);
        post("/cm/mobile/bet", "pid", "U100", "crc", "MYR", "ct", "D5\n#1\n1111#7");
        clickMenu(menu, "Report");
        ReportActivity form = openNext(ReportActivity.class);
        pickDate(form, R.id.txt_start_date, 1);
        pickDate(form, R.id.txt_end_date, 3);
        form.findViewById(R.id.btn_submit).performClick();

        // MYR orders 2, total 9: #1001 counts (2 + 1 + 1) on two draw types, which is 8, and #1002
        // adds 1. The voided SGD order's 5 goes on its own void line, so the plain SGD line stays
        // at zero.
        assertEquals("Report 2021-05-01 to 2021-05-03\nMYR: orders 2, total 9\nSGD: orders 0, total 0\nSGD void: orders 1, total 5",
                shown(openNext(ReportResultActivity.class)));
    }

    @Test
    public void winningShowsTheSubMembersWinningLinesOfTheDrawTypeInItsDrawFormat() throws Exception {
        clickMenu(loginWithBets(), "Winning");
        WinningActivity form = openNext(WinningActivity.class);
        // With user position 1 and draw type position 3, only #1002's special-prize line is
        // expected and none of agent1's wins.
        select(form, R.id.cbb_user, 1);
        select(form, R.id.cbb_drawType, 3);
        pickDate(form, R.id.txt_drawBetDate, 5);
        form.findViewById(R.id.btn_submit).performClick();

        assertEquals("Winning 2021-05-05 sub1\n#1002 MYR T 4321 Special B1", shown(openNext(WinningResultActivity.class)));
    }

    @Test
    public void hlJackpotWinningShowsTheLinesOnTheGrandDragonFirstPrize() throws Exception {
        clickMenu(loginWithBets(), "HL Jackpot Winning");
        HLJackpotWinningActivity form = openNext(HLJackpotWinningActivity.class);
        pickDate(form, R.id.txt_drawBetDate, 5);
        form.findViewById(R.id.btn_submit).performClick();

        // Only 5678 took first prize on H, so #1001's 1234 line on H is left out.
        assertEquals("HL Jackpot 2021-05-05 5678\n#1001 MYR H 5678 1st B1", shown(openNext(HLJackpotWinningResultActivity.class)));
    }

    @Test
    public void drawResultShowsTheCheckedDrawsOfTheNextDrawDateAndAlertsWithNoneChecked() {
        stub.today = LocalDate.of(2021, 5, 3);
        clickMenu(login(), "Result");
        DrawResultActivity form = openNext(DrawResultActivity.class);
        // Clicking every box must uncheck each one, since the submit then alerts that no draw type
        // is chosen; the boxes therefore start checked.
        for (int box : new int[] {R.id.chk_box_magnum, R.id.chk_box_pm, R.id.chk_box_toto, R.id.chk_box_s4,
                R.id.chk_box_l4, R.id.chk_box_st, R.id.chk_box_sc, R.id.chk_box_hl}) {
            form.findViewById(box).performClick();
        }
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.error_empty_drawType), alertMessage());

        form.findViewById(R.id.chk_box_magnum).performClick();
        form.findViewById(R.id.chk_box_hl).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Results 2021-05-05\nM\n1st 1234  2nd 4135  3rd 9064\n"
                + "Special 7464 1762 8938 3132 0238 7039 7007 9746 9431 7895\n"
                + "Consolation 5678 7794 6420 3218 4857 7619 1082 4975 0052 7091\nH\n1st 5678  2nd 0543  3rd 3053\n"
                + "Special 3316 3204 0646 8028 7880 5710 0007 6995 7703 4924\n"
                + "Consolation 7022 5296 7627 7567 1634 3139 2534 2605 1166 6138", shown(openNext(DrawResult2Activity.class)));
    }

    @Test
    public void accountStatisticsShowTheLoggedInAccountsOrdersTurnoverAndWins() throws Exception {
        clickMenu(loginWithBets(), "Account Statistics");

        // Turnover 8 is #1001's (2 + 1 + 1) on two draw types, and its three winning lines are
        // 1234 and 5678 on M plus 5678 on H. sub1's order is left out and the voided SGD order
        // counts only as void.
        assertEquals("agent1 Agent One\nMYR: orders 1, void 0, turnover 8, winning lines 3\n"
                + "SGD: orders 0, void 1, turnover 0, winning lines 0", shown(openNext(AccountStatisticResultActivity.class)));
    }

    @Test
    public void betStatisticsSumTheAmountsPerNumberOfTheDraw() throws Exception {
        loginWithBets();
        BetStatisticActivity form = start(BetStatisticActivity.class);
        select(form, R.id.cbb_currency, 1);
        select(form, R.id.cbb_drawType, 1);
        pickDate(form, R.id.txt_drawBetDate, 5);
        form.findViewById(R.id.btn_submit).performClick();

        assertEquals("Bets 2021-05-05 agent1\nM 1234 B2 S1\nM 5678 B1", shown(openNext(BetStatisticResultActivity.class)));
    }

    @Test
    public void meansFindsTheNumbersOfAMeaningAndAlertsOnAnEmptyText() {
        login();
        MeansActivity form = start(MeansActivity.class);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.error_empty_searchText), alertMessage());

        type(form, R.id.txt_means_search, " 龙 ");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("5678 dragon 龙\n7788 golden dragon 金龙", shown(openNext(MeansResultActivity.class)));
    }

    @Test
    public void advanceDrawResultOpensOnTheSecondPageWhosePageButtonsToast() {
        // This screen is started without logging in, and the pager must open on index 1, the
        // second page.
        AdvanceDrawResultActivity screen = start(AdvanceDrawResultActivity.class);
        ViewPager pager = screen.findViewById(R.id.vpg_panel);
        assertEquals(1, pager.getCurrentItem());

        // Every touchable in the pager's first child view is clicked, and both toasts must have
        // been shown.
        View page = pager.getChildAt(0);
        for (View button : page.getTouchables()) {
            button.performClick();
        }
        assertTrue(ShadowToast.showedToast("Far Left Button Clicked"));
        assertTrue(ShadowToast.showedToast("Far Right Elephant Button Clicked"));
    }

    @Test
    public void shareAndMenuFromAResultScreen() {
        clickMenu(login(), "Account Statistics");
        AccountStatisticResultActivity result = openNext(AccountStatisticResultActivity.class);
        String text = shown(result);

        // Menu items are clicked by id: item 2 shares the receipt through a chooser, and item 3
        // goes back to the menu.
        shadowOf(result).clickMenuItem(2);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT, and that intent's text
        // must equal the receipt shown.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(result).clickMenuItem(3);
        assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Going back to the menu also finishes this result screen.
        assertTrue(result.isFinishing());
    }
}
