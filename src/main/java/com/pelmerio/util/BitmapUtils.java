/*
 * Decodes, sizes, rotates, crops and saves bitmaps from files, assets and URLs. Decoding to a
 * target size takes two passes: a bounds-only decode reads the dimensions, an integer sample ratio
 * is chosen from them, and the second decode subsamples. getResizedBitmap then uses getResizedSize
 * to scale that result to an exact size while keeping the aspect ratio. Errors in the asset, URL,
 * EXIF and save helpers are printed and end in a null result or an unwritten file.
 */
package com.pelmerio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

public class BitmapUtils {
    public static int[] getBitmapSize(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; on a decode error both sizes come
        // back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);


        int[] dimensions = { options.outWidth, options.outHeight };
        return dimensions;
    }

    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight){
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        int inSampleSize = Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(Context context, String filename) {
        Bitmap retorno = null;
        InputStream istr;
        try {
            AssetManager assets = context.getAssets();

            // Loads the named file from the app's assets at full size; any failure leaves the
            // result null.
            istr = assets.open(filename);
            retorno = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retorno;
    }

    public static int[] getResizedSize(int width, int height, int desiredWidth, int desiredHeight){
        // With one target side given, the other follows the aspect ratio and the given side is
        // recomputed from the rounded one, so 4000x3000 to width 1000 gives height 750 and width
        // 1000 again; with both sides set or both zero the targets return unchanged.
        if(desiredWidth > 0 && desiredHeight == 0){
            desiredHeight = Math.round(((float) desiredWidth / (float) width) * (float) height);
            desiredWidth = Math.round(((float) desiredHeight / (float) height) * (float) width);
        }else if(desiredWidth == 0 && desiredHeight > 0){
            desiredWidth = Math.round(((float) desiredHeight / (float) height) * (float) width);
            desiredHeight = Math.round(((float) desiredWidth / (float) width) * (float) height);
        }

        return new int[] { desiredWidth, desiredHeight };
    }

    public static float[] getResizedSize(float width, float height, float desiredWidth, float desiredHeight){
        // Same rule as the integer version, without rounding.
        if(desiredWidth > 0 && desiredHeight == 0){
            desiredHeight = (desiredWidth / width) * height;
            desiredWidth = (desiredHeight / height) * width;
        }else if(desiredWidth == 0 && desiredHeight > 0){
            desiredWidth = (desiredHeight / height) * width;
            desiredHeight = (desiredWidth / width) * height;
        }

        return new float[] { desiredWidth, desiredHeight };
    }

    public static Bitmap getResizedBitmap(String file, int desiredWidth, int desiredHeight){
        Bitmap retorno = null;

        // Both sides zero means no size was asked, and null is returned.
        if(desiredWidth != 0 || desiredHeight != 0){
            // A missing side is replaced by the given one, so a width of 1000 alone subsamples as
            // if 1000x1000 were asked.
            Bitmap bitmap = BitmapUtils.getBitmap(file, (desiredWidth > 0) ? desiredWidth : desiredHeight, (desiredHeight > 0) ? desiredHeight : desiredWidth);

            if(bitmap != null) {
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                int[] dimensions = getResizedSize(width, height, desiredWidth, desiredHeight);

                // The subsampled bitmap is then scaled with filtering to the exact computed size.
                retorno = Bitmap.createScaledBitmap(bitmap, dimensions[0], dimensions[1], true);
            }
        }

        return retorno;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // A 90 or 270 degree turn swaps the width and height of the new bitmap.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap rotateImage(Bitmap bitmap, Uri selectedImage){
        Bitmap retorno = bitmap;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(selectedImage.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An unreadable EXIF header yields null rather than the unrotated bitmap.
        if(ei == null){
            return null;
        }

        // A missing orientation tag counts as normal; normal, flipped and any other value fall
        // through the switch and return the input as is.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                retorno = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                retorno = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                retorno = rotateImage(bitmap, 270);
                break;
        }

        return retorno;
    }

    public static Bitmap cropCenter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps a centered square the size of the shorter side, so 400x300 starts at x = 50 and
        // yields 300x300.
        if (width >= height) {
            return Bitmap.createBitmap(bitmap, width / 2 - height / 2, 0,height, height);
        } else {
            return Bitmap.createBitmap(bitmap, 0, height / 2 - width / 2,width, width);
        }

    }

    public static Bitmap getScaledBitmapFromURL(String src, int width, int height) {
        Bitmap retorno = null;
        try {
            // The source string is URL-decoded as UTF-8 first, and the URL is then opened twice,
            // once for the bounds and once for the pixels.
            URL url = new URL(URLDecoder.decode(src, "UTF-8"));

            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;

            try (InputStream in = url.openStream()) {
                BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
            }

            bmpFactoryOptions.inSampleSize = 1;
            bmpFactoryOptions.inJustDecodeBounds = false;

            // Sampling starts only when either side exceeds the target: 1200x800 into 500x500
            // gives min(2, 1) = 1, while 3000x2000 gives min(6, 4) = 4.
            if(bmpFactoryOptions.outWidth > width || bmpFactoryOptions.outHeight > height){
                bmpFactoryOptions.inSampleSize = Math.min(bmpFactoryOptions.outWidth / width, bmpFactoryOptions.outHeight / height);
            }

            try (InputStream in = url.openStream()) {
                retorno = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retorno;
    }

    public static Bitmap eraseTransparentColor(Bitmap bitmap){
        Bitmap new_bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(new_bitmap);

        // Painting white first and the bitmap over it turns transparent pixels white and blends
        // partly transparent ones against white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0f, 0f, null);

        return new_bitmap;
    }

    public static void saveJPEG(Bitmap bitmap, File photoFile, int quality){
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile.getPath());
            // Quality runs from 0 to 100; failures are only printed, so the caller gets no sign
            // that the file wasn't written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                if(fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveJPEG(Bitmap bitmap, File photoFile){
        saveJPEG(bitmap, photoFile, 100);
    }
}
