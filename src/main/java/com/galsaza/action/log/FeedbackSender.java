/*
 * Gathers the user's feedback and sends it. collectLogs asks each speaker for its system log over
 * its command URL and writes the replies into the log folder. After the last reply or failure,
 * finishCollecting zips that folder and the app's log on a worker thread. uploadFeedback builds a
 * multipart form from a LogInfoItem, zips a folder path first when needed, posts the form with its
 * own OkHttp client and fills in the confirmation id from the reply. Both of them deliver their
 * callbacks on the main thread through mainHandler. The static ticket calls send JSON through
 * DefaultHttpClient and hand the caller's callback on. The e-mail is kept in SharedPreferences.
 */
package com.galsaza.action.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the user's feedback to the support service: collects the speakers' logs (getsyslog) into
 * LogPaths, zips them with the app's log, uploads the zip with the feedback fields, and keeps the
 * support tickets (create, reply, update, list, solutions). The user's e-mail address is kept on
 * the phone for the next feedback.
 */
public class FeedbackSender {
    /** The support service. */
    public static String baseUrl = "https://support.vendor.example";

    private static final String PREFS = "feedback_sender";
    private static final String KEY_EMAIL = "user_email";
    private static final FeedbackSender INSTANCE = new FeedbackSender();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Connecting may take 15 seconds, while writing and reading get 120 and 60, so a large zip has
     * time to upload.
     */
    private final OkHttpClient uploadClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * The outcome of a log collection or an upload. A failure arrives through onFailure, which
     * hands on to onError and then onFailed unless one of them is overridden.
     */
    public interface FeedbackCallback {
        /**
         * Each default failure method forwards to the next, so overriding any one of the three is
         * enough to receive failures. With none overridden, failures are dropped.
         */
        void onSuccess(HttpResult result);

        default void onFailure(Exception e) {
            onError(e);
        }

        default void onError(Exception e) {
            onFailed(e);
        }

        default void onFailed(Exception e) {
        }
    }

    /**
     * There is one instance, created eagerly. collectLogs and uploadFeedback are instance methods,
     * reached through getInstance.
     */
    private FeedbackSender() {
    }

    public static FeedbackSender getInstance() {
        return INSTANCE;
    }

    /** Makes the folders the logs are collected into. */
    public static void init() {
        // mkdirs leaves existing folders as they are, so init can run more than once.
        new File(LogPaths.LOG_PATH).mkdirs();
        new File(LogPaths.logDirPath).mkdirs();
        new File(LogPaths.feedbackPath).mkdirs();
    }

    // --- the user's e-mail ---

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to the application instance, so the e-mail can be read or
        // saved without an Activity.
        Context c = context != null ? context : WAApplication.instance;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveEmail(Context context, String email) {
        // null is stored as "", so getSavedEmail returns "" both when nothing was saved and when
        // null was saved.
        prefs(context).edit().putString(KEY_EMAIL, email == null ? "" : email).apply();
    }

    public static String getSavedEmail(Context context) {
        return prefs(context).getString(KEY_EMAIL, "");
    }

    public static String getUserEmail(Context context) {
        return getSavedEmail(context);
    }

    // --- collecting the speakers' logs ---

    private void post(final Runnable r) {
        // Delivers callbacks on the main thread, since zipping and uploading run on their own
        // threads and OkHttp answers on its own thread.
        mainHandler.post(r);
    }

    /**
     * Asks every speaker for its system log and writes each into LogPaths.logDirPath as
     * &lt;ip&gt;.log; then zips the folder and the app's log into LogPaths.zipPath. A speaker that
     * does not answer is left out. The callback (if any) hears once, after the last speaker.
     */
    public void collectLogs(List<DeviceInfoParam> devices, final FeedbackCallback callback) {
        final File dir = new File(LogPaths.logDirPath);
        dir.mkdirs();
        // A null list counts as empty. With no devices the zip is still made, holding whatever the
        // folder already contains plus the app's log.
        final List<DeviceInfoParam> list = devices == null ? new ArrayList<DeviceInfoParam>() : devices;
        if (list.isEmpty()) {
            finishCollecting(callback);
            return;
        }
        // Each speaker counts down once, on success or on error, and whichever answer brings the
        // count to zero starts finishCollecting, on the thread that delivered that answer.
        final AtomicInteger pending = new AtomicInteger(list.size());
        for (final DeviceInfoParam device : list) {
            String url = HttpClient.buildCommandUrl(device) + "getsyslog";
            DefaultHttpClient.getInstance().get(url, new NoOpCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (result instanceof HttpResult) {
                        HttpResult r = (HttpResult) result;
                        // The raw body is written when present. Otherwise the message text is
                        // written as bytes in the platform charset, and an empty file is written
                        // if there is neither.
                        byte[] data = r.body != null ? r.body : (r.message == null ? new byte[0] : r.message.getBytes());
                        // Files are named after the device IP, so two devices with the same IP
                        // overwrite each other. A reply that is not an HttpResult writes nothing
                        // but still counts down.
                        writeFile(new File(dir, device.IP + ".log"), data);
                    }
                    done();
                }

                @Override
                public void onError(Exception e) {
                    // A failed speaker is only logged; it still counts down so that the zip is not
                    // held back.
                    AppLogger.AppLog.e("FEEDBACK", "collect log of " + device.IP + " failed: " + (e == null ? "" : e.getMessage()));
                    done();
                }

                private void done() {
                    if (pending.decrementAndGet() == 0) {
                        finishCollecting(callback);
                    }
                }
            });
        }
    }

    public void fetchDeviceLogs(List<DeviceInfoParam> devices, FeedbackCallback callback) {
        collectLogs(devices, callback);
    }

    private void finishCollecting(final FeedbackCallback callback) {
        // Zipping runs on a new thread, off the thread that delivered the last reply.
        new Thread(() -> {
            try {
                // The folder and the app's log both go into the zip; addToZip skips a source that
                // does not exist.
                zip(new File(LogPaths.zipPath), new File(LogPaths.logDirPath), new File(LogPaths.logFilePath));
                final HttpResult result = new HttpResult();
                // The success result carries no server reply: its message is the path of the zip.
                result.message = LogPaths.zipPath;
                if (callback != null) post(() -> callback.onSuccess(result));
            } catch (final IOException e) {
                if (callback != null) post(() -> callback.onFailure(e));
            }
        }, "feedback-zip").start();
    }

    private static void writeFile(File file, byte[] data) {
        // Overwrites any earlier file of the same name. A write failure is only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            AppLogger.AppLog.e("FEEDBACK", "write " + file + " failed: " + e.getMessage());
        }
    }

    /**
     * Each source is entered under its own name, so a folder "syslog" puts its files under
     * "syslog/". The target is created or overwritten.
     */
    private static void zip(File target, File... sources) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            for (File source : sources) {
                addToZip(zip, source, source.getName());
            }
        }
    }

    /**
     * Recurses into folders and builds entry names with '/'. An empty folder adds no entry, and a
     * folder that cannot be listed is skipped.
     */
    private static void addToZip(ZipOutputStream zip, File file, String name) throws IOException {
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return;
            for (File child : children) {
                addToZip(zip, child, name + "/" + child.getName());
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file. A FileInputStream returns 0 only for a zero-length
            // read, so the loop runs until end of file.
            while ((n = in.read(buffer)) > 0) {
                zip.write(buffer, 0, n);
            }
        }
        zip.closeEntry();
    }

    // --- uploading ---

    /**
     * Uploads the feedback: its fields, and the file at item.filePath (a folder is zipped first).
     * The service's reply goes to the callback; its id becomes item.confirmationID.
     */
    public void uploadFeedback(final LogInfoItem item, final FeedbackCallback callback) {
        if (item == null) {
            if (callback != null) callback.onFailure(new Exception("null feedback"));
            return;
        }
        new Thread(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("feedback_type", item.feedback_type)
                    .addFormDataPart("app_name", item.appName)
                    .addFormDataPart("subject", item.subject)
                    .addFormDataPart("email", item.email)
                    .addFormDataPart("description", item.desc)
                    .addFormDataPart("issue_type", item.issueType)
                    .addFormDataPart("action_type", item.actionType)
                    .addFormDataPart("ticket_id", item.ticketid)
                    .addFormDataPart("email_receivers", String.valueOf(item.hasEmailReceivers))
                    .addFormDataPart("user_send", String.valueOf(item.isUserSend))
                    .addFormDataPart("custom", String.valueOf(item.custom));
            // A folder is zipped next to itself as <name>.zip. If zipping fails, the file part is
            // dropped but the form fields are still sent.
            File file = TextUtils.isEmpty(item.filePath) ? null : new File(item.filePath);
            File upload = file;
            try {
                if (file != null && file.isDirectory()) {
                    upload = new File(file.getParentFile(), file.getName() + ".zip");
                    zip(upload, file);
                }
            } catch (IOException e) {
                upload = null;
            }
            if (upload != null && upload.exists()) {
                // The zip is read from disk when the request is written. The part is labelled
                // application/zip whatever the file holds.
                body.addFormDataPart("file", upload.getName(),
                        RequestBody.create(upload, MediaType.parse("application/zip")));
            }
            final File uploaded = upload;
            Request request = new Request.Builder().url(baseUrl + "/api/v2/feedback/logs").post(body.build()).build();
            uploadClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    if (callback != null) post(() -> callback.onFailure(e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final HttpResult result = new HttpResult();
                    // The finally closes the response even when reading the body fails. The body
                    // is read only once, into result.message.
                    result.code = response.code();
                    result.headers = response.headers();
                    try {
                        result.message = response.body() != null ? response.body().string() : "";
                    } catch (final IOException e) {
                        if (callback != null) post(() -> callback.onFailure(e));
                        return;
                    } finally {
                        response.close();
                    }
                    // Any status outside 200–299 fails, with the code and the body text joined:
                    // 500 with "busy" gives the message "500busy".
                    if (result.code < 200 || result.code >= 300) {
                        if (callback != null) post(() -> callback.onFailure(new Exception(result.code + result.message)));
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result.message);
                        // "confirmationID" is preferred, with "id" as fallback. item is set on
                        // OkHttp's thread before onSuccess is posted, so the callback sees the new
                        // id.
                        item.confirmationID = json.optString("confirmationID", json.optString("id", ""));
                    } catch (Exception e) {
                        // A reply that is not JSON leaves the confirmation id empty.
                    }
                    // Only a zip made here from a folder is deleted. When the path was a file,
                    // uploaded equals file and nothing is deleted.
                    if (item.deleteAfterUploaded && uploaded != null && uploaded != file) {
                        uploaded.delete();
                    }
                    if (callback != null) post(() -> callback.onSuccess(result));
                }
            });
        }, "feedback-upload").start();
    }

    public void uploadLogs(LogInfoItem item, FeedbackCallback callback) {
        uploadFeedback(item, callback);
    }

    public void send(LogInfoItem item, FeedbackCallback callback) {
        uploadFeedback(item, callback);
    }

    // --- support tickets ---

    private static List<HttpClient.Header> jsonHeaders() {
        // Asks only for a JSON reply; the ticket requests send no authorization header.
        List<HttpClient.Header> headers = new ArrayList<>();
        headers.add(new HttpClient.Header("Accept", "application/json"));
        return headers;
    }

    /** Opens a ticket with the feedback; the reply is the ticket JSON (with its "id"). */
    public static void submitTicket(LogInfoItem item, String feedbackType, NoOpCallback callback) {
        // Any exception while the body is built, including one from a null item, goes to the
        // callback's onError instead of to the caller.
        try {
            JSONObject ticket = new JSONObject()
                    .put("email", item.email)
                    .put("subject", item.subject)
                    .put("description", item.desc)
                    .put("type", feedbackType)
                    .put("source", "app");
            DefaultHttpClient.getInstance().postJson(baseUrl + "/api/v2/tickets", callback, jsonHeaders(), ticket.toString());
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }

    /** Adds a reply to the ticket, with the link to the uploaded logs. */
    public static void replyTicket(LogInfoItem item, String ticketId, String requesterId, String downloadUrl, String confirmationId,
                                   NoOpCallback callback) {
        try {
            JSONObject reply = new JSONObject()
                    .put("body", item.desc + "\n" + downloadUrl + "\nconfirmationID:" + confirmationId)
                    .put("user_id", requesterId);
            // ticketId is placed in the path as given, without encoding.
            DefaultHttpClient.getInstance().postJson(baseUrl + "/api/v2/tickets/" + ticketId + "/reply", callback, jsonHeaders(),
                    reply.toString());
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }

    /** Updates the ticket with the link to the uploaded logs and the feedback type. */
    public static void updateTicket(Context context, LogInfoItem item, String confirmationId, String downloadUrl, String feedbackType,
                                    String ticketId, NoOpCallback callback) {
        // The custom fields are nested in the update body under "custom_fields". The context
        // parameter is not used.
        try {
            JSONObject custom = new JSONObject()
                    .put("confirmation_id", confirmationId)
                    .put("log_url", downloadUrl)
                    .put("app_name", item.appName);
            JSONObject update = new JSONObject()
                    .put("type", feedbackType)
                    .put("custom_fields", custom);
            DefaultHttpClient.getInstance().putJson(baseUrl + "/api/v2/tickets/" + ticketId, callback, jsonHeaders(), update.toString());
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }

    /** The tickets opened with this e-mail address. */
    public static void getMyTickets(String email, NoOpCallback callback) {
        // A null e-mail becomes "", and the encoded address turns "@" into "%40".
        String query = email == null ? "" : email;
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always there.
        }
        DefaultHttpClient.getInstance().getWithHeaders(jsonHeaders(), baseUrl + "/api/v2/tickets?email=" + query, callback);
    }

    /** One ticket with its conversation. */
    public static void getMyTicketDetails(String ticketId, NoOpCallback callback) {
        // The include=conversations query asks for the conversation in the same reply as the
        // ticket.
        DefaultHttpClient.getInstance().getWithHeaders(jsonHeaders(),
                baseUrl + "/api/v2/tickets/" + ticketId + "?include=conversations", callback);
    }

    /** Help articles matching the subject; each has a "url" relative to baseUrl. */
    public static void fetchSupportSolutions(String term, NoOpCallback callback) {
        // The term is form-encoded like the e-mail above, so spaces become "+".
        String query = term == null ? "" : term;
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always there.
        }
        DefaultHttpClient.getInstance().getWithHeaders(jsonHeaders(), baseUrl + "/support/search/solutions.json?term=" + query, callback);
    }
}
