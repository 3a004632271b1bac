/*
 * Checks WatermarkUtils.combine, which crops the middle of the background to the watermark's
 * aspect and lays the watermark on top. It also checks ImageUtils.scaleBitmap, which cuts rows off
 * a picture by two offsets. Each case builds plain single-colour bitmaps, so a pixel's colour
 * shows which input it came from.
 */
package com.renvinix.water.camera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules takePhoto rests on: the crop of the picture, and the combine in the overlay's aspect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkUtilsTest {

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void combineKeepsTheBackgroundSizeForTheSameAspect() throws Exception {
        Bitmap result = WatermarkUtils.combine(bitmap(1000, 500, Color.RED), bitmap(200, 100, Color.TRANSPARENT));
        assertEquals(1000, result.getWidth());
        assertEquals(500, result.getHeight());
        // Both bitmaps are 2:1, so nothing is cut, and the transparent watermark leaves the red
        // visible.
        assertEquals(Color.RED, result.getPixel(500, 250));
    }

    @Test
    public void combineCutsTheMiddleOfTheBackgroundToTheWatermarksAspect() throws Exception {
        // A taller watermark keeps the full height and cuts the width: the middle 500 columns.
        Bitmap background = bitmap(1000, 500, Color.RED);
        for (int y = 0; y < 500; y++) {
            // Green marks the left edge. A middle crop of 500 columns starts at column 250, so the
            // green must be gone.
            background.setPixel(0, y, Color.GREEN);
        }
        Bitmap taller = WatermarkUtils.combine(background, bitmap(100, 100, Color.TRANSPARENT));
        assertEquals(500, taller.getWidth());
        assertEquals(500, taller.getHeight());
        assertEquals(Color.RED, taller.getPixel(0, 250));

        // A wider watermark keeps the full width and cuts the height; its pixels lie on top.
        Bitmap wider = WatermarkUtils.combine(bitmap(500, 1000, Color.RED), bitmap(100, 50, Color.BLUE));
        assertEquals(500, wider.getWidth());
        // A 500 by 1000 picture cut to 2:1 keeps width 500 and height 250, taking the middle rows
        // from row 375.
        assertEquals(250, wider.getHeight());
        assertEquals(Color.BLUE, wider.getPixel(250, 125));
    }

    @Test
    public void combineWithoutAWatermarkReturnsTheBackground() throws Exception {
        Bitmap background = bitmap(10, 10, Color.RED);
        assertSame(background, WatermarkUtils.combine(background, null));
        // A missing watermark returns the same background object; a missing background gives null.
        assertNull(WatermarkUtils.combine(null, bitmap(10, 10, Color.RED)));
    }

    @Test
    public void scaleBitmapCutsOnlyPositiveOffsets() {
        Bitmap source = bitmap(10, 100, Color.RED);
        // From a 10 by 100 picture, offsets of 20 and 20 leave 60 rows, negative offsets cut
        // nothing, and 50 plus 50 leaves no rows, which gives null.
        assertEquals(60, ImageUtils.scaleBitmap(source, 20, 20).getHeight());
        assertEquals(100, ImageUtils.scaleBitmap(source, -5, -5).getHeight());
        assertNull(ImageUtils.scaleBitmap(source, 50, 50));
    }
}
