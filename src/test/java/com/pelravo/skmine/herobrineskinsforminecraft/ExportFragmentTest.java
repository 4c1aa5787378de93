/*
 * Drives the export dialog end to end under Robolectric. The first test goes from the preview's
 * install button to the share chooser, then opens the pack through the content resolver and checks
 * each zip entry against the files built by InstallSkinPackToMine. The second test confirms an
 * export for an id the host has no texture for and expects the failure message.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.pelravo.skmine.herobrineskinsforminecraft.viewm.RewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.robolectric.Shadows.shadowOf;

public class ExportFragmentTest extends AppHost {

    private static void install(FragmentManager fm) {
        // Runs pending main-thread work so the dialog has been created before its positive button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ExportFragment export = (ExportFragment) fm.findFragmentByTag("export_fragment");
        ((AlertDialog) export.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ToastFragment message(MainActivity activity) throws Exception {
        // The message only appears after the background build finishes, so the lookup has to wait
        // for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("toast_fragment") != null);
        return (ToastFragment) activity.getSupportFragmentManager().findFragmentByTag("toast_fragment");
    }

    @Test
    public void installMakesTheSkinPackAndOffersIt() throws Exception {
        importSkins();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreviewFragment preview = PreviewFragmentTest.open(activity, 1);
        // The install path uses the rewarded ad, so the click waits until the preview holds a
        // loaded one.
        waitFor(() -> preview.ad != null);
        preview.installButton.performClick();
        install(activity.getSupportFragmentManager());

        // Other started intents are passed over until a chooser turns up.
        Intent chooser = waitForStart(activity, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(".mcpack", view.getType());
        Map<String, byte[]> entries = new HashMap<>();
        // Reads the pack through its content URI, which works because startHost registered the
        // manifest's FileProvider.
        try (ZipInputStream zip = new ZipInputStream(activity.getContentResolver().openInputStream(view.getData()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName(), zip.readAllBytes());
            }
        }
        // Exactly four entries: the manifest, the skins list, the language file and the texture.
        assertEquals(4, entries.size());
        JSONObject manifest = new JSONObject(new String(entries.get("manifest.json"), "UTF-8"));
        JSONObject module = manifest.getJSONArray("modules").getJSONObject(0);
        assertEquals("skin_pack", module.getString("type"));
        // The header and module UUIDs are drawn separately, so equal values would mean one was
        // reused.
        assertNotEquals(manifest.getJSONObject("header").getString("uuid"), module.getString("uuid"));
        JSONObject skin = new JSONObject(new String(entries.get("skins.json"), "UTF-8"))
                .getJSONArray("skins").getJSONObject(0);
        assertEquals("skin_1.png", skin.getString("texture"));
        assertEquals("geometry.humanoid.custom", skin.getString("geometry"));
        assertTrue(new String(entries.get("texts/en_US.lang"), "UTF-8").startsWith("skinpack."));
        // Byte-for-byte equality shows the downloaded PNG is stored without being decoded or
        // re-encoded.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/skinhost/files/skins/herobrine/b1.png")),
                entries.get("skin_1.png"));
        // The rewarded ad was shown and used up first.
        assertNull(new ViewModelProvider(activity).get(RewModel.class).getRewardedAd().getValue());
        // A true img flag marks the success message that the build posts.
        assertTrue(message(activity).img);
    }

    @Test
    public void aTextureTheHostLacksEndsInTheErrorMessage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Adds the export dialog directly with id 99 and a null name, without importing skins or
        // loading an ad.
        activity.getSupportFragmentManager().beginTransaction()
                .add(ExportFragment.newInstance(99, null), "export_fragment").commitNow();
        install(activity.getSupportFragmentManager());
        ToastFragment message = message(activity);
        assertFalse(message.img);
        assertEquals(activity.getString(R.string.pack_failed), message.getArguments().getString("param1"));
    }
}
