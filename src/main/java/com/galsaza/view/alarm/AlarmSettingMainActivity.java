/*
 * Hosts the alarm-setting screens in one fragment container and holds the alarm being edited,
 * which those fragments read and write through its getters and setters. onCreate reads two intent
 * extras: a true boolean seeds a source context and source info from the current play queue, and a
 * non-empty preset string only marks a refresh. It then shows the start fragment and registers
 * with AlbumInfoManager as an observer until onDestroy. Setting pendingRefresh, either from
 * onCreate or from a context-changed message in update, makes the next onResume pop the top
 * fragment once. getSourceInfo and getPresetInfo copy a name and context into the shared alarmInfo
 * and return it.
 */
package com.galsaza.view.alarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.firebase.AnalyticsTracker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.galsaza.view.pagesdevconfig.alexa_alarm.view.FragAlexaAlarmsHome;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import config.FeatureFlags;

public class AlarmSettingMainActivity extends FragmentActivity implements Observer {
    /**
     * Taken from the "sourcItemBase" extra; in showFragment it selects list mode 1, which wins
     * over the preset mode.
     */
    private boolean hasSourceItem;
    /**
     * Set by applySourceItem, by a non-empty preset extra and by update; onResume clears it before
     * popping, so each setting causes at most one pop.
     */
    private boolean pendingRefresh;
    private String presetAlarm;
    private AlarmContextItem selectedContext = null;
    private AlarmContextItem sourceContext = null;
    private AlarmContextItem presetContext = null;
    AlarmSettingBean alarmModel = new AlarmSettingBean();
    private AlarmInfo alarmInfo = new AlarmInfo();
    private AlarmInfo presetInfo = new AlarmInfo();
    private AlarmInfo sourceInfo = new AlarmInfo();
    private String alarmTitle;
    /**
     * reset sets this to an empty string, not back to this starting value.
     */
    private String durationValue = "2700";

    /**
     * Returns null when there is no backup device or no provider is registered for its uuid.
     */
    public static DlnaServiceProvider getDeviceService() {
        DeviceItem device = WAApplication.instance.backupDevice;
        if (device != null) {
            DeviceServiceManager serviceManager = DeviceServiceManager.getInstance();
            DlnaServiceProvider serviceProvider = serviceManager.getProvider(device.uuid);
            if (serviceProvider != null) {
                return serviceProvider;
            }
        }
        return null;
    }

    /**
     * Does nothing when the queue is null, leaving pendingRefresh untouched. The name is cut at
     * the first "_#~", so "Jazz_#~42" becomes "Jazz", and that name serves as context, display
     * name and alarm name.
     */
    private void applySourceItem() {
        SourceItemBase sourceItem = MusicSourceDispatcher.getInstance().getCurrentQueue();
        if (sourceItem == null) {
            return;
        }
        AlarmContextItem srcContext = new AlarmContextItem(sourceItem.Source, sourceItem);
        String name = sourceItem.Name;
        if (!TextUtils.isEmpty(name)) {
            if (name.contains("_#~")) {
                name = name.substring(0, name.indexOf("_#~"));
            }
        }
        srcContext.setName(name + "");
        setSourceContext(srcContext);
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setContext(name + "");
        alarmInfo.setName(name + "");
        DeviceItem defaultDevice = WAApplication.instance.backupDevice;
        // Falls back to 50 only when no backup device exists; otherwise the device's current DLNA
        // volume is used.
        int dlnaCurrentVolume = 50;
        if (defaultDevice != null) {
            dlnaCurrentVolume = defaultDevice.devInfoExt.getDlnaCurrentVolume();
        }
        alarmInfo.setVolume(dlnaCurrentVolume);
        setSourceInfo(alarmInfo);
        pendingRefresh = true;
    }

    public void setAlarmModel(AlarmSettingBean alarmModel) {
        this.alarmModel = alarmModel;
    }

    /**
     * Source and preset context and info are kept, so a reset draft can still take them up through
     * getSourceInfo or getPresetInfo.
     */
    public void reset() {
        alarmModel.clear();
        setSelectedContext(null);
        alarmInfo = new AlarmInfo();
        alarmTitle = null;
        durationValue = "";
    }

    public AlarmContextItem getSelectedContext() {
        return selectedContext;
    }

    public AlarmContextItem getSourceContext() {
        return sourceContext;
    }

    public AlarmContextItem getPresetContext() {
        return presetContext;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    /**
     * When both objects exist, the source's name and context overwrite those of the shared
     * alarmInfo, which is returned; other fields such as volume come from alarmInfo, not
     * sourceInfo.
     */
    public AlarmInfo getSourceInfo() {
        if (alarmInfo != null && sourceInfo != null) {
            alarmInfo.setName(sourceInfo.getName());
            alarmInfo.setContext(sourceInfo.getContext());
            return alarmInfo;
        }
        return sourceInfo;
    }

    /**
     * Same as getSourceInfo but with the preset values; calling both in turn leaves alarmInfo with
     * whichever ran last.
     */
    public AlarmInfo getPresetInfo() {
        if (alarmInfo != null && presetInfo != null) {
            alarmInfo.setName(presetInfo.getName());
            alarmInfo.setContext(presetInfo.getContext());
            return alarmInfo;
        }
        return presetInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_alarm_activity);
        hasSourceItem = getIntent().getBooleanExtra("sourcItemBase", false);
        presetAlarm = getIntent().getStringExtra("presetalarmItem");

        if (hasSourceItem) {
            applySourceItem();
        }
        if (!TextUtils.isEmpty(presetAlarm)) {
            pendingRefresh = true;
        }
        ViewUtils.applyStatusBarStyle(this);
        showFragment();
        initHook();
        applyTheme();
        AlbumInfoManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /**
     * Any key, not only back, is consumed while fragments are on the back stack; the fragment in
     * the container decides how to leave. Only with an empty stack does the default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int stack = getSupportFragmentManager().getBackStackEntryCount();
        if (stack > 0) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.vfrag);
            if (current instanceof FragTabAlarmBase) {
                ((FragTabAlarmBase) current).onLeavePage();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public String getDurationValue() {
        return durationValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.instance.trackScreen("Alarm Clock");
        if (pendingRefresh) {
            pendingRefresh = false;
            FragmentUtils.popTop(this);
        }
    }

    public void applyTheme() {
        ViewUtils.applyStatusBarStyle(this);
    }

    /**
     * With the Alexa flag on, both mode extras are ignored. Otherwise a source item gives mode 1,
     * a non-empty preset gives mode 2, and neither leaves the list's default mode.
     */
    public void showFragment() {
        if (FeatureFlags.alexaAlarmsEnabled) {
            FragmentUtils.replaceFragmentAnimated(this, R.id.vfrag, new FragAlexaAlarmsHome(), false, false);
        } else {
            FragAlarmLists list = new FragAlarmLists();
            if (hasSourceItem) {
                list.setMode(1);
            } else if (!TextUtils.isEmpty(presetAlarm)) {
                list.setMode(2);
            }
            FragmentUtils.replaceFragmentAnimated(this, R.id.vfrag, list, false, false);
        }
    }

    public void initHook() {
    }

    public void setSelectedContext(AlarmContextItem selectedContext) {
        this.selectedContext = selectedContext;
    }

    public void setSourceContext(AlarmContextItem sourceContext) {
        this.sourceContext = sourceContext;
    }

    public void setPresetContext(AlarmContextItem presetContext) {
        this.presetContext = presetContext;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AlbumMessage) {
            AlbumMessage msg = (AlbumMessage) data;
            if (msg.getType() == MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED) {
                Object obj = msg.getData();
                if (obj != null && obj instanceof AlarmContextItem) {
                    AlarmContextItem contextItem = (AlarmContextItem) obj;
                    setSelectedContext(contextItem);
                    pendingRefresh = true;
                }
            }
        }
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public void setSourceInfo(AlarmInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setPresetInfo(AlarmInfo presetInfo) {
        this.presetInfo = presetInfo;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public void setDurationValue(String durationValue) {
        this.durationValue = durationValue;
    }

    public AlarmSettingBean getAlarmModel() {
        return alarmModel;
    }
}
