package com.velrotor.amap.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ConvertUtil {

    /**
     * The bitmap as a PNG in Base64 text; null for none.
     */
    public static String convertBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 100 for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // NO_WRAP gives one unbroken line with no line breaks.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
