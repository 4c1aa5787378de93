/*
 * Drives MainActivity under Robolectric: the category tabs and the preview a tap opens, a restore
 * after process death, the favourites badge and menu, the timed rating prompt and the toast
 * dialog. Posted work runs only when a test drains the paused main looper, so each test does that
 * before asserting. Sticky EventBus events carry data in, and two tests check that the activity
 * removes one once it is handled.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ShowAds;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ToastEvent;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.TransferSkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.UpdateFavorites;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppHost {
    private final List<Integer> adRequests = new ArrayList<>();

    /**
     * With no threadMode given, EventBus calls this on the posting thread, and nothing arrives
     * before register(this).
     */
    @Subscribe
    public void onShowAds(ShowAds event) {
        adRequests.add(event.message);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selects the page and drains the looper so the pager creates its fragment. It then matches
     * PageFragments by their page-number argument, since several pages can be alive at once. The
     * fragment's root view is the grid, and an AssertionError is thrown when no fragment carries
     * that number.
     */
    private static RecyclerView tab(MainActivity activity, int position) {
        activity.pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PageFragment && f.getArguments().getInt(PageFragment.ARGUMENT_PAGE_NUMBER) == position) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /**
     * The badge library draws the count as a TextView inside the action view of action_settings,
     * the item that opens the favourites.
     */
    private static String badge(Toolbar toolbar) {
        return ((TextView) toolbar.getMenu().findItem(R.id.action_settings).getActionView()
                .findViewById(com.mikepenz.actionitembadge.library.R.id.menu_badge)).getText().toString();
    }

    /**
     * Advances the paused looper's clock and runs each task due by then, so delays like the rating
     * prompt's need no real waiting.
     */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tabsShowTheirCategoryAndATapOpensThePreview() throws Exception {
        importSkins();
        MainActivity activity = start();
        String[] categories = {"girls", "boys", "other"};
        // Tab t must hold three skins, all of categories[t], under the title from the t-th string
        // resource; for example, tab 1 holds boys under R.string.boys.
        for (int t = 0; t < 3; t++) {
            RecyclerView grid = tab(activity, t);
            // The grid fills after the import, so its count is waited for rather than read once.
            waitFor(() -> grid.getAdapter().getItemCount() == 3);
            for (SkinData skin : ((RecyclerViewAdapter) grid.getAdapter()).skins) {
                assertEquals(categories[t], skin.getCategory());
            }
            assertEquals(activity.getString(new int[]{R.string.girls, R.string.boys, R.string.other}[t]),
                    activity.pagerAdapter.getPageTitle(t));
        }
        // Registered only after the tabs are loaded, so adRequests holds just what the taps below
        // produce.
        EventBus.getDefault().register(this);
        RecyclerView boys = tab(activity, 1);
        // Position 1 of the boys tab is skin id 4, which the preview receives as its param1
        // argument.
        tap(boys, 1);
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("skins_fragment");
        assertEquals(4, preview.getArguments().getInt("param1"));
        for (int i = 2; i <= 5; i++) {
            tap(boys, 1);
        }
        // The 2nd and 5th taps ask MainActivity for its interstitial.
        assertEquals(List.of(2, 2), adRequests);
    }

    @Test
    public void restoredInANewProcessLoadsTheSkinsAgain() throws Exception {
        importSkins();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for a sticky TransferSkinData, so the state is saved only after the first load has
        // finished.
        waitFor(() -> EventBus.getDefault().getStickyEvent(TransferSkinData.class) != null);
        Bundle state = new Bundle();
        first.pause().stop().saveInstanceState(state).destroy();
        // The killed process took its sticky events with it.
        EventBus.getDefault().removeAllStickyEvents();
        // With no sticky event left, the restored activity must load the first tab's skins again
        // by itself.
        RecyclerView grid = tab(Robolectric.buildActivity(MainActivity.class).setup(state).get(), 0);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void favouritesBadgeFollowsTheCountAndMenuItemsOpenTheirScreens() throws Exception {
        MyApp.getSharedPreferences().edit().putInt("count_favorites", 2).apply();
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("2", badge(toolbar));
        MyApp.getSharedPreferences().edit().putInt("count_favorites", 3).apply();
        // The badge is checked after a sticky UpdateFavorites is handled, and it then shows the
        // stored 3 rather than the event's 1.
        EventBus.getDefault().postSticky(new UpdateFavorites(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", badge(toolbar));
        // A sticky event left in place would be delivered again to every later subscriber.
        assertNull(EventBus.getDefault().getStickyEvent(UpdateFavorites.class));

        // Each menu item is checked by the activity it starts, taken off the shadow's queue of
        // started intents. The age item shows the age_change fragment instead.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.age);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("age_change"));
    }

    @Test
    public void ratingPromptComesAfterFortySecondsUntilAnsweredYes() throws Exception {
        MainActivity first = start();
        // At 39 seconds there is no prompt; one more second reaches the 40-second mark where
        // rate_fragment appears.
        idleSeconds(39);
        assertNull(first.getSupportFragmentManager().findFragmentByTag("rate_fragment"));
        idleSeconds(1);
        rateFragment prompt = (rateFragment) first.getSupportFragmentManager().findFragmentByTag("rate_fragment");
        // Answering no keeps rate_check false, so the next start prompts again.
        prompt.getView().findViewById(R.id.rateno).performClick();
        assertFalse(MyApp.getSharedPreferences().getBoolean("rate_check", false));

        MainActivity second = start();
        idleSeconds(40);
        prompt = (rateFragment) second.getSupportFragmentManager().findFragmentByTag("rate_fragment");
        prompt.getView().findViewById(R.id.rateyes).performClick();
        // Answering yes opens a VIEW intent on play.google.com and stores rate_check true.
        Intent store = waitForStart(second, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("play.google.com", store.getData().getHost());
        assertTrue(MyApp.getSharedPreferences().getBoolean("rate_check", false));

        // With rate_check true, no prompt appears after 40 seconds.
        MainActivity third = start();
        idleSeconds(40);
        assertNull(third.getSupportFragmentManager().findFragmentByTag("rate_fragment"));
    }

    @Test
    public void toastEventShowsTheMessageDialogWithItsIcon() throws Exception {
        MainActivity activity = start();
        int[] icons = {R.drawable.ic_galochka, R.drawable.ic_error};
        // i = 0 posts true and expects the ic_galochka icon, while i = 1 posts false and expects
        // ic_error.
        for (int i = 0; i < 2; i++) {
            EventBus.getDefault().postSticky(new ToastEvent("message " + i, i == 0));
            shadowOf(Looper.getMainLooper()).idle();
            ToastFragment dialog = (ToastFragment) activity.getSupportFragmentManager().findFragmentByTag("toast_fragment");
            assertEquals("message " + i, ((TextView) dialog.getView().findViewById(R.id.textView10)).getText().toString());
            ImageView icon = dialog.getView().findViewById(R.id.imageView2);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertNull(EventBus.getDefault().getStickyEvent(ToastEvent.class));
            // Closing the dialog first means the next lookup by tag can't return the old one.
            dialog.getView().findViewById(R.id.exit_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
