/*
 * Checks SkinRender on synthetic textures. renderBodyFront must copy each part's front face from a
 * 64x64 texture into a 16x32 view, and convertSkin must turn an old 64x32 texture into a 64x64 one
 * whose left limbs are made from the right ones.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender.SkinRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinRenderTest {

    @Test
    public void frontViewPlacesEachPartsFrontFace() {
        // Front face in the texture (x, y, w, h) and where it lands in the 16x32 view (x, y).
        int[][] parts = {{8, 8, 8, 8, 4, 0}, {20, 20, 8, 12, 4, 8}, {44, 20, 4, 12, 0, 8},
                {36, 52, 4, 12, 12, 8}, {4, 20, 4, 12, 4, 20}, {20, 52, 4, 12, 8, 20}};
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(skin);
        Paint paint = new Paint();
        for (int i = 0; i < parts.length; i++) {
            int[] p = parts[i];
            // Each part gets its own colour, so a face in the wrong place shows the wrong colour;
            // for example, i = 2 gives rgb(80, 175, 100).
            paint.setColor(Color.rgb(40 * i, 255 - 40 * i, 100));
            canvas.drawRect(p[0], p[1], p[0] + p[2], p[1] + p[3], paint);
        }
        Bitmap front = SkinRender.renderBodyFront(skin);
        assertEquals(16, front.getWidth());
        assertEquals(32, front.getHeight());
        for (int i = 0; i < parts.length; i++) {
            int[] p = parts[i];
            // Checking the centre and the last pixel of each face catches both a wrong offset and
            // a short copy; for the body these are (8,14) and (11,19).
            assertEquals(Color.rgb(40 * i, 255 - 40 * i, 100), front.getPixel(p[4] + p[2] / 2, p[5] + p[3] / 2));
            assertEquals(Color.rgb(40 * i, 255 - 40 * i, 100), front.getPixel(p[4] + p[2] - 1, p[5] + p[3] - 1));
        }
    }

    @Test
    public void oldSkinGetsMirroredLeftLimbs() {
        Bitmap old = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        // These are markers on the right leg's front face at (4,20) and on the right arm's at
        // (44,20).
        old.setPixel(4, 20, Color.RED);
        old.setPixel(44, 20, Color.BLUE);
        assertTrue(SkinRender.isOldSkin(old));
        Bitmap skin = SkinRender.convertSkin(old);
        assertEquals(64, skin.getHeight());
        assertFalse(SkinRender.isOldSkin(skin));
        assertEquals(Color.RED, skin.getPixel(4, 20));
        // The right leg's and right arm's front faces, mirrored, become the left ones.
        assertEquals(Color.RED, skin.getPixel(23, 52));
        assertEquals(Color.BLUE, skin.getPixel(39, 52));
        // (20,52) is where an unmirrored copy would put the marker, so it must stay empty.
        assertEquals(0, skin.getPixel(20, 52));
    }
}
