/*
 * Exercises PreviewFragment opened over MainActivity: the title and texture it shows, likes and
 * checkboxes stored in the skin database and shared preferences, the release of its observer on
 * the activity's RewModel, and the share intent. The tests read its state straight from its
 * fields, and read the renderer's state through reflection.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinDataDao;
import com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender.MinecraftSkinRenderer;
import com.pelravo.skmine.herobrineskinsforminecraft.viewm.RewModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class PreviewFragmentTest extends AppHost {

    /** Opens the preview over the main screen as the grids do, and waits for the host's texture. */
    static PreviewFragment open(MainActivity activity, int id) throws Exception {
        // commitNow runs the transaction at once, so the tag lookup right after it finds the
        // fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .add(PreviewFragment.newInstance(id), "skins_fragment").commitNow();
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("skins_fragment");
        waitFor(() -> preview.progressBar.getVisibility() == View.GONE);
        return preview;
    }

    /**
     * mRenderer is read by reflection, and setAccessible lets the test past Java's access checks.
     */
    private static MinecraftSkinRenderer renderer(PreviewFragment preview) throws Exception {
        Field field = PreviewFragment.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (MinecraftSkinRenderer) field.get(preview);
    }

    /**
     * Gives 0 when the key was never written.
     */
    private static int favorites() {
        return MyApp.getSharedPreferences().getInt("count_favorites", 0);
    }

    @Test
    public void showsTheHostsTextureAndStoresLikesAndBoxes() throws Exception {
        importSkins();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreviewFragment preview = open(activity, 4);
        // Skin 4 is titled with its number and its imported name.
        assertEquals("Skins #4: Old Herobrine", preview.textView.getText().toString());
        Bitmap texture = preview.model.getMainBitmap().getValue();
        // b4.png is an old 64x32 skin: converted before it reaches the renderer.
        assertEquals(64, texture.getHeight());
        // assertSame checks that the renderer holds the model's very bitmap, not a copy.
        assertSame(texture, renderer(preview).getTexture());

        SkinDataDao dao = MyApp.getDaoSession().getSkinDataDao();
        // Each like click toggles both the row's isLike flag and the stored count: the first click
        // gives 1 and true, the second gives 0 and false.
        preview.likeButton.performClick();
        assertEquals(1, favorites());
        assertTrue(dao.load(4L).getIsLike());
        preview.likeButton.performClick();
        assertEquals(0, favorites());
        assertFalse(dao.load(4L).getIsLike());

        preview.check3drotation_box.performClick();
        assertTrue(MyApp.getSharedPreferences().getBoolean("check_3d", false));
        // walk_box is set checked first so the click surely unchecks it. Walking is then stored as
        // false and the character stops running.
        preview.walk_box.setChecked(true);
        preview.walk_box.performClick();
        assertFalse(MyApp.getSharedPreferences().getBoolean("walking", true));
        assertFalse(renderer(preview).mCharacter.isRunning());
    }

    @Test
    public void likingASkinNotYetStoredAddsItsRow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreviewFragment preview = open(activity, 5);
        // Skin 5 is not imported here, so the title is only its number and the like click must
        // insert its row.
        assertEquals("Skins #5", preview.title);
        preview.likeButton.performClick();
        assertTrue(MyApp.getDaoSession().getSkinDataDao().load(5L).getIsLike());
        assertEquals(1, favorites());
    }

    @Test
    public void aClosedPreviewStopsObservingTheActivitysRewardedAd() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exit must remove the fragment, and with it the fragment's observer on the rewarded-ad
        // data.
        open(activity, 1).exitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ViewModelProvider on the activity returns the same activity-scoped RewModel that the
        // fragment observed.
        assertFalse(new ViewModelProvider(activity).get(RewModel.class).getRewardedAd().hasObservers());
    }

    @Test
    public void shareOffersThePngOfTheFrontView() throws Exception {
        importSkins();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreviewFragment preview = open(activity, 0);
        Bitmap texture = preview.model.getMainBitmap().getValue();
        preview.share.performClick();
        // The SEND intent arrives wrapped in a chooser, under EXTRA_INTENT.
        Intent chooser = waitForStart(activity, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("Skins #0: Herobrine Girl", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding from the content URI proves that the PNG was really written and can be opened.
        Bitmap front = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        assertEquals(16, front.getWidth());
        assertEquals(32, front.getHeight());
        // The head's front face sits at (8,8) in the texture and at (4,0) in the view, so view
        // pixel (5,1) maps to texture pixel (8+1, 8+1) = (9,9).
        assertEquals(texture.getPixel(9, 9), front.getPixel(5, 1));
    }
}
