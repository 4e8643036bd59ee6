package ir.elnonor.pishkhan;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import standin.server.StubServer;

import static org.junit.Assert.fail;

/**
 * Starts the stand-in server on a free loopback port and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // each test has a new application: the network layer must not keep the last one's
        Field instance = ServiceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the system pick a free port, so runs on one machine do not collide.
        server = StubServer.start(0);
        context = ApplicationController.getContext();
        // commit() writes synchronously, so the address is stored before the app first reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ServiceHelper.SERVER_ADDRESS, server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Makes the view of the fragment in the container again, as when it comes back from the back stack. */
    protected static Fragment remakeView(android.support.v4.app.FragmentActivity activity, int container) {
        FragmentManager screens = activity.getSupportFragmentManager();
        Fragment fragment = screens.findFragmentById(container);
        // Detach and attach keep the same fragment instance but destroy and rebuild its view;
        // commitNow makes the new view exist on return.
        screens.beginTransaction().detach(fragment).commitNow();
        screens.beginTransaction().attach(fragment).commitNow();
        return fragment;
    }

    /**
     * Runs the main looper until the condition holds; the server answers on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline, because the server's threads run in real time, not on Robolectric's
        // clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs callbacks that network threads have posted to the main looper.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass, so work queued by the callback that met the condition also runs.
        ShadowLooper.idleMainLooper();
    }
}
