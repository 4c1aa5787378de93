/*
 * Writes a skin bitmap as a PNG into the app cache and offers it to other apps through the system
 * share chooser. The file is exposed through the package's FileProvider, and the send intent
 * carries a read grant for it.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a skin picture through the system chooser. */
public final class MinecraftUtils {

    private MinecraftUtils() {
    }

    public static void shareSkin(Context context, Bitmap bitmap, int id, String title, String name)
            throws IOException {
        // The path depends only on the id, so sharing the same skin again overwrites the earlier
        // PNG instead of adding files.
        File file = new File(context.getCacheDir(), "shared/skin_" + id + ".png");
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        }
        // The authority must match a FileProvider declared with the package name plus
        // ".fileprovider". FileProvider throws IllegalArgumentException if the file lies outside
        // the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_TEXT, title);
        // The read grant applies to the intent's data and clip data. Putting the URI in clip data
        // lets the receiving app read the EXTRA_STREAM file.
        send.setClipData(ClipData.newRawUri(null, uri));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so application or service contexts get the flag.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
