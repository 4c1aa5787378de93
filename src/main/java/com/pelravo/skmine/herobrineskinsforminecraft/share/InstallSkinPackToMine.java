/*
 * Builds a .mcpack for one skin on a single background thread. The job downloads the PNG, zips it
 * with a manifest, a skins.json and a language file into the cache, then publishes the pack's
 * FileProvider URI paired with the skin id through a process-wide LiveData. It also posts a sticky
 * ToastEvent marking success or failure. LiveData replays its last value to new observers, so
 * consumers call resetUriAfterCreatePack once they have used a pair.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.share;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Pair;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelravo.skmine.herobrineskinsforminecraft.MyFactory;
import com.pelravo.skmine.herobrineskinsforminecraft.R;
import com.pelravo.skmine.herobrineskinsforminecraft.eventbus.ToastEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

/** Builds an installable skin pack file for one skin in the background. */
public final class InstallSkinPackToMine {

    /**
     * Static, so every screen observes the same last result: a (URI, id) pair after a successful
     * build, or null after a reset.
     */
    private static final MutableLiveData<Pair<Uri, Integer>> URI_AFTER_CREATE_PACK = new MutableLiveData<>();
    /**
     * One thread runs all builds in submission order, so two builds never write the cache at the
     * same time.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private InstallSkinPackToMine() {
    }

    public static LiveData<Pair<Uri, Integer>> getUriAfterCreatePack() {
        return URI_AFTER_CREATE_PACK;
    }

    public static void resetUriAfterCreatePack() {
        // setValue is only allowed on the main thread. Other threads must use postValue, which
        // delivers the value later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            URI_AFTER_CREATE_PACK.setValue(null);
        } else {
            URI_AFTER_CREATE_PACK.postValue(null);
        }
    }

    public static void createPack(Context context, int id, String name) {
        // The queued job keeps only the application context, so it does not hold an Activity that
        // may be destroyed before the job runs.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EXECUTOR.execute(() -> build(app, id, name));
    }

    private static void build(Context context, int id, String name) {
        try {
            // Failures from the download, the zip writing or getUriForFile all end in the catch
            // below. In that case no URI is posted and only the failure toast appears.
            byte[] png = download("https://www.skinhost.example/skins/herobrine/b" + id + ".png");
            File file = new File(context.getCacheDir(), "packs/skin_" + id + ".mcpack");
            // A null name falls back to "Skin #" plus the id, so id 5 gives "Skin #5".
            writePack(file, png, id, name != null ? name : "Skin #" + id);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            URI_AFTER_CREATE_PACK.postValue(new Pair<>(uri, id));
            // Sticky, so a subscriber that registers after the build finishes still receives the
            // message.
            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.pack_made), true));
        } catch (Exception e) {
            EventBus.getDefault().postSticky(new ToastEvent(context.getString(R.string.pack_failed), false));
        }
    }

    private static byte[] download(String url) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            // Only devices below Lollipop get the MyFactory socket factory. Newer ones keep the
            // default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                connection.setSSLSocketFactory(new MyFactory());
            }
            // Either timeout raises an exception after 15 seconds, and build reports it as a
            // failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as a 404 for an id the host lacks, becomes an
            // IOException.
            if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // An empty body is rejected, so no pack is ever written with a zero-byte texture.
                if (out.size() == 0) {
                    throw new IOException("Empty skin");
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Overwrites any earlier pack for the same id. The entries are manifest.json, skins.json,
     * texts/en_US.lang and the texture, in that order.
     */
    private static void writePack(File file, byte[] png, int id, String packName)
            throws IOException, JSONException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // These keys link the files together. For id 3 they give skinpack3, skin3 and skin_3.png,
        // and the language file maps "skinpack.skinpack3" and "skin.skinpack3.skin3" to the pack
        // name.
        String packKey = "skinpack" + id;
        String skinKey = "skin" + id;
        String texture = "skin_" + id + ".png";

        // The header and the module each draw their own random UUID, so the two always differ and
        // every build gets fresh identifiers.
        JSONObject header = new JSONObject().put("name", packName)
                .put("uuid", UUID.randomUUID().toString()).put("version", version());
        JSONObject module = new JSONObject().put("type", "skin_pack")
                .put("uuid", UUID.randomUUID().toString()).put("version", version());
        JSONObject manifest = new JSONObject().put("format_version", 1)
                .put("header", header).put("modules", new JSONArray().put(module));

        JSONObject skin = new JSONObject().put("localization_name", skinKey)
                .put("geometry", "geometry.humanoid.custom").put("texture", texture).put("type", "free");
        JSONObject skins = new JSONObject().put("geometry", "skinpacks/skinpack")
                .put("serialize_name", packKey).put("localization_name", packKey)
                .put("skins", new JSONArray().put(skin));

        String lang = "skinpack." + packKey + "=" + packName + "\n"
                + "skin." + packKey + "." + skinKey + "=" + packName + "\n";

        // Closing the stream finishes the archive, so the file is only complete after this block
        // exits.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            entry(zip, "manifest.json", manifest.toString(2).getBytes("UTF-8"));
            entry(zip, "skins.json", skins.toString(2).getBytes("UTF-8"));
            entry(zip, "texts/en_US.lang", lang.getBytes("UTF-8"));
            entry(zip, texture, png);
        }
    }

    /**
     * Returns a new [1, 0, 0] on each call, so the header and the module hold separate arrays.
     */
    private static JSONArray version() {
        return new JSONArray().put(1).put(0).put(0);
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
