/*
 * Robolectric tests of the profile and settings screens, each checked against the stub server's
 * stored user data or the app's preferences. Password change and bet customizing first reject bad
 * input with an alert, then save, wait for the success toast and confirm the change on the stub.
 * Member lists get their adapter later, so openMembers polls for the expected row count before
 * rows are read or tapped. The QR code screen is checked by decoding its image with ZXing. The
 * user-setting test counts clickable spans in a bet receipt before and after turning the option
 * off.
 */
package com.sk.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.AppTestSupport;
import com.sk.activity.account.AccountManagementActivity;
import com.sk.activity.bet.BetResultActivity;
import com.sk.activity.model.MemberStatus;
import com.sk.activity.model.ProfileSetting;
import com.sk.vo.OptionVO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer.User;

public class ProfileTest extends AppTestSupport {

    /**
     * Fills the three password fields in screen order and presses submit; the test calls it once
     * per attempt on the same screen.
     */
    private static void submitPasswords(ChangePasswordActivity screen, String current, String newPassword, String confirm) {
        type(screen, R.id.txt_current_password, current);
        type(screen, R.id.txt_new_password, newPassword);
        type(screen, R.id.txt_confirm_password, confirm);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheNextLoginNeedsTheNewOne() {
        clickMenu(login(), "Change Password");
        ChangePasswordActivity screen = openNext(ChangePasswordActivity.class);
        // Each of the first three attempts breaks one rule, a wrong current password, an empty new
        // one or a mismatched confirmation, and each must show its own alert.
        submitPasswords(screen, "wrong", "new1", "new1");
        assertEquals("Invalid password.", alertMessage());
        submitPasswords(screen, "2468", "", "");
        assertEquals("Please enter the new password.", alertMessage());
        submitPasswords(screen, "2468", "new1", "new2");
        assertEquals("The new password and the confirmation do not match.", alertMessage());

        submitPasswords(screen, "2468", "new1", "new1");
        waitFor(() -> "Password changed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new1", stub.userByName("agent1").password);
        // Logging in with the old password now fails with the ordinary wrong-password message, and
        // only the new one reaches the menu.
        submitLogin("agent1", "2468");
        assertEquals("Invalid username or password", alertMessage());
        submitLogin("agent1", "new1");
        openNext(MenuActivity.class);
    }

    @Test
    public void qrCodeShowsTheUrlAndImageAndCopiesTheUrl() throws Exception {
        clickMenu(login(), "QR Code");
        QrCodeActivity screen = openNext(QrCodeActivity.class);
        TextView url = screen.findViewById(R.id.lblQrCodeUrl);
        // The expected link is the stub's host and port with ref=U100, so the check depends on the
        // stub's user data.
        String expected = "https://" + stub.hostPort() + "/register?ref=U100";
        waitFor(() -> url.getText().toString().equals(expected));
        // The shown bitmap's pixels are fed to ZXing's QR reader, so the test proves the image
        // itself encodes the exact URL, not just that some image is present.
        Bitmap image = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        LuminanceSource shown = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals(expected, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(shown))).getText());

        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Returns the same screen once its list has an adapter with exactly count rows, so callers can
     * chain it straight after openNext.
     */
    private static MemberActivity openMembers(MemberActivity members, int count) {
        ListView list = members.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return members;
    }

    private static List<Object> rows(MemberActivity members) {
        ListAdapter adapter = ((ListView) members.findViewById(android.R.id.list)).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /**
     * The row index doubles as the item id and no row view is passed, so the tap reaches only the
     * list's item-click handling.
     */
    private static void tapRow(MemberActivity members, int row) {
        ((ListView) members.findViewById(android.R.id.list)).performItemClick(null, row, row);
    }

    /**
     * Reads the value of the OptionVO selected in the given spinner, which the test compares with
     * the values saved on the stub.
     */
    private static String selected(BetCustomizeActivity screen, int spinner) {
        return ((OptionVO) ((Spinner) screen.findViewById(spinner)).getSelectedItem()).getValue();
    }

    @Test
    public void betCustomizeSavesTheSettingsWithTheLoginPassword() {
        clickMenu(openSettings(), "Bet Customize");
        // Bet customize lists three entries, the logged-in agent followed by its two sub-members,
        // each row a ProfileSetting.
        MemberActivity members = openMembers(openNext(MemberActivity.class), 3);
        List<String> labels = new ArrayList<>();
        for (Object row : rows(members)) {
            labels.add(((ProfileSetting) row).getDisplayUserLabel());
        }
        assertEquals(List.of("agent1 (Agent One)", "sub1 (Sub One)", "sub2 (Sub Two)"), labels);
        tapRow(members, 0);
        BetCustomizeActivity screen = openNext(BetCustomizeActivity.class);
        ((Spinner) screen.findViewById(R.id.cbb_box_format)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.cbb_bet_method)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.cbb_bet_format)).setSelection(3);
        // Spinner positions 1, 0 and 3 set just above become box format "**", bet method "/" and
        // bet format "B-S-C-A-4A", as the stub values checked below confirm.
        type(screen, R.id.txt_password, "wrong");
        screen.findViewById(R.id.btn_submit).performClick();
        // A wrong password blocks the save with an alert; only 2468, the password used at login,
        // lets it through.
        assertEquals("Invalid password.", alertMessage());

        type(screen, R.id.txt_password, "2468");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Bet settings saved.".equals(ShadowToast.getTextOfLatestToast()));
        User agent = stub.userByName("agent1");
        assertEquals(List.of("**", "/", "B-S-C-A-4A"), List.of(agent.boxFormat, agent.betMethod, agent.betFormat));

        // The app keeps them too: back in the list, the user's own entry shows them.
        screen.onBackPressed();
        // A fresh BetCustomizeActivity is opened from a reloaded list, so its preselected spinners
        // come from stored data rather than from the earlier screen.
        tapRow(openMembers(openNext(MemberActivity.class), 3), 0);
        screen = openNext(BetCustomizeActivity.class);
        assertEquals(List.of("**", "/", "B-S-C-A-4A"), List.of(selected(screen, R.id.cbb_box_format),
                selected(screen, R.id.cbb_bet_method), selected(screen, R.id.cbb_bet_format)));
    }

    @Test
    public void accountManagementSavesTheMembersPasswordAndStatus() {
        clickMenu(openSettings(), "Account Management");
        // Account management lists only the two sub-members, as MemberStatus rows, so row 1 is
        // sub2.
        MemberActivity members = openMembers(openNext(MemberActivity.class), 2);
        assertEquals("sub2 (Sub Two)", ((MemberStatus) rows(members).get(1)).getDisplayUserLabel());
        tapRow(members, 1);
        AccountManagementActivity screen = openNext(AccountManagementActivity.class);
        type(screen, R.id.txt_new_password, "new2");
        ((Spinner) screen.findViewById(R.id.cbb_account_status)).setSelection(2);
        // Status position 2 is the choice that the later login reports as a closed account.
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Member account saved.".equals(ShadowToast.getTextOfLatestToast()));

        // The new password is taken at the member's next login, and the account is closed.
        submitLogin("sub2", "new2");
        assertEquals(screen.getString(R.string.error_account_closed), alertMessage());
    }

    private static int receiptLinks() {
        // The receipt text holds two bet lines; with the option on, the receipt shows two
        // clickable spans, and with it off none.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BetResultActivity.class)
                .putExtra("receiptContent", "Page 12 (MYR)\n1234=1B 2S^0x\n(5678)=2B^0y")
                .putExtra("orderId", "A1").putExtra("selectedUsername", "U100")
                .putExtra("viewTitle", R.string.view_bet_receipt);
        // The receipt view's text is read as Spanned so that its ClickableSpan objects can be
        // counted over its whole length.
        Spanned receipt = (Spanned) ((TextView) start(BetResultActivity.class, intent).findViewById(R.id.tw_receipt)).getText();
        return receipt.getSpans(0, receipt.length(), ClickableSpan.class).length;
    }

    @Test
    public void userSettingTurnsOffTheReceiptsNumberLinks() {
        clickMenu(openSettings(), "User Settings");
        UserSettingActivity screen = openNext(UserSettingActivity.class);
        assertEquals(2, receiptLinks());
        CheckBox enable = screen.findViewById(R.id.chkBox_enableVoidSingleBetNumber);
        assertTrue(enable.isChecked());
        enable.performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Settings saved.".equals(ShadowToast.getTextOfLatestToast()));

        // The setting is stored as the string "0" under enabledVoidSingleBetNumber, and a receipt
        // opened afterwards has no links.
        assertEquals("0", screen.getSharedPreferences("cm_1.0.0", 0).getString("enabledVoidSingleBetNumber", null));
        assertEquals(0, receiptLinks());
    }
}
