package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.cm88.R;
import com.sk.activity.MenuActivity;
import com.sk.activity.SettingMenuActivity;
import com.sk.activity.login.LoginActivity;
import com.sk.activity.model.MenuModel;
import com.sk.utils.ApplicationData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** Starts the stand-in server on a free port for each test and drives the screens as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        // The app keeps its preferences in a static field; each test has a new application.
        Field prefs = ApplicationData.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        stub = new StubServer(0);
        stub.start();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Runs the main thread's work until the condition holds, while worker threads finish. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Intent started;

    /** Waits for the next screen that the app starts and returns its intent. */
    protected static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        started = null;
        waitFor(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
        return started;
    }

    /** Waits for the next screen, checks its class, and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Class<T> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Waits for an alert (not a waiting dialog) and returns its message. */
    protected static String alertMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The titles of a menu screen's entries, in order. */
    protected static List<String> menuTitles(MenuActivity menu) {
        ListAdapter adapter = ((ListView) menu.findViewById(android.R.id.list)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((MenuModel) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the entry of a menu screen that has that title. */
    protected static void clickMenu(MenuActivity menu, String title) {
        int position = menuTitles(menu).indexOf(title);
        ((ListView) menu.findViewById(android.R.id.list)).performItemClick(null, position, position);
    }

    /** Fills the login screen in English and presses Login, the URL field naming the stand-in. */
    protected LoginActivity submitLogin(String username, String password) {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.rd_en).performClick();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        type(login, R.id.pin, "");
        type(login, R.id.url, stub.hostPort());
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in as the stand-in's agent and opens the main menu. */
    protected MenuActivity login() {
        submitLogin("agent1", "2468");
        return openNext(MenuActivity.class);
    }

    /** Logs in and opens the settings menu from the main menu. */
    protected SettingMenuActivity openSettings() {
        clickMenu(login(), "Settings");
        return openNext(SettingMenuActivity.class);
    }
}
