/*
 * Streams the response body into a file in 2 KB chunks. After each chunk it posts the fraction
 * done to inProgress on the main thread, then returns the file for onResponse.
 */
package com.brinozo.conmoncore.net.callback;

import com.brinozo.conmoncore.net.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/** Saves the body to destFileDir/destFileName, reporting the progress on the main thread. */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        // contentLength is -1 when the server gives no length; progress then stays 0.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        // If the folder can't be made, FileOutputStream throws below and the request ends in
        // onError.
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        byte[] buf = new byte[2048];
        long sum = 0;
        int len;
        // Both streams close even when a read or write throws. An existing file of that name is
        // truncated and overwritten.
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Example: with total 8192, after two full 2048-byte reads sum is 4096, giving
                // 0.5.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                // One post per chunk. progress and total are final copies, so each post keeps its
                // own value.
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        }
        return file;
    }
}
