/*
 * Collects a feedback form (subject, email, description, and optionally a ticket type and photos),
 * validates it, and uploads it together with device debug logs. A support ticket can be created or
 * replied to first. Log collection starts on a background thread as soon as the view is created,
 * while sending starts only after the user confirms the form. uploadLogs runs once both
 * logsCollected and feedbackSent are set, so whichever side finishes last triggers the upload. A
 * 150-second main-thread timeout and the replySent and thanksShown guards in onUploadResult and
 * showThankYou keep the thank-you dialog to a single showing. The shared dialog field and the
 * errorShown flag decide whether confirming a message dialog keeps the page open or closes it.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.utils.TextValidator;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.log.FeedbackSharePref;
import com.galsaza.action.log.FeedbackSender;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.LogPaths;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.adapter.ImageAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MyTicketInfo;
import com.galsaza.model.SupportSolutionsInfo;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.SdkVersionChecker;
import com.galsaza.utils.StringUtils2;
import com.galsaza.utils.device.FeedbackUtil;
import com.galsaza.utils.device.MDNSUtil;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.ShareDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.theme.ThemedPageStyler;

import com.skin.SkinResources;
import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose host configures it through the setters below. initView and updateTheme read those
 * values when the view is built, so they must be set before the view is created.
 */
public class SendDebugLogFragment extends FragTabBackBase {

    private static final String TAG = "Feedback";

    /**
     * Set to the current time on every tap of the send or more button, before validation runs, so
     * failed attempts update it too. It is static, so it outlives this fragment instance.
     */
    public static long lastSubmitTime;

    /**
     * Inflated once and kept across onCreateView calls; later calls detach it from its previous
     * parent and reuse it.
     */
    private View rootView;
    private View headerView;
    private EditText subjectEdit = null;
    private EditText emailEdit = null;
    private EditText descEdit = null;
    private TextView titleView = null;
    private Button moreButton = null;
    private ImageView ticketIcon = null;
    private Button sendButton = null;
    private TextView ticketTypeView = null;
    private RelativeLayout ticketTypeLayout = null;
    private Button backButton;
    private TextView feedbackLabel;
    private Resources resources;
    View line1;
    View line2;
    private TextView bottomText;
    private LinearLayout contentLayout;
    private EditText phoneEdit;
    private EditText customerNameEdit;
    TextView timeHintText, timeText;
    /**
     * Images picked for the ticket. The list is handed to imageAdapter and passed to it again
     * after each change, and compressImages resizes these files on disk before sending.
     */
    private ArrayList<ImageItem> selectedImages;
    private ImageAdapter imageAdapter;
    View editLine1, editLine2, editLine3, line3, line4, line5, line6;
    /**
     * Controls whether timeText's content is appended as a "time:" line to the description in
     * validateAndSend and uploadLogs.
     */
    boolean timeVisible = false;
    /**
     * Message code for the send timeout posted to timeoutHandler. sendFeedback removes any queued
     * copy before posting, so at most one is pending.
     */
    private final int timeoutWhat = 0x1024;
    /**
     * Send timeout: 2 * 60 * 1000 + 30 * 1000 = 120000 + 30000 = 150000 ms, that is two and a half
     * minutes from the confirm tap.
     */
    private int timeoutMillis = 2 * 60 * 1000 + 30 * 1000;
    private Timer timeoutTimer;
    /**
     * When true, closing a message dialog or pressing back finishes the whole activity instead of
     * popping this fragment.
     */
    private boolean finishOnClose = false;
    /**
     * Set once collectLogs has finished (successfully or not) or has stopped waiting for devices.
     * It is one of the two conditions uploadLogs waits for.
     */
    private AtomicBoolean logsCollected = new AtomicBoolean(false);
    /**
     * Set by sendFeedback after the user confirms. It is the other condition uploadLogs waits for,
     * so an upload never starts before the user sends.
     */
    private AtomicBoolean feedbackSent = new AtomicBoolean(false);
    /**
     * Stops uploadLogs from starting a second upload while one is in flight; it is cleared after
     * the result has been handed to onUploadResult.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    private boolean backToHome = false;

    /**
     * Only switches the page title to the ticket title in initView.
     */
    private boolean ticketMode = false;
    /**
     * True when replying to an existing ticket. In that case submitTicket is skipped, the subject
     * and type are locked to ticketInfo, and onUploadResult calls replyTicket instead of
     * updateTicket.
     */
    private boolean replyingTicket = false;
    /**
     * Set when the first collectLogs run found no devices and registered a callback to wait for
     * them. Later collectLogs calls then skip the cleanup and finish at once.
     */
    private boolean logsPending;
    /**
     * Single dialog slot shared by showMessageDialog and showConfirmDialog; each dismisses
     * whatever the slot holds before showing a new one.
     */
    ConfirmDialog3 dialog;
    /**
     * When non-empty, initView looks this device up and pre-fills the form for known hardware
     * errors.
     */
    String deviceId = "";

    /**
     * Rewrites each selected image on disk, bounded to 1000x1000, through StringUtils2. This runs
     * on the calling thread, which is the main thread when reached from the confirm dialog. A
     * failure on one image is logged and the loop moves on, so one bad file does not stop the
     * send.
     */
    private void compressImages() {
        //Compress the local Image as 1000x1000
        if (selectedImages != null && selectedImages.size() > 0) {
            for (ImageItem item : selectedImages) {
                try {
                    String imgPath = StringUtils2.getRealPath(getActivity(), item.uri);
                    StringUtils2.compressImage(imgPath, 1000, 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ticket being replied to; read only when replyingTicket is true.
     */
    private MyTicketInfo ticketInfo;

    /**
     * Localized label of the ticket type chosen in ChooseTypeFragment, sent with submitTicket and
     * updateTicket. It stays empty until a TypeSelectedEvent arrives.
     */
    private String feedbackType = "";

    /**
     * Runs on the main looper so the timeout can touch views directly. With featureFlag245 the
     * timeout only shows the thank-you dialog and leaves replySent false, so a late upload result
     * can still update the ticket. Otherwise it calls onUploadResult(null, ""), which sets
     * replySent and turns any later upload result into a no-op.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == timeoutWhat) {
                AppLog.debug(TAG, "Feedback timeout!");
                if (FeatureFlags.featureFlag245) {
                    showThankYou("");
                } else {
                    onUploadResult(null, "");
                }
            }
        }
    };

    /**
     * Id of the ticket created by submitTicket, read from the response JSON. It stays empty when
     * no ticket was created or the response had no id. uploadLogs, updateTicket and the
     * featureFlag245 thank-you text all read it.
     */
    private String ticketId = "";

    /**
     * Creates a new ticket and then continues the send chain whatever the outcome. Both success
     * and error go on to collectLogs when devices are still pending, or to uploadLogs otherwise,
     * so a ticket failure does not block the log upload.
     */
    private void submitTicket(final LogInfoItem item) {
        FeedbackSender.submitTicket(item, feedbackType, new NoOpCallback() {
            @Override
            public void onSuccess(final Object arg0) {
                if (arg0 == null) {
                    onError(new Exception("response is null"));
                    return;
                }
                String message = ((HttpResult) arg0).message;
                AppLog.error(TAG, " SubmitTicket success arg0=" + message);
                // The id is parsed only when the body contains "id". A body such as {"id":"42"}
                // sets ticketId to "42"; a body without it leaves ticketId empty and still
                // proceeds.
                if (!TextUtils.isEmpty(message) && message.contains("id")) {
                    try {
                        JSONObject json = new JSONObject(message);
                        ticketId = json.getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body is routed through onError, which continues the chain
                        // the same way as success.
                        onError(e);
                        return;
                    }
                }
                if (logsPending) {
                    collectLogs();
                } else {
                    uploadLogs();
                }
            }

            @Override
            public void onError(final Exception e) {
                AppLog.error(TAG, " SubmitTicket e =" + e);
                if (logsPending) {
                    collectLogs();
                } else {
                    uploadLogs();
                }
            }
        });
    }

    /**
     * Synchronized because it is entered from the background thread started in onCreateView and
     * again from the send path. The first run (logsPending false) stops the MDNS search when
     * featureFlag129 or featureFlag133 is set, and deletes the old log directory so stale files
     * are not zipped.
     */
    private synchronized void collectLogs() {
        if (!logsPending) {
            if (FeatureFlags.featureFlag129 || FeatureFlags.featureFlag133) {
                MDNSUtil.instance.stopSearch();
            }
            StringUtils2.deleteFile(LogPaths.logDirPath);
        }
        // With no known device, the first run registers a FeedbackUtil callback and sets
        // logsPending. That callback collects logs with a null callback, so it does not set
        // logsCollected. The second run, from sendFeedback or submitTicket, sets logsCollected
        // itself and tries the upload with whatever has been gathered.
        final List<DeviceInfoParam> deviceList = getDeviceList();
        if (deviceList.isEmpty()) {
            AppLog.debug(TAG, "downloadLogs : null device list.");
            if (!logsPending) {
                logsPending = true;
                // Collect the logs once the device list becomes available
                FeedbackUtil.instance.registerCallback(devices -> {
                    FeedbackSender.getInstance().collectLogs(devices, null);
                    return null;
                });
            } else {
                logsCollected.set(true);
                uploadLogs();
            }
            return;
        }

        // The start time is kept only to log how long collection took.
        final long startTime = System.currentTimeMillis();
        // Success and error are treated alike: collection is marked done and uploadLogs is tried.
        // The upload proceeds only if feedbackSent is already set; otherwise the later
        // sendFeedback call starts it.
        FeedbackSender.getInstance().collectLogs(deviceList, new FeedbackSender.FeedbackCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                long costTime = System.currentTimeMillis() - startTime;
                AppLog.debug(TAG, "collectLog cost = " + costTime);
                logsCollected.set(true);
                uploadLogs();
            }

            @Override
            public void onError(Exception e) {
                logsCollected.set(true);
                uploadLogs();
            }

        });
    }

    /**
     * Declared non-null; an empty list is what sends collectLogs into the pending path.
     */
    @NonNull
    private List<DeviceInfoParam> getDeviceList() {
        return LogPaths.getDeviceInfoList();
    }

    /**
     * Serializes subject and description into a {"ticket":{"subject":...,"comment":{"body":...}}}
     * string. Its only caller here is the debug log line in sendFeedback.
     */
    private String buildTicketJson(LogInfoItem item) {

        JSONObject requestBody = new JSONObject();
        JSONObject ticketJson = new JSONObject();

        try {
            JSONObject comment = new JSONObject();
            comment.put("body", item.desc);
            JSONObject requester = new JSONObject();
            requester.put("locale_id", 1);
            requester.put("email", item.email);
            ticketJson.put("subject", item.subject);
            ticketJson.put("comment", comment);
            requestBody.put("ticket", ticketJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestBody.toString();
    }

    /**
     * Sets up the photo grid used in the featureFlag245 layout: a 4-column grid over
     * selectedImages. The adapter is also given 5, the same count the picker limit in
     * showImagePicker is computed from.
     */
    private void initImageGrid() {
        RecyclerView recyclerView = rootView.findViewById(R.id.v_rv);

        selectedImages = new ArrayList<>();
        imageAdapter = new ImageAdapter(getActivity(), selectedImages, 5);
        imageAdapter.setOnItemActionListener(new ImageAdapter.ActionListener() {
            @Override
            public void onRemove(int position) {
                selectedImages.remove(position);
                imageAdapter.updateImages(selectedImages);
            }

            @Override
            public void onAddClick() {
                // Android 13 and later need READ_MEDIA_IMAGES, with CAMERA requested alongside;
                // older versions need READ_EXTERNAL_STORAGE. If the read permission is missing,
                // the picker opens later from onRequestPermissionsResult, using request code 10.
                if (SdkVersionChecker.instance.isAndroid13OrLater()) {
                    int readMediaPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
                    if (readMediaPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 10);
                    } else {
                        showImagePicker();
                    }
                } else {
                    int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
                    } else {
                        showImagePicker();
                    }
                }
            }
        });
        // The recycler view may be absent from the inflated layout. selectedImages and the adapter
        // are still created, so the picker and onActivityResult have a list to use.
        if (recyclerView != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(imageAdapter);
        }
    }

    /**
     * Opens ChooseTypeFragment on top; the choice comes back through EventBus in
     * onRecvEventMessage.
     */
    private void onChooseType(View arg0) {
        hideKeyboard();
        ChooseTypeFragment fragment = new ChooseTypeFragment();
        FragmentUtils.addFragment(getActivity(), R.id.activity_container, fragment, true);
    }

    /**
     * Reports the send result once: replySent makes every later call return at once, whether it
     * comes from the timeout or from the upload callbacks. text is the upload response body; an
     * empty or non-JSON string throws a JSONException, which is caught and leaves confirmationID
     * and downloadUrl empty.
     */
    private synchronized void onUploadResult(LogInfoItem item, String text) {
        if (replySent) return;
        replySent = true;
        String confirmationID = "";
        String downloadUrl = "";
        JSONObject json = null;
        try {
            json = new JSONObject(text);
            if (json.has("confirmationID")) {
                confirmationID = json.getString("confirmationID");
            }
            if (json.has("downloadUrl")) {
                downloadUrl = json.getString("downloadUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs only with featureFlag245 and a real item; the timeout path passes null. The
        // confirmation ID and download URL are attached to the ticket through replyTicket for an
        // existing ticket, or otherwise through updateTicket with the ticketId from submitTicket.
        // Outcomes are only logged.
        if (FeatureFlags.featureFlag245 && item != null) {
            String finalDownloadUrl = downloadUrl;
            String finalConfirmationID = confirmationID;
            if (replyingTicket) {
                FeedbackSender.replyTicket(item, ticketInfo.getTicketid(), ticketInfo.getRequester_id(), finalDownloadUrl, finalConfirmationID, new NoOpCallback() {
                    @Override
                    public void onSuccess(final Object arg0) {
                        super.onSuccess(arg0);
                        AppLog.debug(TAG, "replyTicket: success");
                    }

                    @Override
                    public void onError(final Exception e) {
                        super.onError(e);
                        AppLog.debug(TAG, "replyTicket: e=" + e);
                    }
                });
            } else {
                FeedbackSender.updateTicket(getActivity(), item, finalConfirmationID, finalDownloadUrl, feedbackType, ticketId, new NoOpCallback() {
                    @Override
                    public void onSuccess(final Object arg0) {
                        super.onSuccess(arg0);
                        AppLog.debug(TAG, "updateTicket: success");
                    }

                    @Override
                    public void onError(final Exception e) {
                        super.onError(e);
                        AppLog.debug(TAG, "updateTicket: e=" + e);
                    }
                });
            }
        }
        String thankYouId = confirmationID;
        // UI work is posted to the main-looper handler in case the upload callback arrives off the
        // main thread. It ends the loading view, clears the saved log items and shows the
        // thank-you dialog.
        timeoutHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.featureFlag165) {
                    toggleLoading(false, "");
                } else {
                    dismissLoadingView();
                }
                if (TextUtils.isEmpty(thankYouId)) {

                }
                FeedbackSharePref.getMe().clearLogItems();
                showThankYou(thankYouId);
            }
        });
    }

    /**
     * Checks the form in order and stops at the first problem: blank subject, blank description,
     * blank ticket type (featureFlag245 only), blank email (featureFlag166 only), then an email
     * TextValidator rejects. Each failure shows a message dialog and sets errorShown, so
     * confirming that dialog keeps the page open. If all checks pass, the email is saved for next
     * time and a confirmation dialog is shown; nothing is sent until it is confirmed.
     */
    private void validateAndSend() {
        if (getActivity() == null) {
            return;
        }
        lastSubmitTime = System.currentTimeMillis();
        String subject = subjectEdit.getText().toString();
        String desc = descEdit.getText().toString();
        final String email = emailEdit.getText().toString();
        if (TextValidator.isBlank(subject)) {
            String title = SkinUtils.getString("setting_Hint");
            String msg = SkinUtils.getString("setting_Please_enter_the_subject_of_the_problem");
            String confirm = SkinUtils.getString("setting_Confirm");
            errorShown = true;
            showMessageDialog(getActivity(), title, msg, confirm);
        } else if (TextValidator.isBlank(desc)) {
            String title = SkinUtils.getString("setting_Hint");
            String msg = SkinUtils.getString("setting_Please_describe_the_problem_you_have_");
            String confirm = SkinUtils.getString("setting_Confirm");
            errorShown = true;
            showMessageDialog(getActivity(), title, msg, confirm);
        } else if (FeatureFlags.featureFlag245 && TextValidator.isBlank(ticketTypeView.getText().toString())) {
            String title = SkinUtils.getString("setting_Hint");
            String msg = SkinUtils.getString("setting_Please_choose_the_type_of_the_problem");
            String confirm = SkinUtils.getString("setting_Confirm");
            errorShown = true;
            showMessageDialog(getActivity(), title, msg, confirm);
        } else if (TextValidator.isBlank(email) && FeatureFlags.featureFlag166) {
            String title = "";
            String msg = SkinUtils.getString("setting_Can_t_find_an_email_account");
            String confirm = SkinUtils.getString("setting_Confirm");
            if (FeatureFlags.featureFlag166) {
                msg = SkinUtils.getString("setting_Please_enter_a_valid_email_address_");
            }
            errorShown = true;
            showMessageDialog(getActivity(), title, msg, confirm);
        } else if (!TextValidator.isEmail(email)) {
            String title = SkinUtils.getString("setting_Invalid_Email_Address");
            String msg = SkinUtils.getString("setting_Please_enter_a_valid_email_address_");
            String confirm = SkinUtils.getString("setting_Confirm");
            errorShown = true;
            showMessageDialog(getActivity(), title, msg, confirm);
        } else {
            FeedbackSender.saveEmail(getActivity(), email);
            final LogInfoItem item = new LogInfoItem();
            item.subject = subject;
            item.email = email;
            item.desc = desc;
            // With featureFlag166, extra fields are appended to the description as labelled lines.
            // For a description "No sound" and phone "123", with no time shown and no customer
            // field, desc becomes "No sound" followed by a newline and "phoneNumber:123".
            if (FeatureFlags.featureFlag166) {
                StringBuffer stringBuffer = new StringBuffer();
                if (phoneEdit != null) {
                    String phone = phoneEdit.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        stringBuffer.append("\nphoneNumber:" + phone);
                    }
                }
                if (timeText != null && timeVisible == true) {
                    String time = timeText.getText().toString();
                    stringBuffer.append("\ntime:" + time);
                }
                // A customer name field that is present but empty blocks the send with its own
                // dialog.
                if (customerNameEdit != null) {
                    String customerName = customerNameEdit.getText().toString();
                    if (TextUtils.isEmpty(customerName)) {
                        String title = SkinUtils.getString("setting_Hint");
                        String msg = SkinUtils.getString("Please leave the customer support name");
                        String confirm = SkinUtils.getString("setting_Confirm");
                        errorShown = true;
                        showMessageDialog(getActivity(), title, msg, confirm);
                        return;
                    } else {
                        stringBuffer.append("\nCustomer:" + customerName);
                    }
                }
                String input = descEdit.getText().toString();
                input = input + stringBuffer.toString();
                item.desc = input;
            }
            // Cleared here so that, after this send is confirmed, confirming the final thank-you
            // dialog closes the page.
            errorShown = false;
            String title = SkinUtils.getString("setting_Hint");
            String msg = SkinUtils.getString("setting_Send_us_feedback");
            String cancel = SkinUtils.getString("setting_Cancel");
            String confirm = SkinUtils.getString("setting_Confirm");
            showConfirmDialog(item, getActivity(), title, msg, cancel, confirm);
        }
    }

    /**
     * Runs after the confirm tap: it shows loading, arms the single 150-second timeout, sets
     * feedbackSent and compresses images. It then creates a ticket first (featureFlag245 and not a
     * reply), or resumes a pending log collection, or goes straight to uploadLogs. uploadLogs
     * uploads only if collection has already finished; otherwise the collection callback triggers
     * it.
     */
    private void sendFeedback(LogInfoItem item) {
        AppLog.debug(TAG, "sendFeedback: context = " + buildTicketJson(item));
        if (FeatureFlags.featureFlag165) {
            toggleLoading(true, "");
        } else {
            showLoadingView();
        }
        // Removing a queued timeout first keeps a repeated send from leaving two timeouts pending.
        if (timeoutHandler.hasMessages(timeoutWhat)) {
            timeoutHandler.removeMessages(timeoutWhat);
        }
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, timeoutMillis);
        feedbackSent.set(true);
        compressImages();
        if (FeatureFlags.featureFlag245 && !replyingTicket) {
            submitTicket(item);
        } else if (logsPending) {
            collectLogs();
        } else {
            uploadLogs();
        }
    }

    /**
     * The dialog is created either way but shown only while the activity is not finishing.
     */
    private ShareDialog showShareDialog(ShareDialog.ShareItemListener l, List<String> items) {
        ShareDialog dialog = new ShareDialog(this.getActivity(), R.style.ShareDialog, l, items);
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows a single-button, non-cancelable dialog and replaces any dialog in the shared slot;
     * with a null context the old dialog is still dismissed. Confirming it decides the next step
     * from the feature flags and errorShown.
     */
    private void showMessageDialog(Context context, String title, String msg, String confirm) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (context == null) {
            return;
        }

        dialog = new ConfirmDialog3(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setSingleButton(confirm, ThemeColors.accentColor);
        dialog.setCancelVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With featureFlag245 the ticket details page is told to refresh. With
                // featureFlag166 as well, help articles matching the subject are fetched and, if
                // any exist, shown instead of closing the page.
                if (FeatureFlags.featureFlag245) {
                    EventBus.getDefault().post(new FragMyTicketDetails.RefreshEvent());
                    if (FeatureFlags.featureFlag166) {
                        showLoadingView();
                        FeedbackSender.fetchSupportSolutions(subjectEdit.getText().toString(), new NoOpCallback() {
                            @Override
                            public void onSuccess(Object arg0) {
                                super.onSuccess(arg0);
                                dismissLoadingView();
                                if (arg0 == null) {
                                    onError(new Exception("response is null"));
                                    return;
                                }
                                String message = ((HttpResult) arg0).message;
                                AppLog.error(TAG, " supportSolutions success arg0=" + message);
                                try {
                                    JSONArray json = new JSONArray(message);
                                    List<SupportSolutionsInfo> list = new ArrayList<>();
                                    if (json.length() > 0) {
                                        for (int i = 0; i < json.length(); i++) {
                                            JSONObject temp = json.getJSONObject(i);
                                            SupportSolutionsInfo info = new SupportSolutionsInfo();
                                            info.setTitle(temp.getString("title"));
                                            // Each entry's url is prefixed with
                                            // FeedbackSender.baseUrl. A response
                                            // [{"title":"T","url":"/a"}] gives one item whose url
                                            // is baseUrl + "/a".
                                            info.setUrl(FeedbackSender.baseUrl + temp.getString("url"));
                                            list.add(info);
                                        }
                                        FragSupportSolutions fragment = new FragSupportSolutions();
                                        fragment.setSolutions(list);
                                        FragmentUtils.addFragment(getActivity(), R.id.activity_container, fragment, true);
                                        return;
                                    }

                                } catch (JSONException e) {
                                    AppLog.error(TAG, " supportSolutions success e=" + e);
                                    e.printStackTrace();
                                    onError(e);
                                    return;
                                }
                                // An empty list falls through to the normal close: stay on the
                                // page after a validation error, otherwise finish the activity or
                                // pop this fragment.
                                if (errorShown) {
                                    return;
                                }
                                if (finishOnClose) {
                                    getActivity().finish();
                                } else {
                                    FragmentUtils.popTop(getActivity());
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                super.onError(e);
                                AppLog.error(TAG, " supportSolutions e=" + e);
                                dismissLoadingView();
                                // A failed lookup closes the page the same way as an empty result.
                                if (errorShown) {
                                    return;
                                }
                                if (finishOnClose) {
                                    getActivity().finish();
                                } else {
                                    FragmentUtils.popTop(getActivity());
                                }
                            }
                        });
                        return;
                    }

                }
                // Without the help lookup, a validation error leaves the page open, while any
                // other message, such as the thank-you, closes it.
                if (errorShown) {
                    return;
                }
                if (finishOnClose) {
                    getActivity().finish();
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
    }

    /**
     * Offers the photo library or the camera. Both open ImageGridActivity with request code 100,
     * limited to the slots left out of 5; with 2 images already chosen, 5 - 2 = 3 more can be
     * picked.
     */
    private void showImagePicker() {
        List<String> shareItems = new ArrayList<>();
        shareItems.add(SkinUtils.getString("setting_Photos"));
        shareItems.add(SkinUtils.getString("setting_Camera"));
        showShareDialog(new ShareDialog.ShareItemListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        ImagePicker.getInstance().setSelectLimit(5 - selectedImages.size());
                        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                    }
                    break;
                    case 1: {
                        ImagePicker.getInstance().setSelectLimit(5 - selectedImages.size());
                        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                        intent.putExtra("TAKE", true); // Open the camera immediately when setting this parameter, the default is not open
                        startActivityForResult(intent, 100);
                    }
                    break;
                    default:
                        break;
                }
            }
        }, shareItems);
    }

    /**
     * Asks the user to confirm the send. Only onConfirm reaches sendFeedback with the prepared
     * item; cancel leaves everything untouched, so the form can be edited and sent again.
     */
    private void showConfirmDialog(LogInfoItem item, Context context, String title, String msg, String cancel, String confirm) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (context == null) {
            return;
        }
        dialog = new ConfirmDialog3(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelButton(cancel, ThemeColors.sliderColor);
        dialog.setConfirmButton(confirm, ThemeColors.sliderColor);
        dialog.setCancelVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                sendFeedback(item);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * True while the last message dialog reports a validation error; read when that dialog is
     * confirmed to decide whether to stay on the page.
     */
    private boolean errorShown = false;

    /**
     * Set by the first onUploadResult call; later calls from the timeout or a late upload return
     * immediately.
     */
    private boolean replySent = false;

    /**
     * Keeps the thank-you dialog to at most one showing per fragment instance, even when both the
     * timeout and the upload result try to show it.
     */
    private boolean thanksShown = false;

    /**
     * With featureFlag245 the English message embeds the ticketId field set by submitTicket.
     * Otherwise the localized text embeds the id passed in, or an empty string when that is null
     * or empty.
     */
    private void showThankYou(String ticketId) {
        if (thanksShown) {
            return;
        }
        thanksShown = true;
        final String id = TextUtils.isEmpty(ticketId) ? "" : ticketId;
        String tips = String.format("Thank you very much for your feedback - %s! Within the next 24 hours, one of our support agents will contact you at this email address. Please stay tuned!", this.ticketId);
        if (!FeatureFlags.featureFlag245) {
            tips = SkinUtils.getString("setting_Thanks_for_your_feedback_") + "\n" + String.format(SkinUtils.getString("setting_Your_confirmation_ID_is___"), id);
        }
        String title = SkinUtils.getString("setting_Hint");
        String confirm = SkinUtils.getString("OK");
        showMessageDialog(getActivity(), title, tips, confirm);
    }

    /**
     * Colors the page from ThemeColors, with featureFlag176 switching the background, header,
     * title and field colors between two schemes. The back button gets a tinted drawable and a
     * color state list only when both could be built.
     */
    private void applyTheme() {
        if (FeatureFlags.featureFlag176) {
            // Under featureFlag176 the root background is a plain color when featureFlag063 is set
            // and a drawable otherwise.
            Drawable cr = null;
            if (FeatureFlags.featureFlag063)
                cr = new ColorDrawable(ThemeColors.contentBackgroundColor);
            else
                cr = WAApplication.resources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            if (cr != null)
                rootView.setBackground(cr);
        } else
            rootView.setBackgroundColor(ThemeColors.statusBarColor);
        if (headerView != null) {
            if (FeatureFlags.featureFlag176)
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            else
                headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (titleView != null) {
            if (FeatureFlags.featureFlag176)
                titleView.setTextColor(ThemeColors.panelBackgroundColor);
            else
                titleView.setTextColor(ThemeColors.navigationColor);
        }
        Drawable dn = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList cs = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        if (cs != null && dn != null) {
            dn = SkinUtils.tintDrawable(dn, cs);
            backButton.setTextColor(cs);
            backButton.setBackground(dn);
        }
        if (FeatureFlags.featureFlag176) {
            if (feedbackLabel != null)
                feedbackLabel.setTextColor(ThemeColors.sectionColor);
            if (subjectEdit != null)
                subjectEdit.setTextColor(ThemeColors.sectionColor);
            if (emailEdit != null)
                emailEdit.setTextColor(ThemeColors.sectionColor);
            if (descEdit != null)
                descEdit.setTextColor(ThemeColors.sectionColor);
            if (phoneEdit != null)
                phoneEdit.setTextColor(ThemeColors.sectionColor);
            if (ticketTypeView != null)
                ticketTypeView.setTextColor(ThemeColors.secondaryTextColor);
        } else {
            if (feedbackLabel != null)
                feedbackLabel.setTextColor(ThemeColors.emphasisTextColor);
            if (subjectEdit != null)
                subjectEdit.setTextColor(ThemeColors.emphasisTextColor);
            if (emailEdit != null)
                emailEdit.setTextColor(ThemeColors.emphasisTextColor);
            if (descEdit != null)
                descEdit.setTextColor(ThemeColors.emphasisTextColor);
            if (phoneEdit != null)
                phoneEdit.setTextColor(ThemeColors.emphasisTextColor);
            if (customerNameEdit != null)
                customerNameEdit.setTextColor(ThemeColors.emphasisTextColor);
        }

        if (timeText != null)
            timeText.setTextColor(ThemeColors.emphasisTextColor);
        if (timeHintText != null)
            timeHintText.setTextColor(ThemeColors.captionColor);
        if (ticketIcon != null) {
            ticketIcon.setImageDrawable(SkinUtils.getTintedDrawable("icon_my_ticket", ThemeColors.sectionColor));
        }

        cs = SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor);
        if (moreButton != null && cs != null) {
            moreButton.setTextColor(cs);
        }
        // Divider views missing from the inflated layout are skipped.
        if (line1 != null)
            line1.setBackgroundColor(ThemeColors.accentColor);
        if (line2 != null)
            line2.setBackgroundColor(ThemeColors.accentColor);
        if (line3 != null)
            line3.setBackgroundColor(ThemeColors.accentColor);
        if (line4 != null)
            line4.setBackgroundColor(ThemeColors.accentColor);
        if (line5 != null)
            line5.setBackgroundColor(ThemeColors.accentColor);
        if (line6 != null)
            line6.setBackgroundColor(ThemeColors.accentColor);

    }

    /**
     * Synchronized and guarded so the upload runs once, and only after both logsCollected and
     * feedbackSent are set. An earlier call just returns, and the later call from the other side
     * triggers the upload. The item is rebuilt from the current field text with the same
     * featureFlag166 suffixes as in validateAndSend, except that an empty customer name is left
     * out.
     */
    private synchronized void uploadLogs() {
        if (logsCollected.get() && feedbackSent.get()) {
            if (uploading.get()) {
                return;
            }
            uploading.set(true);
            AppLog.debug(TAG, "uploadLogs.start");
            String appName = WAApplication.instance.getPackageShortName();
            // Spaces are stripped from the app name, so "My App" is sent as "MyApp".
            appName = appName.replaceAll(" ", "");
            final LogInfoItem item = new LogInfoItem();
            item.feedback_type = "FeedbackDebug";
            item.appName = appName;
            item.subject = subjectEdit.getText().toString();
            item.email = emailEdit.getText().toString();
            item.desc = descEdit.getText().toString();
            item.issueType = "custom_feedback";
            item.actionType = "feedback";
            // Points at the zip produced by log collection; it is deleted after a successful
            // upload.
            item.filePath = LogPaths.zipPath;
            item.ticketid = ticketId;
            item.isUserSend = true;

            if (FeatureFlags.featureFlag166) {
                StringBuffer stringBuffer = new StringBuffer();
                if (phoneEdit != null) {
                    String phone = phoneEdit.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        stringBuffer.append("\nphoneNumber:" + phone);
                    }
                }
                if (timeText != null && timeVisible == true) {
                    String time = timeText.getText().toString();
                    stringBuffer.append("\ntime:" + time);
                }
                if (customerNameEdit != null) {
                    String customerName = customerNameEdit.getText().toString();
                    if (!TextUtils.isEmpty(customerName)) {
                        stringBuffer.append("\nCustomer:" + customerName);
                    }
                }
                String input = descEdit.getText().toString();
                input = input + stringBuffer.toString();
                item.desc = input;
            }

            FeedbackSender.getInstance().uploadFeedback(item, new FeedbackSender.FeedbackCallback() {
                @Override
                public void onSuccess(final HttpResult result) {
                    // The pending timeout is removed on both outcomes so it cannot fire after the
                    // real result.
                    if (timeoutHandler.hasMessages(timeoutWhat)) {
                        timeoutHandler.removeMessages(timeoutWhat);
                    }
                    StringUtils2.deleteFile(LogPaths.zipPath);
                    onUploadResult(item, result.message);
                    uploading.set(false);
                }

                @Override
                public void onError(final Exception e) {
                    e.printStackTrace();
                    if (timeoutHandler.hasMessages(timeoutWhat)) {
                        timeoutHandler.removeMessages(timeoutWhat);
                    }
                    // On failure the item is kept in FeedbackSharePref and the result is reported
                    // with an empty body. The user still gets a thank-you dialog, with no
                    // confirmation ID.
                    FeedbackSharePref.getMe().saveLogItem(item);
                    onUploadResult(item, "");
                    uploading.set(false);
                }
            });
        }
    }

    /**
     * Applies the theme. With featureFlag245 it also locks subject and type to the ticket when
     * replying, or re-enables the subject for a new ticket.
     */
    private void updateTheme() {
        applyTheme();
        if (FeatureFlags.featureFlag245) {
            if (replyingTicket && ticketInfo != null) {
                subjectEdit.setEnabled(false);
                subjectEdit.setText(ticketInfo.getTitle());
                subjectEdit.setTextColor(ThemeColors.secondaryTextColor);
                ticketTypeView.setEnabled(false);
                // The sub-type is copied only when it is non-empty and not the literal string
                // "null".
                if (!TextUtils.isEmpty(ticketInfo.getSubType()) && !ticketInfo.getSubType().equals("null")) {
                    ticketTypeView.setText(ticketInfo.getSubType());
                }
                ticketTypeView.setTextColor(ThemeColors.secondaryTextColor);
            } else {
                subjectEdit.setEnabled(true);
                subjectEdit.setTextColor(ThemeColors.sectionColor);
            }
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token, so it works whichever field has
     * focus.
     */
    protected void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Read by onBackKeyDown and by the message dialog's close action.
     */
    public void setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
    }

    /**
     * Read once in initView to pre-fill the form, so it must be set before the view is created.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Read once in initView to choose the page title.
     */
    public void setTicketMode(boolean ticketMode) {
        this.ticketMode = ticketMode;
    }

    /**
     * Read by updateTheme, sendFeedback and onUploadResult. ticketInfo must be non-null when
     * replying is true, since onUploadResult reads its ticket and requester ids.
     */
    public void setTicketInfo(boolean replying, MyTicketInfo ticketInfo) {
        this.replyingTicket = replying;
        this.ticketInfo = ticketInfo;
    }

    /**
     * Wires the view listeners. feedbackLabel, backButton, ticketIcon, moreButton and sendButton
     * are used without null checks, so initView must have found them first. Touching the page or
     * the label hides the keyboard and returns false, so the touch is not consumed.
     */
    @Override
    public void bindSlots() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hideKeyboard();
                return false;
            }
        });

        feedbackLabel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideKeyboard();
                // Under featureFlag165 the back button also clears the loading state before
                // leaving.
                if (FeatureFlags.featureFlag165) {
                    toggleLoading(false, "");
                }
                onBackKeyDown();
            }
        });

        ticketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideKeyboard();
                FragMyTicket fragment = new FragMyTicket();
                FragmentUtils.addFragmentAnimated(getActivity(), R.id.activity_container, fragment, true, true);
            }
        });

        // The more button and the send button run the same validation; initView shows one or the
        // other depending on featureFlag245.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                validateAndSend();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                validateAndSend();
            }
        });

        // The time fields are shown only while a phone number is entered, and hidden again when
        // the field is cleared.
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        if (timeText != null) {
                            timeText.setVisibility(View.GONE);
                        }
                        if (timeHintText != null) {
                            timeHintText.setVisibility(View.GONE);
                        }
                    } else {
                        if (timeText != null) {
                            timeText.setVisibility(View.VISIBLE);
                        }
                        if (timeHintText != null) {
                            timeHintText.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if (emailEdit != null) {
            // Returns "" to drop any inserted text that is blank after trimming, such as a typed
            // space, and null to keep anything else; a pasted "a b" is kept whole.
            InputFilter disableEmoji = new InputFilter() {
                /**
                 @return If you want to filter out this content, please return''.
                 If you do not want to filter it out, please return null
                 */
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String filterStr = source.toString().trim();
                    if (!TextUtils.isEmpty(filterStr)) return null;
                    return "";
                }
            };
            emailEdit.setFilters(new InputFilter[]{disableEmoji});
        }
        if (timeText != null) {
            timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        if (ticketTypeView != null) {
            ticketTypeView.setOnClickListener(v -> onChooseType(v));
        }
        if (rootView != null) {
            // Detects the soft keyboard from how much of the window is covered, and hides the send
            // button while the keyboard is open.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            //r will be populated with the coordinates of your view that area still visible.
                            rootView.getWindowVisibleDisplayFrame(r);

                            // For a root view 2000 px tall with the visible frame ending at 1200,
                            // the difference is 800, above 200, so the keyboard counts as open.
                            // When the frame ends at 2000 the difference is 0 and the button comes
                            // back after 50 ms.
                            int heightDiff = rootView.getRootView().getHeight() - r.bottom;
                            //if more than 200 px, consider keyboard is appeared
                            if (heightDiff > 200) {
                                if (sendButton != null) {
                                    sendButton.setVisibility(View.GONE);
                                }
                            } else {
                                uihd.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (sendButton != null) {
                                            sendButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 50);
                            }
                        }
                    });
        }
    }

    /**
     * Runs after bindSlots: applies the theme and the ticket locking, then fits the page under the
     * status bar and colors it.
     */
    @Override
    public void initUtils() {
        updateTheme();
        StatusBarUtils.setAutoFitWindows(rootView, true);
        StatusBarUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);

    }

    /**
     * Looks up views and sets texts, hints and visibility. It runs on every onCreateView, so the
     * flag- and setter-driven choices are re-applied to a reused view.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        headerView = rootView.findViewById(R.id.vheader);
        titleView = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        line1 = rootView.findViewById(R.id.vline1);
        feedbackLabel = rootView.findViewById(R.id.tv_feedback_label);
        line2 = rootView.findViewById(R.id.vline2);
        line3 = rootView.findViewById(R.id.vline3);
        line6 = rootView.findViewById(R.id.vline6);
        subjectEdit = rootView.findViewById(R.id.et_subject);
        emailEdit = rootView.findViewById(R.id.et_email);
        // Pre-fills the email that validateAndSend saved on an earlier valid send.
        if (getActivity() != null && !TextUtils.isEmpty(FeedbackSender.getSavedEmail(getActivity()))) {
            emailEdit.setText(FeedbackSender.getSavedEmail(getActivity()));
        }
        descEdit = rootView.findViewById(R.id.et_desc);
        moreButton = rootView.findViewById(R.id.vmore);
        ticketIcon = rootView.findViewById(R.id.vnext);
        sendButton = rootView.findViewById(R.id.feedback_send_audiopro);
        ticketTypeView = rootView.findViewById(R.id.tv_ticket_type);
        ticketTypeLayout = rootView.findViewById(R.id.rl_ticket_type);
        if (ticketTypeLayout != null) {
            if (FeatureFlags.featureFlag245) {
                ticketTypeLayout.setVisibility(View.VISIBLE);
            } else {
                ticketTypeLayout.setVisibility(View.GONE);
            }
        }
        if (ticketTypeView != null) {
            ticketTypeView.setHint(SkinUtils.getString("setting_Choose_type"));
            ticketTypeView.setHintTextColor(ThemeColors.secondaryTextColor);
        }
        editLine1 = rootView.findViewById(R.id.vedit_line1);
        editLine2 = rootView.findViewById(R.id.vedit_line2);
        editLine3 = rootView.findViewById(R.id.vedit_line3);

        bottomText = rootView.findViewById(R.id.tv_feedback_bottom);
        contentLayout = rootView.findViewById(R.id.ll_content);

        if (sendButton != null) {
            sendButton.setText(SkinUtils.getString("setting_Send"));
        }
        // featureFlag245 uses the themed sendButton and the ticket icon; otherwise the text-style
        // moreButton is the send control.
        if (FeatureFlags.featureFlag245) {
            moreButton.setVisibility(View.GONE);
            if (ticketIcon != null) {
                ticketIcon.setVisibility(View.VISIBLE);
            }
            sendButton.setVisibility(View.VISIBLE);
            Drawable dr = SkinUtils.getSelectorDrawable("btn_background",
                    ThemeColors.progressColor,
                    ThemeColors.borderColor);
            if (dr != null) {
                sendButton.setBackground(dr);
            }
            sendButton.setTextColor(ThemeColors.sectionColor);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        if (FeatureFlags.featureFlag166) {
            // The label is HTML with an inline image tag whose src is a drawable id, passed to the
            // HtmlUtils image getter when the text is built.
            String image = " <img src='" + SkinResources.getDrawableId("icon_sourcemanage_setting_pressed") + "'/> ";
            String text = String.format(SkinUtils.getString("We always listen to you, our users. If you‘ve any question, check FAQ at Setting (%s), or call us at 1-877-319-3757, 7:30am-4:30pm, CST, Monday-Friday. After call, pls leave the customer support's name here, we'll follow up your case."), image);
            if (FeatureFlags.featureFlag245) {
                text = "If our FAQ can't help you, you can put more details in below feedback and add photos to help us understand";
            }
            feedbackLabel.setText(Html.fromHtml(text, HtmlUtils.createSizedImageGetter(getActivity(), false), null));
        } else {
            feedbackLabel.setText(SkinUtils.getString("setting_We_always_listen_to_you__our_users__nIf_you_have_any_feedback_to_help_us_improve_our_app__pl"));
        }
        subjectEdit.setHint(SkinUtils.getString("setting_Subject"));
        emailEdit.setHint(SkinUtils.getString("setting_Your_email"));
        descEdit.setHint(SkinUtils.getString("setting_Please_describe_your_problem_here"));

        subjectEdit.setHintTextColor(ThemeColors.secondaryTextColor);
        emailEdit.setHintTextColor(ThemeColors.secondaryTextColor);
        descEdit.setHintTextColor(ThemeColors.secondaryTextColor);

        titleView.setText(SkinUtils.getString("setting_Send_us_feedback"));
        if (ticketMode) {
            titleView.setText(SkinUtils.getString("Submit a ticket"));
        }

        new ThemedPageStyler().initPageView(rootView);

        Locale.getDefault().getLanguage();
        if (!FeatureFlags.featureFlag245) {
            moreButton.setText(SkinUtils.getString("setting_Send"));
            moreButton.setBackground(null);
        }

        // The configuration locale is used only for logging, falling back to the default locale
        // when it is null.
        Locale locale = WAApplication.instance.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String currentCountry = locale.getCountry();
        AppLog.error("MUZO-UI", "currentLanguage：" + locale.getLanguage() + ", currentCountry：" + currentCountry);

        if (FeatureFlags.featureFlag245) {
            initImageGrid();
        }

        // For a device id with a known hardware fault, the subject, type and description are
        // pre-filled: one subject for a sound card error and another for isMFIChipError. Other
        // devices, or an unknown id, leave the form unchanged.
        if (!TextUtils.isEmpty(deviceId)) {
            final DeviceItem item = DeviceManager.getInstance().getDeviceById(deviceId);
            if (item != null) {
                if (item.hwErrorInfo.isSoundCardError()) {
                    subjectEdit.setText(SkinUtils.getString("setting_No_Sound"));
                    ticketTypeView.setText(SkinUtils.getString("setting_Defective_device"));
                    descEdit.setText(SkinUtils.getString("setting_Please_send_us_your_order_number_and_full_shipping_address__We_ll_arrange_a_replacement_unit_for_you"));
                } else if (item.hwErrorInfo.isMFIChipError()) {
                    subjectEdit.setText(SkinUtils.getString("setting_Can_t_work_with_AirPlay_2"));
                    ticketTypeView.setText(SkinUtils.getString("setting_Defective_device"));
                    descEdit.setText(SkinUtils.getString("setting_Please_send_us_your_order_number_and_full_shipping_address__We_ll_arrange_a_replacement_unit_for_you"));
                }
            }
        }
    }

    /**
     * Adds the images returned by the picker for request 100 when the result code is 1004. The
     * list is appended to rather than replaced, so earlier picks stay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004 && data != null && requestCode == 100) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null) {
                selectedImages.addAll(images);
                imageAdapter.updateImages(selectedImages);
            }
        }
    }

    /**
     * Finishes the activity when it is a ContainerActivity or finishOnClose is set; otherwise pops
     * this fragment.
     */
    @Override
    public void onBackKeyDown() {
        if (backToHome) {
            FragmentUtils.popTop(getActivity());
        } else if (getActivity() instanceof ContainerActivity || finishOnClose) {
            getActivity().finish();
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * Resize mode lets the window shrink when the keyboard opens, which the layout listener in
     * bindSlots measures. Registration is skipped if already registered, since EventBus rejects
     * registering the same subscriber twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Inflates the layout chosen by featureFlag245 once and reuses it afterwards. Each call starts
     * a new background thread for collectLogs, then runs initView, bindSlots and initUtils in that
     * order, because each step needs the views found by the one before.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            if (FeatureFlags.featureFlag245) {
                rootView = inflater.inflate(R.layout.frag_submit_ticket, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_send_debug_log, null);
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                collectLogs();
            }
        }).start();

        initView();

        bindSlots();

        initUtils();
        return rootView;
    }

    /**
     * Clears the loading view and the pending timeout so the timeout cannot fire into a destroyed
     * fragment, and unregisters from EventBus to match onCreate.
     */
    @Override
    public void onDestroy() {

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (FeatureFlags.featureFlag165) {
            toggleLoading(false, "");
        } else {
            dismissLoadingView();
        }
        if (timeoutHandler.hasMessages(timeoutWhat)) {
            timeoutHandler.removeMessages(timeoutWhat);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The send button is forced visible because the keyboard listener may have hidden it.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        if (sendButton != null) {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the type picked in ChooseTypeFragment on the main thread. The localized label fills
     * the type field and also becomes feedbackType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(ChooseTypeFragment.TypeSelectedEvent event) {
        String strTyp = SkinUtils.getString(event.getTypeKey());
        if (ticketTypeView != null) {
            ticketTypeView.setTextColor(ThemeColors.sectionColor);
            ticketTypeView.setText(strTyp);
        }
        this.feedbackType = strTyp;
    }

    /**
     * Opens the picker once the read permission (READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE) is
     * granted; the CAMERA and WRITE results are not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if (TextUtils.equals(permission, Manifest.permission.READ_MEDIA_IMAGES)) {//Android 13
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            showImagePicker();
                        }
                    } else if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            showImagePicker();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        AppLog.error("UI", "page=" + this.getClass().getSimpleName());
    }

    private void toggleLoading(boolean b, String s) {
    }
}
