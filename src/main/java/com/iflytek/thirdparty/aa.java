/*
 * Decodes an image from an input stream and wraps it as a drawable. The first a() supplies default
 * options and calls the second to decode with density scaling and padding. It keeps the nine-patch
 * chunk and padding only when the decoded bitmap carries a valid chunk, then passes them to the
 * third, which builds a NinePatchDrawable when there is a chunk and a BitmapDrawable otherwise.
 */
package com.iflytek.thirdparty;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * 从输入流解码图片资源，带九宫格数据时生成 NinePatchDrawable
 */
public class aa {
    public static int a;

    public static Drawable a(Resources res, TypedValue value, InputStream input, String name, BitmapFactory.Options opts) {
        if (input == null) {
            return null;
        }
        Rect padding = new Rect();
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }
        Bitmap bmp = a(res, value, input, padding, opts);
        byte[] chunk = null;
        if (bmp != null) {
            chunk = bmp.getNinePatchChunk();
            // A missing or invalid chunk clears both the chunk and the padding, so the result
            // falls back to a plain BitmapDrawable.
            if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
                chunk = null;
                padding = null;
            }
        } else {
            return null;
        }
        return a(res, bmp, chunk, padding, name);
    }

    public static Bitmap a(Resources res, TypedValue value, InputStream input, Rect padding, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }
        // Source density comes from value only when opts has none: 0 becomes 160, 65535
        // (TypedValue.DENSITY_NONE) leaves inDensity at 0, and any other density is used as is.
        if (opts.inDensity == 0 && value != null) {
            int density = value.density;
            if (density == 0) {
                opts.inDensity = 160;
            } else if (density != 65535) {
                opts.inDensity = density;
            }
        }
        // The target defaults to the screen's densityDpi, so a 320-density image decoded on a 480
        // dpi screen is scaled by 480/320 = 1.5.
        if (opts.inTargetDensity == 0 && res != null) {
            opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
        }
        return BitmapFactory.decodeStream(input, padding, opts);
    }

    public static Drawable a(Resources res, Bitmap bmp, byte[] chunk, Rect padding, String srcName) {
        if (chunk != null) {
            NinePatchDrawable result = new NinePatchDrawable(res, bmp, chunk, padding, srcName);
            return result;
        }
        BitmapDrawable result2 = new BitmapDrawable(res, bmp);
        return result2;
    }
}
