package com.norlania.dealer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The photo steps the base screens share: a camera thumbnail or a picked image becomes a file in the
 * cache, and compressAndMark scales it down and stamps the time and place on it before the upload.
 */
public class PhotoUtil {
    private static final int MAX_SIDE = 1280;

    private static File newFile(Context context, String ext) {
        File dir = new File(context.getCacheDir(), "photos");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + "." + ext);
    }

    public static File save(Context context, Bitmap bitmap) throws IOException {
        File f = newFile(context, "jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return f;
    }

    public static File copy(Context context, Uri uri) throws IOException {
        File f = newFile(context, "jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(f)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return f;
    }

    /**
     * Scales the image at path so its longer side is at most 1280 px, writes the time and the place
     * (when known) in its lower left corner and saves it as a new JPEG. An image that can't be
     * decoded is returned as it is.
     */
    public static File compressAndMark(Context context, String path, String place) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) {
            return new File(path);
        }
        Bitmap marked = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        paint.setTextSize(Math.max(14, marked.getWidth() / 30f));
        float y = marked.getHeight() - paint.getTextSize();
        if (place != null && place.length() > 0) {
            canvas.drawText(place, paint.getTextSize() / 2, y, paint);
            y -= paint.getTextSize() * 1.3f;
        }
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()),
                paint.getTextSize() / 2, y, paint);
        return save(context, marked);
    }
}
