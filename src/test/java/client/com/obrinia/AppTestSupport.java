package client.com.obrinia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import com.obrinia.client.R;
import com.squareup.picasso.PicassoProvider;

import de.codecrafters.tableview.TableView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Drives the app as its user does, against the server stand-in that it starts once. */
final class AppTestSupport {
    static final String TEL = "5551112233";
    static final String PASSWORD = "eczane123";
    static final String AD_TEL = "5554445566";
    static final String AD_PASSWORD = "deniz456";

    private static final AtomicInteger inFlight = new AtomicInteger();
    /** The address of each request that the app has sent. */
    static final List<String> sent = new CopyOnWriteArrayList<>();
    private static final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            inFlight.incrementAndGet();
            sent.add(request.getUrl());
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            inFlight.decrementAndGet();
        }
    };

    private AppTestSupport() {
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The server stand-in, and what the phone does at the app's start: Picasso's provider hands
     * Picasso its context. */
    static void start() throws Exception {
        AppServer.ensureStarted();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static LoginActivity launch() throws Exception {
        start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The screens share one sender and the last listener set gets every answer: a test waits
        // for the answers on their way before it moves on, as a person's pace lets them arrive.
        // The queue is the app's one queue, kept from launch to launch: it is counted once.
        inFlight.set(0);
        sent.clear();
        LoginActivity.sender.getRequestQueue().removeRequestEventListener(counter);
        LoginActivity.sender.getRequestQueue().addRequestEventListener(counter);
        return login;
    }

    /** Waits until every request sent so far has been answered. */
    static void quiet() {
        await(() -> inFlight.get() == 0);
    }

    static void typeAndLogIn(LoginActivity login, String tel, String password) {
        ((EditText) login.findViewById(R.id.editTextNumber)).setText(tel);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.button).performClick();
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(),
                started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Picks an entry of the main screen's drawer, as a tap on it does. */
    static void nav(CustomerActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
        quiet();
    }

    /** The section the main screen shows now. */
    static Fragment section(CustomerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A view of the section shown now, once that section is of the given type and has its view. */
    static <T extends View> T inSection(CustomerActivity activity, Class<? extends Fragment> type, int id) {
        await(() -> type.isInstance(section(activity)) && section(activity).getView() != null);
        return section(activity).getView().findViewById(id);
    }

    /** Picks a device in the drawer's spinner. */
    static void chooseDevice(CustomerActivity activity, int position) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        ((Spinner) drawer.getMenu().findItem(R.id.nav_spinner).getActionView()).setSelection(position);
        await(() -> ((ObriniaApplication) activity.getApplication()).getSelectedDeviceIndex() == position);
        quiet();
    }

    /** The table of the daily or data section, once it holds rows from the server. */
    static TableView<?> loadedTable(CustomerActivity activity, Class<? extends Fragment> type) {
        TableView<?>[] table = new TableView<?>[1];
        await(() -> (table[0] = inSection(activity, type, R.id.tableView)).getDataAdapter() != null);
        return table[0];
    }

    /** Logs in from the launcher and opens the main screen it leads to. */
    static CustomerActivity logIn(String tel, String password) throws Exception {
        LoginActivity login = launch();
        typeAndLogIn(login, tel, password);
        CustomerActivity activity = follow(login, CustomerActivity.class);
        quiet();
        return activity;
    }
}
