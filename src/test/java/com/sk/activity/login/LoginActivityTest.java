/*
 * Robolectric tests of the login flow, run against a stub server whose users and messages the
 * assertions read back. Each test logs in or submits the login form, then checks what comes next:
 * the menu's entries and announcement, the alert for a rejected or empty login, the Chinese
 * labels, the About screen, and the exit path. On exit, the exit screen relaunches login with a
 * flag that makes it finish at once.
 */
package com.sk.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cm88.R;
import com.sk.AppTestSupport;
import com.sk.activity.ExitActivity;
import com.sk.activity.MenuActivity;
import com.sk.activity.about.AboutActivity;
import com.sk.utils.ApplicationData;
import com.sk.vo.SubMemberVO;

import java.util.List;

import org.junit.Test;

public class LoginActivityTest extends AppTestSupport {

    @Test
    public void loginOpensMenuWithBuyEntryPerCurrencyAndAnnouncement() {
        // Blanking sub-member U102's full name on the stub before logging in is what puts an empty
        // middle field into the sub-member data checked further down.
        stub.user("U102").fullName = "";
        MenuActivity menu = login();

        List<String> titles = menuTitles(menu);
        // One Buy entry per currency comes first, MYR then SGD, and Bet History follows; only the
        // last position is pinned, to Exit, so the entries in between are not checked.
        assertEquals("Buy (MYR)", titles.get(0));
        assertEquals("Buy (SGD)", titles.get(1));
        assertEquals("Bet History", titles.get(2));
        assertEquals("Exit", titles.get(titles.size() - 1));
        TextView announcement = menu.findViewById(R.id.textViewAnnouncement);
        assertTrue(announcement.getText().toString().contains(stub.scrollingMessage));

        // A sub-member's blank field keeps the fields after it in place.
        SubMemberVO sub2 = ApplicationData.getInstance().getSubMemberObjectList().get(1);
        assertEquals(List.of("U102", "sub2", "", "B-S-C-A-4A"),
                List.of(sub2.getId(), sub2.getUserName(), sub2.getUserFullName(), sub2.getBetFormat()));
        // The password is kept in memory, not in the preferences file.
        assertEquals("2468", ApplicationData.getInstance().getPassword());
        // Every value in the tab88_PREF preferences file is searched, so the password must not
        // appear under any key.
        assertFalse(menu.getSharedPreferences("tab88_PREF", 0).getAll().containsValue("2468"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submitLogin("agent1", "wrong");
        assertEquals("Invalid username or password", alertMessage());
    }

    @Test
    public void emptyUsernameShowsAlert() {
        LoginActivity login = submitLogin("", "pass1");
        assertEquals(login.getString(R.string.error_empty_username), alertMessage());
    }

    @Test
    public void choosingChineseTurnsLoginScreenChinese() {
        LoginActivity login = start(LoginActivity.class);
        // The language radio button changes the hint and button text of this same LoginActivity
        // instance, since both assertions read views from it.
        login.findViewById(R.id.rd_zh).performClick();

        assertEquals("用户", ((EditText) login.findViewById(R.id.username)).getHint().toString());
        assertEquals("登入", ((Button) login.findViewById(R.id.login)).getText().toString());
    }

    @Test
    public void aboutShowsVersionAndReleaseDate() {
        clickMenu(login(), "About");
        AboutActivity about = openNext(AboutActivity.class);

        assertEquals("Version : 3.0.18", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
        assertEquals("Release date : 03/05/2021", ((TextView) about.findViewById(R.id.textViewReleaseDate)).getText().toString());
    }

    @Test
    public void exitFinishesTheApp() {
        clickMenu(login(), "Exit");
        openNext(ExitActivity.class);
        Intent relaunch = nextStarted();
        // The exit screen starts a new intent carrying app.exit set to true, and starting
        // LoginActivity with that intent must finish it straight away.
        assertTrue(relaunch.getBooleanExtra("app.exit", false));

        assertTrue(start(LoginActivity.class, relaunch).isFinishing());
    }
}
