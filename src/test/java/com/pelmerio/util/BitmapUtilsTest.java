/*
 * Exercises BitmapUtils on a real JPEG written to a temporary folder: reading its size, subsampled
 * decoding from a path and from a file URI, the size arithmetic for resizing, centre cropping,
 * rotation from the EXIF orientation tag, and the null results for missing input. openHandles
 * counts this process's descriptors on the file through /proc, so the test can check that the
 * decoders leave nothing open; that count works only on Linux.
 */
package com.pelmerio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int[] size(Bitmap bitmap) {
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    /** 1600x1200 decoded for 400x400: subsampled by 3 (a device's decoder takes 2), never below 400. */
    private static void assertSubsampled(Bitmap bitmap) {
        // Either sample size passes: 600 rows for 2 and 400 for 3. The width must keep 4:3, which
        // is 533 at a height of 400.
        assertTrue(bitmap.getHeight() >= 400 && bitmap.getHeight() <= 600);
        assertEquals(1600 * bitmap.getHeight() / 1200, bitmap.getWidth());
    }

    /** How many of this process's open file descriptors point at the file (Linux). */
    private static long openHandles(File file) throws IOException {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Entries that vanish while being listed, or that can't be read as links,
                    // count as not matching.
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void sizesDecodesResizesRotatesCropsAndSaves() throws Exception {
        Bitmap image = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File file = folder.newFile("image.jpg");
        BitmapUtils.saveJPEG(image, file, 90);
        String path = file.getPath();

        assertArrayEquals(new int[]{1600, 1200}, BitmapUtils.getBitmapSize(path));
        assertSubsampled(BitmapUtils.getBitmap(path, 400, 400));
        assertArrayEquals(new int[]{800, 600}, BitmapUtils.getResizedSize(4000, 3000, 800, 0));
        // Height 333 / 2 = 166.5 rounds to 167, and the width is worked back from that: 167 x 1000
        // / 333 = 501.5, which rounds to 502.
        assertArrayEquals(new int[]{502, 167}, BitmapUtils.getResizedSize(1000, 333, 500, 0));
        assertArrayEquals(new float[]{400f, 300f}, BitmapUtils.getResizedSize(1600f, 1200f, 0f, 300f), 0.001f);
        assertArrayEquals(new int[]{200, 150}, size(BitmapUtils.getResizedBitmap(path, 200, 0)));
        // With neither a width nor a height to fit, there is no target size and no bitmap.
        assertNull(BitmapUtils.getResizedBitmap(path, 0, 0));
        assertSubsampled(BitmapUtils.getScaledBitmapFromURL(Uri.fromFile(file).toString(), 400, 400));
        // Every decode above has closed the file.
        assertEquals(0, openHandles(file));

        Bitmap small = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The square's side is the shorter edge, 300.
        assertArrayEquals(new int[]{300, 300}, size(BitmapUtils.cropCenter(small)));
        assertArrayEquals(new int[]{400, 300}, size(BitmapUtils.eraseTransparentColor(small)));

        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The 90-degree orientation tag in the file behind the URI swaps the width and height of
        // the bitmap passed in.
        assertArrayEquals(new int[]{300, 400}, size(BitmapUtils.rotateImage(small, Uri.fromFile(file))));
        assertNull(BitmapUtils.rotateImage(small, Uri.fromFile(new File(folder.getRoot(), "missing.jpg"))));

        assertNull(BitmapUtils.getBitmap(RuntimeEnvironment.getApplication(), "missing.png"));
    }
}
