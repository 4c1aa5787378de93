package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import skinhost.SkinHost;

/**
 * What Android and the network give the app under Robolectric: the skin host stand-in, the
 * manifest's content providers, and library singletons fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    @Before
    public void startHost() throws Exception {
        SkinHost.start();
        Context context = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        // The process-wide "showing" flag stays set after an ad in the app; each test is a new start.
        MyApp.getOpenAds().destroyAds();
    }

    @After
    public void resetSingletons() throws Exception {
        field(EventBus.class, "defaultInstance").set(null, null);
        field(Picasso.class, "singleton").set(null, null);
        // Its paths are cached with the data folder of the test that first asked.
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until the activity starts a wanted intent; other starts (such as permission requests) are passed over. */
    public static Intent waitForStart(Activity activity, Predicate<Intent> wanted) throws InterruptedException {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                found[0] = wanted.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static Predicate<Intent> screen(Class<?> activity) {
        return i -> i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName());
    }

    /** Imports the skin list as the splash screen does on a fresh install, with an age already stored. */
    public static void importSkins() throws InterruptedException {
        MyApp.getSharedPreferences().edit().putInt("user_age", 20).apply();
        Robolectric.buildActivity(LoadActivity.class).setup();
        waitFor(() -> !MyApp.getSharedPreferences().getBoolean("first_launch2", true));
    }

    /** A finger's tap on the grid item at the adapter position. */
    public static void tap(RecyclerView grid, int position) throws InterruptedException {
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Apart from the next tap by more than a double tap's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
