/*
 * Screen that runs the vTuner radio tester a user-chosen number of times and shows progress. Start
 * reads the count, resets progress and calls runNext. runNext either finishes the run or advances
 * the counter and starts one test with this fragment. postInfo moves text updates onto the UI
 * thread via KeyboardUtils2 before showInfo writes them.
 */
package com.galsaza.action.lpmslib.page;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.KeyboardUtils2;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.vifa.home.R;
import com.galsaza.action.account.VTunerRadioTester;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

public class FragRadioTest extends FragTabBackBase {

    private TextView titleView;
    private Button backButton;
    private EditText countInput;
    private TextView infoView;
    private Button startButton;

    private int totalCount;
    private int currentCount;

    private String sourceName;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_radio_test;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    private void startTest(View view) {
        String count = countInput.getText().toString();
        // Non-numeric input falls back to a single run. currentCount is reset here, so
        // pressing start again runs the full new total.
        if (CryptoUtils.isNumeric(count)) {
            totalCount = Integer.parseInt(count);
        }else
            totalCount = 1;
        currentCount = 0;
        runNext();
    }

    private void showInfo(String info) {

        // The header shows totalCount and the 1-based run now in progress, followed by the passed
        // text on a new line.
        infoView.setText("Total:" + totalCount + " Currnet:" + currentCount + "nd\n" + info);
    }

    @Override
    public void bindSlots() {
        bindSlotsForBackView(backButton);
        startButton.setOnClickListener(this::startTest);
    }

    @Override
    public void initUtils() {
        showContentView(true);
    }

    @Override
    public void initView() {
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        countInput = cview.findViewById(R.id.test_count);
        infoView = cview.findViewById(R.id.test_info);
        startButton = cview.findViewById(R.id.start_test);
        initPageView(cview);
        // Only an exact "vTuner" changes the title; a null or other sourceName keeps the layout's
        // title.
        if ("vTuner".equals(sourceName)) {
            titleView.setText("vTuner Test");
        }
        initPTRBox(cview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity is cleaned up after the base class has finished its own teardown.
        ActivityCleaner.clean(getActivity());
    }

    public void postInfo(String info) {

        KeyboardUtils2.runOnUiThread(()-> showInfo(info));
    }

    public void runNext() {
        // With totalCount 3, tests start at currentCount 1, 2 and 3, and the fourth call ends.
        // Ending turns off the tester's stream-test flag and shows the completion text.
        if (currentCount >= totalCount) {
            VTunerRadioTester.INSTANCE.setStreamTest(false);
            infoView.setText("测试完成");
            return;
        }
        // The counter rises before the test starts, so showInfo reports the run in progress.
        currentCount++;

        VTunerRadioTester.INSTANCE.startRadioTest(this);
    }
}
