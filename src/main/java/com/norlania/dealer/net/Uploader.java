package com.norlania.dealer.net;

import com.google.gson.Gson;
import com.norlania.dealer.Constant;
import com.norlania.dealer.models.SimpleStringResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads a photo or voice file to the file service (Constant.IMAGE_ADDR + "/upload") as a raw POST
 * and emits, on the main thread, the address the service keeps it at (the reply's data). That
 * address is what the forms send back (visitPhoto, checkPhoto, visitVoice, ...) and what Glide and
 * the voice player load.
 */
public class Uploader {

    public static Observable<String> upload(final File file) {
        return Observable.fromCallable(() -> post(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String post(File file) throws IOException {
        String name = file.getName();
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        String url = DataManager.target(Constant.IMAGE_ADDR + "/upload?ext=" + ext);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        byte[] b = new byte[8192];
        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        int code = conn.getResponseCode();
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        SimpleStringResponse r = new Gson().fromJson(new String(buf.toByteArray(), StandardCharsets.UTF_8),
                SimpleStringResponse.class);
        if (r == null || r.getStatus() != 0 || r.getData() == null) {
            throw new IOException(r == null ? "empty reply" : r.getMsg());
        }
        return r.getData();
    }
}
