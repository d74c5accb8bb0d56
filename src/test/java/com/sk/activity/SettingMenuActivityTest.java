/*
 * Tests the settings menu's entries and its Up button, logout clearing the session and returning
 * to login, and SKActivity's layout. Each test logs in or starts screens through AppTestSupport
 * against its StubServer.
 */
package com.sk.activity;

import com.sk.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.SKActivity;
import com.sk.activity.login.LoginActivity;
import com.sk.utils.ApplicationData;

import java.util.List;

import org.junit.Test;

public class SettingMenuActivityTest extends AppTestSupport {

    @Test
    public void mainMenuOpensSettingsAndUpReturns() {
        SettingMenuActivity settings = openSettings();
        // The titles are the English ones because submitLogin picks the English radio button.
        assertEquals(List.of("Printer Setting", "Printer Font", "Change Password", "Bet Customize",
                "Account Management", "User Settings"), menuTitles(settings));

        // openNext fails unless the next screen started is the main menu.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        openNext(MenuActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        login();
        // Started straight after login, so the session data it should clear has been set.
        LogoutActivity logout = start(LogoutActivity.class);

        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking checks only that CLEAR_TOP is set and allows other flags alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(logout.isFinishing());
        assertNull(ApplicationData.getInstance().getAvailableCurrencies());
        assertNull(ApplicationData.getInstance().getSubMemberObjectList());
    }

    @Test
    public void skActivityShowsItsLayout() {
        ViewGroup content = start(SKActivity.class).findViewById(android.R.id.content);
        // The app name is the first child of the layout's root view.
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("CM88", name.getText().toString());
    }
}
