/*
 * Shows a sleep-timer screen: a list of preset durations, with a countdown row above and a cancel
 * row below, both hidden until a timer is running on the current device. When the activity is
 * created, loadRemainingTime asks the device over HTTP how many seconds are left. If any are, it
 * starts a local CountdownTimer that repaints the countdown text once a second through
 * updateCountdownText and formatTime. Picking a preset sends its minutes through setTimer, and the
 * cancel row sends -1 minutes, which hides both rows again on success. countDownTimer is the one
 * shared timer: each path cancels the old one before starting another, and onDestroy cancels it.
 */
package com.galsaza.view.pagesmsccontent.globalactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.command.TimerCommands;
import com.galsaza.adapter.timer.TimerOptionAdapter;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import java.util.ArrayList;
import java.util.List;

public class FragAudioPlayTimer extends FragGlobalBackBase
{

    public FragAudioPlayTimer()
    {

    }

    /**
     * Kept across onCreateView calls, which is why initView runs only on the first inflate.
     */
    private View rootView = null;

    private ListView listView = null;

    private Button backButton = null;

    private TextView titleText = null;

    private TextView cancelText;

    /**
     * Filled once in initView. Each item text is a number of minutes followed by the skin's minute
     * unit, and bindSlots parses that number back out.
     */
    private List<String> timerOptions = new ArrayList<String>();

    private TimerOptionAdapter optionAdapter = null;

    private LinearLayout headerLayout = null;

    /**
     * The header and footer are built in code and added to listView, which shifts list positions:
     * position 0 is the header, and the footer comes after the last option.
     */
    private LinearLayout countdownContainer = null;

    private LinearLayout footerLayout = null;

    private LinearLayout cancelContainer = null;

    private TextView countdownText = null;

    /**
     * Seconds reported by the device in loadRemainingTime, used there to size the new countdown.
     */
    private int remainingSeconds = 0;

    // 定时器
    private CountdownTimer countDownTimer = null;

    private Handler handler = new Handler();

    /**
     * Only drives the on-screen text. onFinish does nothing, so the text from the last tick stays
     * shown.
     */
    class CountdownTimer extends CountDownTimer
    {

        public CountdownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates; for example, 59,999 ms left becomes 59 seconds, shown as
            // "00:00:59".
            updateCountdownText((int) (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish()
        {
        }
    }

    /**
     * A null result is routed to onFailure, which only dismisses the loading view. A null, blank
     * or "0" message means no timer is running and hides both rows. Any other value is parsed as
     * seconds; for example, "1800" starts a 30-minute countdown.
     */
    private void loadRemainingTime()
    {
        showLoadingView();
        DeviceItem device = WAApplication.instance.currentDevice;
        String strCmd = TimerCommands.getRemainingTimeCommand(device);
        HttpClient.forDevice(device).get(strCmd, new NoOpCallback()
        {
            @Override
            public void onFailure(Exception error)
            {
                super.onFailure(error);
                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object t)
            {
                super.onSuccess(t);
                if (t == null)
                {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResult ret = (HttpResult) t;
                dismissLoadingView();
                String strRet = ret.message;
                if (strRet == null || strRet.trim().length() <= 0 || ret.message.trim().equals("0"))
                {
                    countdownContainer.setVisibility(View.GONE);
                    cancelContainer.setVisibility(View.GONE);
                    countdownText.setText("");
                }
                else
                {
                    countdownContainer.setVisibility(View.VISIBLE);
                    cancelContainer.setVisibility(View.VISIBLE);
                    remainingSeconds = Integer.parseInt(ret.message);
                    // The old timer is cancelled first so two timers never write to the same text.
                    if (countDownTimer != null)
                    {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountdownTimer(1000 * remainingSeconds, 1000);
                    countDownTimer.start();
                }
            }
        });
    }

    /**
     * 设置定时器
     */
    private void setTimer(int minutes)
    {
        // A minutes value of -1 is the cancel request and becomes -60 seconds in the command. On
        // failure selectedIndex goes back to -1, so the same option can be tapped again.
        showLoadingView();
        // For example, the "90" option gives 5400 seconds, which is sent to the device and, on
        // success, becomes 5,400,000 ms for the local countdown.
        final int seconds = 60 * minutes;

        DeviceItem device = WAApplication.instance.currentDevice;
        String strCmd = TimerCommands.setTimerCommand(device, seconds);
        HttpClient.forDevice(device).get(strCmd, new NoOpCallback()
        {
            @Override
            public void onFailure(Exception error)
            {
                super.onFailure(error);
                dismissLoadingView();
                selectedIndex = -1;
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("alarm_Fail"));
            }

            @Override
            public void onSuccess(Object t)
            {
                super.onSuccess(t);
                dismissLoadingView();

                // The cancel path stops and drops the local timer and hides both rows instead of
                // starting a new countdown.
                if (minutes == -1)
                {
                    if (countDownTimer != null)
                    {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countdownContainer.setVisibility(View.GONE);
                    cancelContainer.setVisibility(View.GONE);
                    return;
                }

                countdownContainer.setVisibility(View.VISIBLE);
                cancelContainer.setVisibility(View.VISIBLE);
                if (countDownTimer != null)
                {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                if (countDownTimer == null)
                {
                    countDownTimer = new CountdownTimer(seconds * 1000, 1000);
                }

                countDownTimer.start();
            }
        });
    }

    /**
     * 时间转剩余时间
     */
    private String formatTime(long seconds)
    {
        long second = seconds;
        // Splits the value into hours, minutes and seconds, each padded to two digits. For
        // example, 3725 gives 1 h, 2 min and 5 s, shown as "01:02:05", and 125 gives "00:02:05".
        // Hours are not capped, so 360000 shows as "100:00:00".
        long hour = second / 3600;
        long min = (second - hour * 3600) / 60;
        second = second - hour * 3600 - min * 60;
        String strTime;
        if (hour <= 0)
        {
            strTime = "00:" + ((min < 10) ? "0" + min : min + "") + ":"
                    + ((second < 10) ? "0" + second : second + "");
            return strTime;
        }

        strTime = ((hour < 10) ? "0" + hour : hour + "") + ":"
                + ((min < 10) ? "0" + min : min + "") + ":"
                + ((second < 10) ? "0" + second : second + "");
        return strTime;
    }

    // 更新剩余时间
    private void updateCountdownText(final int totalSeconds)
    {
        // The text is formatted on the calling thread, and the TextView is set inside a runnable
        // posted to the handler.
        if (handler == null)
        {
            return;
        }
        final String text = formatTime(totalSeconds);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                countdownText.setText(text);
            }
        });
    }

    // 当前选择项
    private int selectedIndex = -1;

    /**
     * Depends on initView having built the header, footer and adapter that the click handler
     * compares against and updates.
     */
    public void bindSlots()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (view == countdownContainer || view == headerLayout)
                {
                    return;
                }
                // Subtracting 1 undoes the header row, so the first option at position 1 becomes
                // index 0 in timerOptions. With six presets the footer lands on pos 6.
                int pos = position - 1;
                // A tap on the option already chosen does nothing. This also makes a second cancel
                // tap a no-op until another option is picked or a request fails.
                if (selectedIndex == pos)
                {
                    return;
                }
                selectedIndex = pos;

                // Cleared at once; the first tick of a new countdown repaints it.
                countdownText.setText("");

                // Cancel clears the adapter's highlight instead of marking a row.
                if (view == cancelContainer || view == footerLayout)
                {
                    setTimer(-1);
                    optionAdapter.setSelectedPosition(-1);
                    optionAdapter.notifyDataSetChanged();
                    return;
                }
                optionAdapter.setSelectedPosition(pos);
                optionAdapter.notifyDataSetChanged();

                // With six presets, pos is 0 to 5 here; for example, pos 3 holds the "60" entry,
                // so 60 minutes are requested.
                String timer = timerOptions.get(pos);
                // 选项文字为分钟数加单位，只取开头的数字
                setTimer(Integer.parseInt(timer.replaceAll("\\D.*", "")));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityStack.getInstance().finishActivity(getActivity());
            }
        });
    }

    /**
     * Must run only once per root view, because it appends six presets to timerOptions and adds a
     * header and footer to listView, and a second call would repeat both. The header is added
     * before setAdapter, which older Android versions require.
     */
    public void initView()
    {
        timerOptions.add("10" + SkinUtils.getString("devicelist_Min"));
        timerOptions.add("20" + SkinUtils.getString("devicelist_Min"));
        timerOptions.add("30" + SkinUtils.getString("devicelist_Min"));
        timerOptions.add("60" + SkinUtils.getString("devicelist_Min"));
        timerOptions.add("90" + SkinUtils.getString("devicelist_Min"));
        timerOptions.add("120" + SkinUtils.getString("devicelist_Min"));

        listView = (ListView) rootView.findViewById(R.id.vlist);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);

        titleText.setText(SkinUtils.getString("audioplay_timer_001"));

        // The header and footer wrappers stay in the list; only the inner containers are shown or
        // hidden, so a hidden row collapses to nothing.
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setClickable(false);

        countdownContainer = new LinearLayout(getActivity());
        countdownContainer.setOrientation(LinearLayout.VERTICAL);
        countdownContainer.setClickable(false);

        countdownText = new TextView(getActivity());
        countdownText.setText("");
        countdownText.setPadding(15, 15, 15, 15);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setBackgroundColor(Color.TRANSPARENT);
        // The dimension resource is read as raw pixels, hence COMPLEX_UNIT_PX.
        countdownText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_20));
        countdownText.setClickable(false);
        countdownContainer.addView(countdownText);

        headerLayout.addView(countdownContainer);

        optionAdapter = new TimerOptionAdapter(getActivity());
        optionAdapter.setItems(timerOptions);

        listView.addHeaderView(headerLayout);

        countdownContainer.setVisibility(View.GONE);

        footerLayout = new LinearLayout(getActivity());
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setClickable(false);

        cancelContainer = new LinearLayout(getActivity());
        cancelContainer.setOrientation(LinearLayout.VERTICAL);
        cancelContainer.setClickable(false);

        cancelText = new TextView(getActivity());
        cancelText.setText(SkinUtils.getString("content_Cancel"));
        cancelText.setPadding(15, 15, 15, 15);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTextColor(Color.WHITE);
        cancelText.setBackgroundColor(Color.TRANSPARENT);
        cancelText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_20));
        cancelText.setClickable(false);
        cancelContainer.addView(cancelText);
        footerLayout.addView(cancelContainer);
        listView.addFooterView(footerLayout);
        cancelContainer.setVisibility(View.GONE);

        listView.setAdapter(optionAdapter);
    }

    public void initUtils()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initView sits inside the first-inflate branch because it appends to a list and to the
        // list view. bindSlots and initUtils run on every call because they only set listeners.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_timer_onoff, null);
            initView();
        }
        else
        {
            ViewParent parent = rootView.getParent();
            if (parent != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The remaining time is fetched after the view exists, because the callback shows and
        // hides containers built in initView.
        loadRemainingTime();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops further ticks from posting text updates once the fragment is destroyed.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
