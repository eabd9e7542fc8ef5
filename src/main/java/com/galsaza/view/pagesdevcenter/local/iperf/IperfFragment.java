/*
 * Runs the test on one background thread and reaches the UI only through the main-thread Handler:
 * startTest reads the inputs and starts the thread, runTest connects and writes, each output line
 * goes through post to appendLine, and the thread's finally block resets the button. The volatile
 * testThread field is the one switch both threads share: the write loop keeps going only while
 * that field still names the running thread, so stopTest, the back button and onDestroy end a test
 * by clearing it. The view is inflated once and reused, which keeps the typed host, port and
 * seconds when the view is created again.
 */
package com.galsaza.view.pagesdevcenter.local.iperf;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.ThemeColors;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

/**
 * Iperf page of the settings (shown when FeatureFlags.iperfEnabled): a TCP throughput test from
 * the phone to an iperf server (iperf -s, port 5001 by default), such as a speaker or a computer
 * on the same network. It streams data for the chosen number of seconds and prints, iperf-style,
 * the amount sent and the rate for each second and for the whole run. The host starts as the
 * current speaker's IP. Start runs a test; pressing it again stops the test.
 */
public class IperfFragment extends FragTabBackBase {

    /**
     * Used when the port or seconds field is empty, zero, negative or not a number (see
     * parseNumber).
     */
    private static final int DEFAULT_PORT = 5001;
    private static final int DEFAULT_SECONDS = 10;
    /**
     * A connect that takes longer than this fails with an IOException, which runTest catches and
     * prints.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * Each write sends this many bytes (131072), so totals grow in whole buffers: ten writes give
     * 1.25 MBytes.
     */
    private static final int BUFFER_SIZE = 128 * 1024;

    private View headerView;
    private TextView titleView;
    private Button backButton;
    private EditText hostInput;
    private EditText portInput;
    private EditText secondsInput;
    private Button startButton;
    private ScrollView outputScroll;
    private TextView outputView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while this page counts a test as running; volatile because the test thread reads it
     * in its loop while the main thread clears or replaces it.
     */
    private volatile Thread testThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept; on later calls it is first taken off its old parent,
        // because a view can have only one parent.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_iperf, null);
        } else if (cview.getParent() != null) {
            ((ViewGroup) cview.getParent()).removeView(cview);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        hostInput = cview.findViewById(R.id.iperf_host);
        portInput = cview.findViewById(R.id.iperf_port);
        secondsInput = cview.findViewById(R.id.iperf_seconds);
        startButton = cview.findViewById(R.id.iperf_start);
        outputScroll = cview.findViewById(R.id.iperf_scroll);
        outputView = cview.findViewById(R.id.iperf_output);

        titleView.setText(SkinUtils.getString("Iperf"));
        hostInput.setHint(SkinUtils.getString("Server IP"));
        portInput.setHint(SkinUtils.getString("Port"));
        secondsInput.setHint(SkinUtils.getString("Seconds"));
        DeviceItem device = WAApplication.instance.backupDevice;
        // Fields are filled only when empty, so a reused view keeps what the user typed; the host
        // stays empty when there is no current speaker or it has no IP.
        if (TextUtils.isEmpty(hostInput.getText()) && device != null && !TextUtils.isEmpty(device.IP)) {
            hostInput.setText(device.IP);
        }
        if (TextUtils.isEmpty(portInput.getText())) {
            portInput.setText(String.valueOf(DEFAULT_PORT));
        }
        if (TextUtils.isEmpty(secondsInput.getText())) {
            secondsInput.setText(String.valueOf(DEFAULT_SECONDS));
        }
        // Restores the Stop label when the view is built again while a test thread is still
        // running.
        showRunning(testThread != null);
    }

    @Override
    public void bindSlots() {
        // Touches stay on this page and do not reach the settings list under it.
        cview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the running test before leaving, so the thread does not keep writing after
                // the page closes.
                stopTest();
                onBackKeyDown();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: with a test running it stops it, otherwise it starts a new
                // one.
                if (testThread != null) {
                    stopTest();
                } else {
                    startTest();
                }
            }
        });
    }

    @Override
    public void initUtils() {
        cview.setBackgroundColor(ThemeColors.statusBarColor);
        headerView.setBackgroundColor(ThemeColors.listItemColor);
        titleView.setTextColor(ThemeColors.navigationColor);
        outputView.setTextColor(ThemeColors.emphasisTextColor);
        Drawable back = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        back = SkinUtils.wrapDrawable(back);
        back = SkinUtils.tintDrawable(back, SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
        // The background is replaced only by a drawable that came through wrapping and tinting.
        if (back != null) {
            backButton.setBackground(back);
        }
    }

    @Override
    public void onDestroy() {
        // Clears testThread, so the write loop ends at its next check even when the page goes away
        // mid-test.
        stopTest();
        super.onDestroy();
    }

    private void startTest() {
        final String host = hostInput.getText().toString().trim();
        // Parsed before the host check; blank or bad values quietly become 5001 and 10.
        final int port = parseNumber(portInput.getText().toString(), DEFAULT_PORT);
        final int seconds = parseNumber(secondsInput.getText().toString(), DEFAULT_SECONDS);
        if (TextUtils.isEmpty(host)) {
            appendLine(SkinUtils.getString("Enter the IP of an iperf server"));
            return;
        }
        // The previous run's output is cleared only once a host is given; an empty host just adds
        // a hint line.
        outputView.setText("");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runTest(host, port, seconds);
            }
        }, "iperf-client");
        // Set before start so the thread's first loop check (testThread == self) finds itself; set
        // afterwards, the loop could end before any write.
        testThread = thread;
        showRunning(true);
        thread.start();
    }

    private void stopTest() {
        Thread thread = testThread;
        // Clearing first makes the loop condition false; with no test running, only the label is
        // reset.
        testThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        showRunning(false);
    }

    private static int parseNumber(String text, int fallback) {
        try {
            // Example: " 7 " gives 7, while "0", "-3" and "abc" give the fallback.
            int value = Integer.parseInt(text.trim());
            return value > 0 ? value : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Runs on the test thread: connects, streams zeros for the given seconds, prints the rates. */
    private void runTest(String host, int port, int seconds) {
        // The thread compares itself with testThread, so a stopped thread sees null or a newer
        // thread and stops, even when a new test has already started.
        final Thread self = Thread.currentThread();
        post(String.format(Locale.US, "Connecting to host %s, TCP port %d", host, port));
        byte[] buffer = new byte[BUFFER_SIZE];
        long totalBytes = 0;
        // Also set here so the catch block can work out elapsed time if connect fails; it is set
        // again after connecting so connect time is not counted.
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            // A port such as 70000 passes parseNumber but makes InetSocketAddress throw
            // IllegalArgumentException, which is caught below and printed as an "iperf:" line.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            socket.setTcpNoDelay(true);
            post(String.format(Locale.US, "local %s port %d connected with %s port %d",
                    socket.getLocalAddress().getHostAddress(), socket.getLocalPort(), host, port));
            post("[ ID] Interval       Transfer     Bandwidth");
            OutputStream out = socket.getOutputStream();
            start = System.currentTimeMillis();
            // Multiplied as a long so large second counts do not overflow an int; seconds is
            // always positive here.
            long end = start + seconds * 1000L;
            long intervalStart = start;
            long intervalBytes = 0;
            int second = 0;
            // Each pass writes one full buffer, and the end time and stop check are tested only
            // between writes, so a run can overshoot by the length of one write.
            while (testThread == self && System.currentTimeMillis() < end) {
                out.write(buffer);
                totalBytes += buffer.length;
                intervalBytes += buffer.length;
                long now = System.currentTimeMillis();
                // A line is printed once at least a second has passed; its label counts intervals
                // (0.0-1.0, 1.0-2.0) while its rate uses the measured milliseconds; the last
                // partial second appears only in the summary.
                if (now - intervalStart >= 1000L) {
                    post(intervalLine(second, second + 1, intervalBytes, now - intervalStart));
                    second++;
                    intervalStart = now;
                    intervalBytes = 0;
                }
            }
            out.flush();
            long elapsed = System.currentTimeMillis() - start;
            // Summary labelled with the elapsed seconds rounded: 10040 ms gives 0.0-10.0, and a
            // run under half a second still shows 0.0-1.0.
            post(intervalLine(0, Math.max(1, Math.round(elapsed / 1000f)), totalBytes, elapsed));
        } catch (IOException | IllegalArgumentException e) {
            long elapsed = System.currentTimeMillis() - start;
            // A failure after data was sent still prints the partial total; a failed connect
            // prints only the error.
            if (totalBytes > 0) {
                post(intervalLine(0, Math.max(1, Math.round(elapsed / 1000f)), totalBytes, elapsed));
            }
            post("iperf: " + e.getMessage());
        } finally {
            // showRunning touches views, so the reset is posted to the main thread, the same
            // thread on which stopTest clears testThread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A test stopped by the user has already been let go; only the running one
                    // resets the button.
                    if (testThread == self) {
                        testThread = null;
                        showRunning(false);
                    }
                }
            });
        }
    }

    private static String intervalLine(int from, int to, long bytes, long millis) {
        double megabytes = bytes / (1024.0 * 1024.0);
        // MBytes count 1024×1024 bytes and Mbits count 10^6 bits: 1,310,720 bytes in 1000 ms gives
        // 1.25 MBytes and 10.49 Mbits/sec; zero millis gives a rate of 0 and avoids dividing by
        // zero.
        double megabits = millis <= 0 ? 0 : bytes * 8.0 / 1000000.0 / (millis / 1000.0);
        return String.format(Locale.US, "[  3] %4.1f-%4.1f sec  %6.2f MBytes  %6.2f Mbits/sec",
                (double) from, (double) to, megabytes, megabits);
    }

    /**
     * Called from the test thread; the lines are appended later on the main thread, in the order
     * they were posted.
     */
    private void post(final String line) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appendLine(line);
            }
        });
    }

    private void appendLine(String line) {
        // Lines that arrive before initView has found the views are dropped.
        if (outputView == null) {
            return;
        }
        outputView.append(line + "\n");
        // The scroll is posted so it runs after the TextView has laid out the new line.
        outputScroll.post(new Runnable() {
            @Override
            public void run() {
                outputScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void showRunning(boolean running) {
        if (startButton != null) {
            startButton.setText(SkinUtils.getString(running ? "Stop" : "Start"));
        }
    }
}
