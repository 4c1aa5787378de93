/*
 * Downloads one skin texture by id on a single background thread and posts it for the preview. Old
 * 2:1 skins are converted to the square layout before posting. Any failure is only logged and
 * nothing is posted, so observers keep whatever value they had.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.viewm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender.SkinRender;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/** Downloads the skin texture shown in the preview. */
public class PrevView extends ViewModel {
    private static final String TAG = "PrevView";
    private final MutableLiveData<Bitmap> mainBitmap = new MutableLiveData<>();
    /**
     * Requests run one at a time in call order, so after several initMain calls the last posted
     * bitmap belongs to the last requested id that loaded.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LiveData<Bitmap> getMainBitmap() {
        return mainBitmap;
    }

    public void initMain(final String id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection connection = null;
                try {
                    URL url = new URL("https://www.skinhost.example/skins/herobrine/b" + id + ".png");
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null rather than throwing when the body is not an
                        // image.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap == null) {
                        Log.w(TAG, "Could not decode skin " + id);
                        return;
                    }
                    if (SkinRender.isOldSkin(bitmap)) {
                        bitmap = SkinRender.convertSkin(bitmap);
                    }
                    mainBitmap.postValue(bitmap);
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "Could not load skin " + id, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public void cleardata() {
        // setValue must be called on the main thread.
        mainBitmap.setValue(null);
    }

    @Override
    protected void onCleared() {
        // Interrupts a running download and drops queued ones once the ViewModel is no longer
        // used.
        executor.shutdownNow();
        super.onCleared();
    }
}
