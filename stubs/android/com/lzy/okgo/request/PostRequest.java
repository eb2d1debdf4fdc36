// Stand-in for OkGo's request.PostRequest (not served): multipart POST of file params through okhttp3, reporting upload progress.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends the file params as one multipart form on the shared okhttp3 client and posts progress and
 * results to the main thread. The merchant.server system property can replace the scheme, host and
 * port, which OkGo does not do.
 */
public class PostRequest<T> {
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, File> files = new LinkedHashMap<>();
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    // File params are always sent as multipart/form-data.
    public PostRequest<T> isMultipart(boolean isMultipart) {
        return this;
    }

    public PostRequest<T> headers(String key, String value) {
        if (value != null) headers.set(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> e : files.entrySet()) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(e.getValue().getName());
            form.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), e.getValue()));
        }
        Request request = new Request.Builder().url(target()).headers(headers.build()).tag(tag)
                .post(counting(form.build(), main, callback)).build();
        OkGo.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String body = response.body().string();
                if (response.code() == 404 || response.code() >= 500) {
                    // A 404 or 5xx reply reaches onError with its body text, whereas OkGo gives
                    // its error response no body.
                    main.post(() -> callback.onError(new Response<>(body)));
                    return;
                }
                main.post(() -> callback.onSuccess(new Response<>(body)));
            }
        });
    }

    /** The URL with its scheme, host and port replaced by the system property merchant.server when set. */
    private HttpUrl target() {
        HttpUrl target = HttpUrl.parse(url);
        String server = System.getProperty("merchant.server");
        if (server == null || server.isEmpty()) return target;
        HttpUrl base = HttpUrl.parse(server);
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static RequestBody counting(final RequestBody body, final Handler main, final StringCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final Progress progress = new Progress();
                        progress.fraction = total > 0 ? (float) written / total : 1f;
                        // Posts a callback on every write, without the refresh interval OkGo uses
                        // to throttle progress updates.
                        main.post(() -> callback.uploadProgress(progress));
                    }
                });
                body.writeTo(counted);
                counted.flush();
            }
        };
    }
}
