package com.weldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatro.Retrofit.RetrofitClient;
import com.weldatro.Utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, the main screen, the profile and log out. */
public class LoginTest extends AppTest {

    @Test
    public void userLogsInAndReachesMainScreen() throws Exception {
        Main2Activity main = loggedIn().get();
        assertTrue(Prefs.getbooleanPreferance(main, "Is_Login", false));
        assertFalse(Prefs.getDeviceToken(main, "Token", "").isEmpty());
        assertEquals("12", Prefs.getPrefString(main, "ID", ""));
        assertEquals("welder", Prefs.getPrefString(main, "Username", ""));
        assertEquals("welder@example.com", Prefs.getPrefString(main, "Email", ""));
        assertEquals("7", Prefs.getPrefString(main, "Company_ID", ""));
        assertEquals("5550101", Prefs.getPrefString(main, "Mobile_No", ""));
        assertEquals("Will Welder", Prefs.getPrefString(main, "Name", ""));
    }

    @Test
    public void otherUserTypeIsNotAuthorized() throws Exception {
        MainActivity activity = login("admin", "admin123");
        idleUntil("alert", () -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("You are not Athorized", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Prefs.getbooleanPreferance(activity, "Is_Login", false));
    }

    @Test
    public void wrongOrEmptyFieldsShowServerMessage() throws Exception {
        login("welder", "wrong");
        idleUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        MainActivity activity = login("", "weld123");
        idleUntil("second toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverErrorOrNoServerShowsMessage() throws Exception {
        RetrofitClient.BASE_URL = "http://localhost:" + port + "/missing/";
        login("welder", "weld123");
        idleUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        RetrofitClient.BASE_URL = "http://localhost:1/";
        login("welder", "weld123");
        idleUntil("second toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainScreenSwitchesBetweenHomeAndProfile() throws Exception {
        Main2Activity main = loggedIn().get();
        assertTrue(current(main) instanceof Home);
        main.findViewById(R.id.btn_profile).performClick();
        idleUntil("profile", () -> current(main) instanceof Profile);
        assertEquals("welder", text(main, R.id.username));
        assertEquals("Will Welder", text(main, R.id.name));
        assertEquals("welder@example.com", text(main, R.id.mail));
        assertEquals("5550101", text(main, R.id.phone_no));
        main.findViewById(R.id.btn_home).performClick();
        idleUntil("home", () -> current(main) instanceof Home);
    }

    @Test
    public void launcherSkipsLoginUntilLogout() throws Exception {
        Main2Activity main = loggedIn().get();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_profile).performClick();
        idleUntil("profile", () -> current(main) instanceof Profile);
        main.findViewById(R.id.btn_profile_Logout).performClick();
        assertFalse(Prefs.getbooleanPreferance(main, "Is_Login", true));
        assertFalse(next(main, MainActivity.class).get().isFinishing());
        assertFalse(Robolectric.setupActivity(MainActivity.class).isFinishing());
    }

    static Fragment current(Main2Activity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(Main2Activity main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }
}
