/*
 * Sends one local file to a URL in a single multipart/form-data POST and returns the response body
 * decoded as UTF-8. The connection is disconnected whether or not the upload succeeds, and I/O
 * errors reach the caller.
 */
package com.syreria.utils;

import com.vallalor.common.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a picture as multipart/form-data.
 */
public class UpdateImag {
    /**
     * One boundary, fixed when the class loads, serves every upload, and it must not occur in the
     * file bytes.
     */
    private static final String BOUNDARY = "----SxpFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    /**
     * Posts the file at path as the part "file" and returns the answer's body.
     */
    public static String upLoadByCommonPost(String path, String url) throws IOException {
        File file = new File(path);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + BOUNDARY + LINE_END);
            // Written as UTF-8 bytes rather than with writeBytes, which keeps only the low byte of
            // each char, so a non-ASCII file name is not mangled.
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END)
                    .getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END);
            out.writeBytes(LINE_END);
            Utils.copy(new FileInputStream(file), out);
            out.writeBytes(LINE_END);
            // The trailing two dashes mark the end of the multipart body.
            out.writeBytes("--" + BOUNDARY + "--" + LINE_END);
            out.flush();
            out.close();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Utils.copy(conn.getInputStream(), bos);
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
