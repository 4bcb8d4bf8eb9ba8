/*
 * Sends string fields and files to a URL as one multipart/form-data POST over HttpURLConnection.
 * Each field and each file becomes a part that opens with the random boundary line. File bytes are
 * streamed in chunks, and a closing boundary ends the body before the response code is read.
 */
package com.renberex.hd;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传：普通字段和文件一起 POST
 */
public class uploadUtils {

    private static final String LINE_END = "\r\n";

    /**
     * Posts the fields and files in one request; throws on an I/O error or a status other than
     * 2xx.
     */
    public static void post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // A random UUID is the part separator. Per multipart rules it must not occur inside any
        // field value or file content, or the receiver would split the body at that point.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 10 s with an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // Fields are written before files. Within each group, the map's iteration order decides
        // the order of the parts.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                    + entry.getValue() + LINE_END).getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            // The file is copied in 1024-byte reads, so a large file is never held whole in
            // memory. The CRLF written after it separates the content from the next boundary line.
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by "--". Without it the body has no
        // terminating part.
        out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();

        int code = conn.getResponseCode();
        conn.disconnect();
        // Any 2xx status passes: 201 / 100 = 2 passes, while 302 gives 3 and 404 gives 4, and both
        // throw.
        if (code / 100 != 2) {
            throw new IOException("upload failed: " + code);
        }
    }
}
