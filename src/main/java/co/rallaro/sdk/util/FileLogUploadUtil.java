/*
 * Uploads the JSON-line log file on a background thread when the user is allowed to report logs,
 * and otherwise only trims the file by size. uploadLogs checks permission through processConfig
 * and then the network state. partitionSendLogData then reads the file line by line, keeps lines
 * that parse as JSON, and wraps them in batches of the form {"logs":[...]}. sendLogs gzips each
 * batch and enqueues it through LogsApi, waiting on the shared pending task that its Retrofit
 * callback completes. The file is deleted once the read loop ends.
 */
package co.rallaro.sdk.util;

import android.content.Context;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.LogsApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import okio.GzipSink;
import okio.Okio;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

import timber.log.Timber;

import retrofit2.Callback;

public class FileLogUploadUtil {

    /**
     * Completed by run() in either Retrofit callback of sendLogs; sendLogs calls get() on it to
     * wait for that completion before returning to the read loop.
     */
    final FutureTask<Object> pending = new FutureTask<>(() -> {}, new Object());

    /**
     * Compared with the file size in whole megabytes, found by integer division, and only when the
     * user is not allowed to upload.
     */
    private int LOG_MAX_SIZE_LIMIT_IN_MB = 50;
    /**
     * Soft batch size: a batch is flushed once its length reaches this value, so a sent batch can
     * exceed it by up to one line plus the two closing characters.
     */
    private int LOG_PARTITION_CHAR_COUNT = 10000;
    /**
     * Prefix and suffix that turn a batch of comma-joined lines into one JSON object holding a
     * logs array.
     */
    private String LOG_ARRAY_START = "{\"logs\":[";
    private String LOG_ARRAY_END = "]}";
    
    /**
     * Wraps a body so its bytes are gzip-compressed as they are written to the request, while the
     * content type passes through unchanged.
     */
    private static RequestBody gzipLogBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We won't know the len after gzip.
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzSink);
                // Closing the gzip sink flushes the remaining compressed data and writes the gzip
                // trailer; without it the request body would be an incomplete gzip stream.
                gzSink.close();
            }
        };
    }

    /**
     * Failures are only logged: both a false return and a thrown exception leave the file in
     * place, and the caller carries on.
     */
    private void deleteLogFile(File logFile) {
        try {
            boolean deleted = logFile.delete();
            if (deleted) {
                Timber.d("Successfully deleted temp logs file at %s", logFile.getAbsolutePath());
            } else {
                Timber.e(new Exception(), "Could not delete temp logs file at %s", logFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Timber.e(new Exception(e), "Error deleting temp logs file at %s: %s", logFile.getAbsolutePath(), e.toString());
        }
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array; anything else, such as a
     * blank line, returns false and that line is left out of the upload.
     */
    private boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    /**
     * Builds batches as it reads. The prefix is added when the buffer is empty, and each valid
     * line is appended with a trailing comma. Once the length reaches 10000, the last comma is
     * replaced by the closing brackets, the batch is sent and the buffer is cleared. For example,
     * a 9,900-character buffer plus a 300-character line reaches 10,201 characters and goes out as
     * one batch.
     */
    private void partitionSendLogData(File logFile){
        final StringBuffer logFileData = new StringBuffer();
        if(logFile.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(logFile.getPath()))) {
                String line;
                while ((line = br.readLine()) != null) {
                    if(logFileData.length() == 0) {
                        logFileData.append(LOG_ARRAY_START);
                    }

                    if(isJSONValid(line)) {
                        logFileData.append(line+",");
                    }
                    if(logFileData.length() >= LOG_PARTITION_CHAR_COUNT) {
                        if (logFileData.length() > 0 && logFileData.charAt(logFileData.length() - 1) == ',') {
                            logFileData.deleteCharAt(logFileData.length() - 1);
                            logFileData.append(LOG_ARRAY_END);
                            sendLogs(logFileData.toString());
                            logFileData.setLength(0);
                        }
                    }
                }
                // Sends the last partial batch; if no line was valid the buffer ends in '[' and
                // nothing is sent.
                if (logFileData.length() > 0 && logFileData.charAt(logFileData.length() - 1) == ',') {
                    logFileData.deleteCharAt(logFileData.length() - 1);
                    logFileData.append(LOG_ARRAY_END);
                    sendLogs(logFileData.toString());
                }
            } catch (FileNotFoundException e) {
                Timber.e(new Exception(e));
            } catch (IOException e) {
                Timber.e(new Exception(e));
            }
        } else {
            Timber.w("partitionLogData logFile does not exist");
        }
    }

    /**
     * Grants upload when the auto-report setting is true, otherwise when the domain or the email
     * is in its configured list; a null value or a null list only skips that one check.
     */
    private static boolean processConfig(String userEmail, String userDomain) {
        Timber.i("FileUploadUtil processConfig");
        if ((boolean) ProxySDK.getAutoLogReportingSetting().get()) {
            Timber.d("User whitelisted from autoLogReportingSetting");
            return true;
        }

        List<String> domainList = ProxySDK.getComponent().fileLogUploadingDomainsSetting();
        List<String> userList = ProxySDK.getComponent().fileLogUploadingUsersSetting();

        if (userDomain != null && domainList != null && domainList.contains(userDomain)) {
            Timber.d("User whitelisted from userDomain");
            return true;
        }

        if (userEmail != null && userList != null && userList.contains(userEmail)) {
            Timber.d("User whitelisted from userEmail");
            return true;
        }

        return false;
    }

    /**
     * Posts one batch as a gzipped application/json body. The call is enqueued asynchronously and
     * this thread then waits on pending. Both callbacks run pending whatever the outcome, so a
     * failed batch is logged and not retried.
     */
    private void sendLogs(String logTrace){
        LogsApi api = ProxySDK.getComponent().logsApi();
        Converter apiErrorConverter = ProxySDK.getComponent().traceApiErrorConverter();
        api.sendLogs(gzipLogBody(RequestBody.create(MediaType.get("application/json"), logTrace))).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    co.rallaro.sdk.api.Error err;
                    try {
                        // The error body is converted to the API error type only so it can be
                        // logged; an IOException from the conversion is logged instead.
                        err = (co.rallaro.sdk.api.Error) apiErrorConverter.convert(response.errorBody());
                        Timber.w("sendLogs of size %d failed: %s, status=%d", logTrace.length(), err, response.code());
                    } catch (IOException e) {
                        Timber.e(new Exception(e));
                    }
                } else {
                    Timber.d("sendLogs of size %d success", logTrace.length());
                }
                pending.run();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.e(new Exception(t), "sendLogs of size %d failed: %s", logTrace.length(), t.getMessage());
                pending.run();
            }
        });
        try {
            pending.get();
        } catch (ExecutionException e) {
            Timber.e(new Exception(e));
        } catch (InterruptedException e) {
            Timber.e(new Exception(e));
        }
    }

    /**
     * Returns at once because all the work runs on a new thread, so the caller learns nothing of
     * the outcome.
     */
    public void uploadLogs (final File logFile, final Context context) {

        Runnable run = () -> {
            Timber.i("FileUploadUtil uploadLogs with file %s", logFile.getPath());
            Map<String, ?> sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(context);
            String userEmail = (String) sharedPreferences.get("co.rallaro.sdk.PREFERENCE_USER_INFO_EMAIL");
            String userDomain = (String) sharedPreferences.get("co.rallaro.sdk.PREFERENCE_USER_EMAIL_DOMAIN");
            if (!processConfig(userEmail, userDomain)) {
                Timber.d("User not whitelisted for sendLogs");
                // drop the file once it has grown past the size limit
                long logFileSizeMB = (logFile.length() / 1024 / 1024);
                if (logFileSizeMB >= LOG_MAX_SIZE_LIMIT_IN_MB) {
                    Timber.d("uploadLogs logSize has exceeded %s mb, deleting", LOG_MAX_SIZE_LIMIT_IN_MB);
                    deleteLogFile(logFile);
                }
                return;
            }

            // With no network the file is left untouched, so a later run can upload it.
            if (!NetworkUtil.isNetworkUp(ProxySDK.getComponent().connectivityManager())) {
                Timber.w("Failed: %s", new ConnectException("FileUploadUtil Network not available, exiting.").getMessage());
                return;
            }
            partitionSendLogData(logFile);
            // Deletion follows the read loop whatever each batch's server response was; those
            // responses only reach the log.
            deleteLogFile(logFile);
        };
        new Thread(run).start();
    }

}
