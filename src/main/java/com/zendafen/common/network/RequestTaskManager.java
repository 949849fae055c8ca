/*
 * Builds a new Retrofit over a new OkHttp client on each call, handed out by a lazily created
 * singleton. POST clients rewrite each outgoing request in an interceptor into a POST of the fixed
 * JSON body. When a log file is given, the interceptor also reads the whole response, logs URL,
 * body, status and text, and passes on a fresh copy of the body.
 */
package com.zendafen.common.network;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

/**
 * Makes the Retrofit clients HNetworkRequest asks for. The services' @POST methods declare no
 * body, so a POST client sends the JSON body it was made with, tagged with the given tag; the
 * logging variant also appends each exchange to a log file.
 */
public class RequestTaskManager {
    /**
     * Content type of every injected body, and of the rebuilt response body when the server sent
     * none.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static RequestTaskManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RequestTaskManager getInstance() {
        if (instance == null) {
            instance = new RequestTaskManager();
        }
        return instance;
    }

    public Retrofit requestPostTask(String url, String tag, String jsonBody) {
        return build(url, postClient(tag, jsonBody, null));
    }

    public Retrofit requestPostTaskLogToFile(String url, String tag, String jsonBody, String logFile) {
        return build(url, postClient(tag, jsonBody, logFile));
    }

    /**
     * Plain client with no interceptor, so the request goes out as the service method declares it.
     */
    public Retrofit requestHttpTask(String url) {
        return build(url, new OkHttpClient());
    }

    public Retrofit requestGetTask(String url) {
        return build(url, new OkHttpClient());
    }

    private Retrofit build(String url, OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(url).client(client).build();
    }

    private OkHttpClient postClient(String tag, String jsonBody, String logFile) {
        // Replaces whatever method and body the service call produced, so even a GET-annotated
        // call made through this client goes out as a POST carrying jsonBody.
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .tag(tag)
                    .method("POST", RequestBody.create(JSON, jsonBody))
                    .build();
            Response response = chain.proceed(request);
            if (logFile == null) {
                return response;
            }
            ResponseBody body = response.body();
            // string() reads the stream to its end and closes it, so the response is rebuilt with
            // a new body from text; otherwise the caller would find it already consumed.
            String text = body != null ? body.string() : "";
            log(logFile, request.url() + "\n> " + jsonBody + "\n< " + response.code() + " " + text + "\n");
            return response.newBuilder().body(ResponseBody.create(body != null ? body.contentType() : JSON, text)).build();
        }).build();
    }

    private void log(String logFile, String text) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        // Appends each exchange to the end of the file, prefixed with an HH:mm:ss.SSS time; a
        // write failure is only printed, and the request still returns its response.
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
