package com.torvelor.saadenterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvelor.saadenterprise.Activities.LoginActivity;
import com.torvelor.saadenterprise.Retro.RetrofitApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Drives screens as a user would: Retrofit's callbacks arrive on the main looper. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits, for at most ten seconds, until every call sent is answered; the answers then wait on the main looper. */
    public static void waitForAnswers() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitApiClient.getClient().callFactory()).dispatcher();
        for (long end = System.currentTimeMillis() + 10000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            java.util.concurrent.locks.LockSupport.parkNanos(5_000_000);
        }
    }

    /** Runs the main looper for a while, so that pending calls to the backend are answered. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Waits for the screen to start another one, and returns the class that intent names;
     * intents that name no screen (such as a permission request) are passed over.
     */
    public static String nextStarted(Activity from) {
        final Intent[] next = {null};
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0].getComponent().getClassName();
    }

    /** The view under root that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stored session's value under the string resource key, or null. */
    public static String session(int key) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.spref_sess), Context.MODE_PRIVATE)
                .getString(app.getString(key), null);
    }

    /** Logs in through the login screen; the session is then stored as the app stores it. */
    public static void signIn(String phone, String pass, Class<? extends Activity> expectedHome) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtxt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edtxt_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(expectedHome.getName(), nextStarted(login));
    }
}
