/*
 * Checks the splash screen's first-launch import and the age dialog. The ad settings chosen for
 * each age band are read back from MobileAds, the consent library and MyConfig. Each test starts
 * from the state set up by startHost, and the first_launch2 preference decides whether skins are
 * imported.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoadActivityTest extends AppHost {

    private static AgeChange ageDialog(LoadActivity activity) {
        return (AgeChange) activity.getSupportFragmentManager().findFragmentByTag("age_change");
    }

    /**
     * A radio id of 0 leaves the consent choice untouched, which simulates a user skipping that
     * question.
     */
    private static void answer(AgeChange dialog, int age, boolean policy, int radio) {
        View root = dialog.getView();
        ((SeekBar) root.findViewById(R.id.age_seekbar)).setProgress(age);
        ((CheckBox) root.findViewById(R.id.checkBox)).setChecked(policy);
        if (radio != 0) {
            ((RadioGroup) root.findViewById(R.id.radioGroup)).check(radio);
        }
        root.findViewById(R.id.nextbutton).performClick();
    }

    @Test
    public void firstLaunchImportsSkinsAsksAgeAndGoesToMainScreen() throws Exception {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // The import is finished once first_launch2 turns false.
        waitFor(() -> !MyApp.getSharedPreferences().getBoolean("first_launch2", true));
        // The import stores nine skins, and id 4 is named "Old Herobrine".
        assertEquals(9, MyApp.getDaoSession().getSkinDataDao().count());
        assertEquals("Old Herobrine", MyApp.getDaoSession().getSkinDataDao().load(4L).getName());

        // Age 16 with the policy accepted and the second radio button chosen. This must store the
        // age, store consent as false and give an MA rating, non-personalized status and npa "1".
        answer(ageDialog(activity), 16, true, R.id.radioButton2);
        waitForStart(activity, screen(MainActivity.class));
        assertEquals(16, MyApp.getSharedPreferences().getInt("user_age", 0));
        assertFalse(MyApp.getSharedPreferences().getBoolean("consent", true));
        assertEquals("MA", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        assertEquals("1", MyConfig.getAds(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void ageDialogRefusesMissingAnswers() throws Exception {
        LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
        AgeChange dialog = ageDialog(activity);
        // Each invalid answer shows its own toast: age 0 gives the age prompt, and a missing
        // policy tick gives the policy notice.
        answer(dialog, 0, true, 0);
        assertEquals(activity.getString(R.string.setagetext), ShadowToast.getTextOfLatestToast());
        answer(dialog, 10, false, 0);
        assertEquals(activity.getString(R.string.ppageenotif), ShadowToast.getTextOfLatestToast());
        // 14 shows the consent block (location unknown): no choice made, nothing is saved.
        answer(dialog, 14, true, 0);
        // Lets any pending save run before checking that nothing was stored.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, MyApp.getSharedPreferences().getInt("user_age", 0));
        assertNotNull(ageDialog(activity));
    }

    @Test
    public void storedAgeSkipsDialogAndImportAndSetsItsBand() throws Exception {
        // With first_launch2 already false, the import is skipped. The final count of 0 confirms
        // it.
        MyApp.getSharedPreferences().edit().putBoolean("first_launch2", false).apply();
        // Age, rating, consent status, tagged as under the age of consent (1) or not (0).
        String[][] bands = {{"3", "G", "NON_PERSONALIZED", "1"}, {"10", "PG", "NON_PERSONALIZED", "1"},
                {"14", "T", "NON_PERSONALIZED", "1"}, {"30", "MA", "PERSONALIZED", "0"}};
        // Each band restarts the splash screen with the stored age and checks the rating, consent
        // status and under-age tag it sets.
        for (String[] band : bands) {
            // Clears the ad "showing" flag, as startHost does, so each restart behaves like a new
            // launch.
            MyApp.getOpenAds().destroyAds();
            MyApp.getSharedPreferences().edit().putInt("user_age", Integer.parseInt(band[0])).apply();
            ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup();
            LoadActivity activity = controller.get();
            assertNull(ageDialog(activity));
            waitForStart(activity, screen(MainActivity.class));
            assertEquals(band[1], MobileAds.getRequestConfiguration().getMaxAdContentRating());
            assertEquals(band[2], ConsentInformation.getInstance(activity).getConsentStatus().name());
            assertEquals(Integer.parseInt(band[3]), MobileAds.getRequestConfiguration().getTagForUnderAgeOfConsent());
            // Destroys this activity before the next band so only one splash screen is live.
            controller.destroy();
        }
        assertEquals(0, MyApp.getDaoSession().getSkinDataDao().count());
    }
}
