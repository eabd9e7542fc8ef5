/*
 * Builds the seven timer rows once in the constructor and hands them to a SleepTimerAdapter. A
 * picked row passes its seconds to startSleepTimer, and the sheet closes straight away without
 * waiting for the speaker's reply. startSleepTimer looks up the current device at the moment of
 * the pick, not when the sheet was built. The title is set only through setMode or setTitle; the
 * other setters are different names that forward to those two.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.playviewmore.PlayMoreSleepTimerItem;
import com.galsaza.utils.http.NoOpCallback;
import com.skin.SkinUtils;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep timer of the speaker that plays (WAApplication.instance.currentDevice), as a sheet at
 * the bottom of the screen: "Off" and 15, 30, 45, 60, 90 and 120 minutes. A pick is sent to the
 * speaker ("setShutdown:<seconds>", -1 for off) and closes the sheet; once the speaker has it,
 * the play views hear TYPE_SLEEPTIMER_CHANGE and load its count-down again.
 */
public class SleepTimerPopup extends PopupWindow {

    /** Minutes of each choice; 0 is "Off". */
    private static final int[] CHOICES = {0, 15, 30, 45, 60, 90, 120};

    private final TextView titleView;
    private final SleepTimerAdapter adapter;

    public SleepTimerPopup(Context context, View anchorView) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_sleep_timer, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        // The sheet is full width, wraps its rows, and closes on the back key or a touch outside.
        setAnimationStyle(R.style.dlg_favorite_anim_style);

        titleView = (TextView) contentView.findViewById(R.id.vtitle);
        RecyclerView list = (RecyclerView) contentView.findViewById(R.id.vlist);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SleepTimerAdapter(context);
        adapter.setItems(buildItems(), "");
        adapter.setOnTimerSelectedListener(new SleepTimerAdapter.OnSleepTimerSelectedListener() {
            @Override
            public void onTimerSelected(PlayMoreSleepTimerItem item) {
                // The sheet closes right after the request is sent, whether or not the speaker
                // takes it.
                startSleepTimer(item.getSeconds());
                dismiss();
            }
        });
        list.setAdapter(adapter);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static List<PlayMoreSleepTimerItem> buildItems() {
        List<PlayMoreSleepTimerItem> items = new ArrayList<>();
        for (int minutes : CHOICES) {
            PlayMoreSleepTimerItem item = new PlayMoreSleepTimerItem();
            // 0 minutes is the Off row; it sends -1 seconds instead of 0.
            if (minutes == 0) {
                item.setTitle(SkinUtils.getString("NewPlayView_Off"));
                item.setSeconds(-1);
            } else if (minutes % 60 == 0) {
                int hours = minutes / 60;
                item.setTitle(hours + " " + SkinUtils.getString(hours > 1 ? "NewPlayView_hours" : "NewPlayView_hour"));
                item.setSeconds(minutes * 60);
            } else {
                item.setTitle(minutes + " " + SkinUtils.getString("NewPlayView_mins"));
                item.setSeconds(minutes * 60);
            }
            items.add(item);
        }
        return items;
    }

    private static void startSleepTimer(int seconds) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no current device nothing is sent and nothing is notified, though the sheet still
        // closes.
        if (device == null) {
            return;
        }
        DeviceSettingAction.setSleepTimer(device, seconds, new NoOpCallback() {
            @Override
            public void onSuccess7(Object o) {
                // Runs only in onSuccess7, so the play views reload the count-down only after the
                // speaker has accepted the timer.
                AlbumInfoManager.getInstance().notifySleepTimerChanged();
            }
        });
    }

    /** What the timer stops; 0, audio (the only kind callers open), titles the sheet so. */
    public void setMode(int mode) {
        // Only mode 0 sets a title; any other value leaves the current title unchanged.
        if (mode == 0) {
            setTitle(SkinUtils.getString("Light_Stop_audio_in"));
        }
    }

    /**
     * Another name for setMode.
     */
    public void setPosition(int mode) {
        setMode(mode);
    }

    /**
     * Another name for setMode.
     */
    public void setTimerType(int mode) {
        setMode(mode);
    }

    /**
     * Another name for setMode; the value is a mode, not a length of time.
     */
    public void setDuration(int mode) {
        setMode(mode);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Another name for setTitle.
     */
    public void setLabel(String title) {
        setTitle(title);
    }

    /**
     * Another name for setTitle.
     */
    public void setMessage(String title) {
        setTitle(title);
    }
}
