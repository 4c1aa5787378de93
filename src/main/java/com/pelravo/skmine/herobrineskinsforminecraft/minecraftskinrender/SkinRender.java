/*
 * Works on skin bitmaps in two ways: it converts old 2:1 textures into the square layout, and it
 * renders a flat front view. Both helpers scale the coordinate tables by s = width / 64, so a
 * 128x64 skin uses s = 2. renderBodyFront converts old skins first because its table reads the
 * left limbs from their square-layout positions.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.minecraftskinrender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/** Bitmap helpers for skin textures: format check, old-to-new conversion and a flat front view. */
public final class SkinRender {

    /** Old-format faces copied mirrored into the new left leg and left arm: srcX, srcY, w, h, dstX, dstY. */
    private static final int[][] CONVERT = {
            {4, 16, 4, 4, 20, 48}, {8, 16, 4, 4, 24, 48},
            {0, 20, 4, 12, 24, 52}, {4, 20, 4, 12, 20, 52}, {8, 20, 4, 12, 16, 52}, {12, 20, 4, 12, 28, 52},
            {44, 16, 4, 4, 36, 48}, {48, 16, 4, 4, 40, 48},
            {40, 20, 4, 12, 40, 52}, {44, 20, 4, 12, 36, 52}, {48, 20, 4, 12, 32, 52}, {52, 20, 4, 12, 44, 52}
    };

    /** Front faces for the flat view: srcX, srcY, w, h, dstX, dstY (16x32 output). */
    private static final int[][] FRONT = {
            {8, 8, 8, 8, 4, 0},
            {20, 20, 8, 12, 4, 8},
            {44, 20, 4, 12, 0, 8}, {36, 52, 4, 12, 12, 8},
            {4, 20, 4, 12, 4, 20}, {20, 52, 4, 12, 8, 20}
    };

    private SkinRender() {
    }

    public static boolean isOldSkin(Bitmap bitmap) {
        // An old-format skin is twice as wide as it is tall. For example, 64x32 matches and 64x64
        // does not.
        return bitmap != null && bitmap.getHeight() * 2 == bitmap.getWidth();
    }

    /**
     * Expects a non-null old-format bitmap. The output is w x w. The original rows fill the top
     * half, and the new bottom half starts transparent. The twelve CONVERT entries then copy the
     * right leg and right arm faces, each mirrored, into the left leg area (16..32, 48..64) and
     * the left arm area (32..48, 48..64). Outer and inner sides trade places, so the left limbs
     * look like reflections of the right ones.
     */
    public static Bitmap convertSkin(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // At least 1, so a skin narrower than 64 pixels still gets scale 1 and does not collapse
        // every rectangle to zero size.
        int s = Math.max(1, w / 64);
        Bitmap out = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        for (int[] c : CONVERT) {
            copyMirrored(bitmap, out, c[0] * s, c[1] * s, c[2] * s, c[3] * s, c[4] * s, c[5] * s);
        }
        return out;
    }

    public static Bitmap renderBodyFront(Bitmap skin) {
        Bitmap src = isOldSkin(skin) ? convertSkin(skin) : skin;
        int s = Math.max(1, src.getWidth() / 64);
        Bitmap out = Bitmap.createBitmap(16 * s, 32 * s, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (int[] f : FRONT) {
            // With s = 1, the head entry maps source (8,8)-(16,16) to target (4,0)-(12,8). Source
            // and target sizes match, so the bitmap is not stretched.
            Rect from = new Rect(f[0] * s, f[1] * s, (f[0] + f[2]) * s, (f[1] + f[3]) * s);
            Rect to = new Rect(f[4] * s, f[5] * s, (f[4] + f[2]) * s, (f[5] + f[3]) * s);
            canvas.drawBitmap(src, from, to, null);
        }
        return out;
    }

    /**
     * Copies a w x h block one row at a time and reverses each row in place by swapping its ends.
     * For odd widths the middle pixel stays put. Both rectangles must lie inside their bitmaps, or
     * getPixels or setPixels throws.
     */
    private static void copyMirrored(Bitmap src, Bitmap dst, int sx, int sy, int w, int h, int dx, int dy) {
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            src.getPixels(row, 0, w, sx, sy + y, w, 1);
            for (int i = 0, j = w - 1; i < j; i++, j--) {
                int t = row[i];
                row[i] = row[j];
                row[j] = t;
            }
            dst.setPixels(row, 0, w, dx, dy + y, w, 1);
        }
    }
}
