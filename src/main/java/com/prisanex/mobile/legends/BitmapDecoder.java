/*
 * Decodes a whole stream into a Bitmap through the platform decoder, using default options and no
 * downscaling.
 */
package com.prisanex.mobile.legends;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

final class BitmapDecoder {
    /** Null when the stream holds no image the platform can decode. */
    static Bitmap decode(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
