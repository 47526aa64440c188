package com.weldatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.weldatro.Retrofit.RetrofitClient;
import com.weldatro.Utils.Constances;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the stand-in API server once, points the app at it, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        if (port != 0) {
            return;
        }
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ApiServer.java", "" + port).redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                assertTrue("stand-in server did not start", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
    }

    @Before
    public void pointAtServer() {
        RetrofitClient.BASE_URL = "http://localhost:" + port + "/";
        Constances.lastPositionVideo = 0;
        // Glide and Picasso keep one instance a process, but each test has a new main looper.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (20 seconds at most). */
    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Scrolls the list to the tile at the position and returns it once it is shown. */
    static View tile(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        idleUntil("tile " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills in the login form and taps the button. */
    static MainActivity login(String username, String password) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.user_name)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn1).performClick();
        return activity;
    }

    /** Starts the activity that the given one started last, as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        idleUntil("start of " + type.getSimpleName(),
                () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(intent[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** Logs in as the stand-in's "User" user and opens the main screen that login starts. */
    static ActivityController<Main2Activity> loggedIn() throws InterruptedException {
        return next(login("welder", "weld123"), Main2Activity.class);
    }
}
