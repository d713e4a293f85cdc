/*
 * Sends one HTTP request per call on a new background thread and hands the outcome to a single
 * listener through a Handler on the main looper. The target is the qummute_webservice_url string
 * resource followed by aPath and an optional query. Set the listener with setDownloadListener
 * before calling callQummuteWebservice. The request body is the form-encoded arguments; the whole
 * response text goes to onDownloadComplete, and any exception, including an error status, goes to
 * onDownloadFailed.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.peldaria.qummute.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

/**
 * Calls the app's web service off the main thread and tells the listener on the main thread.
 */
public class WebService {

    public interface DownloadListener {
        void onDownloadComplete(String aDownloadResult);

        void onDownloadFailed(Exception aDownloadException);
    }

    private final String baseUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not final and read only when a posted result runs on the main thread, so a later
     * setDownloadListener also receives results of calls that are still in flight.
     */
    private DownloadListener downloadListener;

    public WebService(Context aContext) {
        baseUrl = aContext.getString(R.string.qummute_webservice_url);
    }

    public void setDownloadListener(DownloadListener aDownloadListener) {
        downloadListener = aDownloadListener;
    }

    // aArguments go form-encoded; a null aQuery, aAccessToken or aTimeoutMillis is left out.
    public void callQummuteWebservice(String aPath, String aMethod, String aQuery, Map<String, String> aArguments,
                                      String aAccessToken, boolean aUseCaches, Integer aTimeoutMillis) {
        new Thread(() -> {
            try {
                // aQuery is appended as given, without encoding; for example aPath
                // "/member/v2/registerdevice" with aQuery "a=1" gives the base URL followed by
                // "/member/v2/registerdevice?a=1".
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + aPath
                        + (aQuery == null ? "" : "?" + aQuery)).openConnection();
                connection.setRequestMethod(aMethod);
                connection.setUseCaches(aUseCaches);
                if (aAccessToken != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + aAccessToken);
                }
                if (aTimeoutMillis != null) {
                    connection.setConnectTimeout(aTimeoutMillis);
                    connection.setReadTimeout(aTimeoutMillis);
                }
                // aArguments is iterated without a null check, so callers pass a map; Uri.Builder
                // percent-encodes each key and value into the body.
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> argument : aArguments.entrySet()) {
                    form.appendQueryParameter(argument.getKey(), argument.getValue());
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream body = connection.getOutputStream()) {
                    body.write(form.build().getEncodedQuery().getBytes("UTF-8"));
                }
                // An error status makes getInputStream throw, so it counts as a failure.
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    // The delimiter \A matches only at the start of input, so next() returns the
                    // whole body as one token; an empty body has no token and gives "".
                    String result = scanner.hasNext() ? scanner.next() : "";
                    mainHandler.post(() -> downloadListener.onDownloadComplete(result));
                }
            } catch (Exception e) {
                // Malformed URLs, connection and timeout errors, error statuses and body-writing
                // errors all end here.
                mainHandler.post(() -> downloadListener.onDownloadFailed(e));
            }
        }).start();
    }
}
