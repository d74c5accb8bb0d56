package com.sk.activity.login;

import static org.junit.Assert.assertEquals;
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

import java.util.List;

import org.junit.Test;

public class LoginActivityTest extends AppTestSupport {

    @Test
    public void loginOpensMenuWithBuyEntryPerCurrencyAndAnnouncement() {
        MenuActivity menu = login();

        List<String> titles = menuTitles(menu);
        assertEquals("Buy (MYR)", titles.get(0));
        assertEquals("Buy (SGD)", titles.get(1));
        assertEquals("Bet History", titles.get(2));
        assertEquals("Exit", titles.get(titles.size() - 1));
        TextView announcement = menu.findViewById(R.id.textViewAnnouncement);
        assertTrue(announcement.getText().toString().contains(stub.scrollingMessage));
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
        assertTrue(relaunch.getBooleanExtra("app.exit", false));

        assertTrue(start(LoginActivity.class, relaunch).isFinishing());
    }
}
