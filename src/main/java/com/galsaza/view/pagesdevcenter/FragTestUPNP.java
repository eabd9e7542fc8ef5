/*
 * Each TestUpnp.TestTask value gets its own check box, which keeps the value in its tag. One
 * button toggles on running: startTasks collects the ticked values and hands them with a listener
 * to the shared TestUpnp instance, and stopTasks calls stopAll there. Success and error lines from
 * the listener both go through appendLog, and leaving the page stops the tasks.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.service.TestUpnp;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The UPnP test page (settings row TEST_UPNP): the requests ticked below are polled every 2 s by
 * TestUpnp until stopped, and each "<ip>:Test_UPNP:<request>:<msg>" line is added to the log.
 */
public class FragTestUPNP extends LoadingBaseFragment {

    private final List<CheckBox> taskBoxes = new ArrayList<CheckBox>();
    private TextView logView;
    private ScrollView scrollView;
    private Button startButton;
    /**
     * True between a start and a stop; it decides what the button does and whether onDestroyView
     * must stop the tasks.
     */
    private boolean running;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_test_upnp, container, false);
        Button backButton = rootView.findViewById(R.id.vback);
        TextView titleView = rootView.findViewById(R.id.vtitle);
        LinearLayout tasksLayout = rootView.findViewById(R.id.test_upnp_tasks);
        startButton = rootView.findViewById(R.id.test_upnp_start);
        logView = rootView.findViewById(R.id.test_upnp_log);
        scrollView = rootView.findViewById(R.id.test_upnp_scroll);

        titleView.setText(SkinUtils.getString("Test UPnP"));
        // The list is rebuilt for each new view, so boxes from an earlier view are dropped.
        taskBoxes.clear();
        for (TestUpnp.TestTask task : TestUpnp.TestTask.values()) {
            CheckBox box = new CheckBox(getActivity());
            box.setText(task.name());
            // The tag lets startTasks get the task back from the box without a lookup by name.
            box.setTag(task);
            tasksLayout.addView(box);
            taskBoxes.add(box);
        }
        startButton.setText(SkinUtils.getString("Start"));
        startButton.setOnClickListener(v -> {
            if (running) {
                stopTasks();
            } else {
                startTasks();
            }
        });
        backButton.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            if (FragmentUtils.hasBackStack(getActivity())) {
                FragmentUtils.popTop(getActivity());
            } else {
                getActivity().finish();
            }
        });
        return rootView;
    }

    private void startTasks() {
        List<TestUpnp.TestTask> items = new ArrayList<TestUpnp.TestTask>();
        for (CheckBox box : taskBoxes) {
            if (box.isChecked()) {
                items.add((TestUpnp.TestTask) box.getTag());
            }
        }
        // With nothing ticked nothing starts, and the button keeps saying Start.
        if (items.isEmpty()) {
            return;
        }
        running = true;
        startButton.setText(SkinUtils.getString("Stop"));
        TestUpnp.Companion.getSIntance().startTasks(items, new TestUpnp.TaskListener() {
            @Override
            public void onSuccess(String msg) {
                appendLog(msg);
            }

            @Override
            public void onError(String errormsg) {
                // Errors go to the same log as successes, marked only by their own text.
                appendLog(errormsg);
            }
        });
    }

    private void stopTasks() {
        TestUpnp.Companion.getSIntance().stopAll();
        running = false;
        startButton.setText(SkinUtils.getString("Start"));
    }

    /** Called from the timers' threads, so the text is added on the UI thread. */
    private void appendLog(final String line) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (logView == null) {
                return;
            }
            logView.append(line + "\n");
            // The scroll is posted so it runs after the appended text is laid out, which keeps the
            // newest line in view.
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        });
    }

    @Override
    public void onDestroyView() {
        // Stopping here keeps the timers from writing to a page that has left the screen; the null
        // checks in appendLog cover lines already queued.
        if (running) {
            stopTasks();
        }
        super.onDestroyView();
    }
}
