/*
 * Shows the alarm music sources for the current backup device and sends the user to the right
 * picker when one is tapped. initView builds the list once through buildSourceList and hands it to
 * AlarmMusicAdapter, and bindSlots wires the back button and the item clicks. A click needs Wi-Fi,
 * then branches on the item's source string. Some sources open AlarmMusicSelectActivity at once,
 * some first pass a firmware check in isSourceSupported, and the open* helpers ask the device for
 * account state in the background, keeping a loading view up until a callback sets the hasLogin
 * extra. The device each step uses is WAApplication.instance.backupDevice, read at call time, and
 * update can append a UPnP entry to the list later.
 */
package com.galsaza.view.alarm;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.u.DoubanPlaylistLoader;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.galsaza.action.deezer.account.DeezerAccountManager;
import com.galsaza.action.pandora2.PandoraHelper;
import com.galsaza.action.pandora3.PandoraManager;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.soundcloud.SoundCloudAction;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.local_music.LocalMusicUtils;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.adapter.AlarmMusicAdapter;
import com.galsaza.view.alarm.bean.AlarmSourceItem;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.DeviceMuzo2PresetContentActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class FragAlarmMusicChooser extends FragTabAlarmBase {
    private ListView listView;
    /**
     * Created in initView. addUpnpSourceIfMissing does nothing while this is still null.
     */
    private AlarmMusicAdapter adapter;
    private Button backButton;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment. addUpnpSourceIfMissing uses it to run refreshAdapter there rather than inside the
     * observer callback.
     */
    private Handler handler = new Handler();

    private View headerView;
    /**
     * initView hides this button; its space in the layout is kept because it is set INVISIBLE, not
     * GONE.
     */
    private Button moreButton;
    private String cachedName = "";
    private String cachedValue = "";
    TextView titleView;

    /*
     * Checks the service's bit of the device's streams mask; without a device the source counts as supported.
     */
    public static boolean isSourceSupported(int i, DeviceItem deviceItem) {
        // With a device, the check reads four values from devStatus and passes capability and
        // plm_support to MenuBarUtils together with one streams mask.
        if (deviceItem == null) {
            return true;
        }
        DeviceProperty deviceProperty = deviceItem.devStatus;
        int streams = deviceProperty.streams;
        int plm_support = deviceProperty.plm_support;
        int capability = deviceProperty.capability;
        int streamAll = deviceProperty.streamAll;
        // A streamAll of -1 means the plain streams mask is used instead. For example, a Douban
        // click passes 11, and on a device whose streamAll is -1 the answer comes from bit 11 of
        // streams.
        if (streamAll != -1) {
            if (MenuBarUtils.supportsCapability(new MenuBarCapability(capability, plm_support, streamAll), i)) {
                return true;
            }
        } else if (MenuBarUtils.supportsCapability(new MenuBarCapability(capability, plm_support, streams), i)) {
            return true;
        }
        // Reached only when supportsCapability rejects the chosen mask. The click handler then
        // shows showFirmwareOutdatedToast and stops.
        return false;
    }

    /**
     * Account check for CalmRadio; the open* helpers share this shape.
     */
    private void openCalmRadio() {
        // Each callback branch below dismisses this view, so it must be shown before the
        // asynchronous call starts.
        showLoadingView();


        CalmRadioManager.INSTANCE.refreshUserInfo(WAApplication.instance.backupDevice, false, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                // On failure the user only loses the spinner: there is no toast and no navigation.
                dismissLoadingView();
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();
                // Unauthorized still opens the selection screen, marked hasLogin false.
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "CalmRadio").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {
                dismissLoadingView();

                // Success opens the same screen with hasLogin true.
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "CalmRadio").putExtra("hasLogin", true));
            }
        });


    }

    /**
     * Unlike the ProviderCallback helpers, this one needs the DlnaServiceProvider registered for
     * the device's uuid.
     */
    private void openDeezer() {

        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        DlnaServiceProvider service = null;
        if (deviceItem != null) {
            service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);
        }
        // A missing device or service returns before the loading view is shown, so nothing appears
        // to happen on screen.
        if (service == null) {
            return;
        }

        showLoadingView();
        DeezerLoginManager.getInstance().getUserInfo("Deezer", service, new DeezerLoginManager.DeezerLoginCallback() {
            @Override
            public void onFailure(Throwable throwable) {

                dismissLoadingView();
                // Failure is logged and shown as the generic napster_Fail toast; the selection
                // screen is not opened.
                AppLogger.INSTANCE.log("MUZO-UI", "Deezer getUserInfo error = " + throwable.getMessage());

                String fail = SkinUtils.getString("napster_Fail");
                WAApplication.instance.showToast(getActivity(), true, fail);
            }

            @Override
            public void onUserInfo(DeezerUserInfoItem o) {

                dismissLoadingView();
                LogUtils.debug("MUZO-UI", "Deezer getUserInfo result = " + JsonUtils.toJson(o));

                // Only a msg of exactly "Auto_Define" counts as logged in. Any other value,
                // including null, takes the hasLogin false branch, because equals is called on the
                // constant.
                if ("Auto_Define".equals(o.msg)) {
                    // The user info is stored before the activity starts, so the store already
                    // holds it when the selection screen opens.
                    DeezerUserInfoStore.getInstance().saveUserInfo(o);
                    startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Deezer").putExtra("hasLogin", true));
                } else {
                    startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Deezer").putExtra("hasLogin", false));
                }
            }
        });

    }

    /**
     * Second Deezer path, reached from the "Deezer2" source. It has no firmware check and no
     * service lookup, unlike openDeezer.
     */
    private void openDeezer2() {

        showLoadingView();
        DeezerAccountManager.INSTANCE.fetchUserInfo(WAApplication.instance.backupDevice, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                dismissLoadingView();
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Deezer2").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {
                dismissLoadingView();

                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Deezer2").putExtra("hasLogin", true));
            }
        });


    }

    /**
     * Douban state comes from the device's queue browse, not from a user-info call.
     */
    private void openDouban() {

        showLoadingView();
        new DoubanPlaylistLoader().loadQueue(WAApplication.instance.backupDevice, new DlnaServiceProvider.BrowseDoubanQueueCallback() {
            @Override
            public void onFailure(Throwable arg0) {

                dismissLoadingView();
                // Failure here differs from most helpers: the selection screen still opens, with
                // hasLogin false.
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Douban").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(SourceItemDouban obj) {

                dismissLoadingView();
                Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);

                boolean hasLogin = false;
                // Account fields are copied into the Intent only when isLoginOK reports success;
                // otherwise the screen receives just the source type and hasLogin false.
                if (obj.isLoginOK()) {
                    hasLogin = true;
                    intent.putExtra("MarkSearch", obj.MarkSearch);
                    intent.putExtra("Name", obj.Name);
                    intent.putExtra("Icon", obj.Icon);
                    intent.putExtra("Login_username", obj.Login_username);
                    intent.putExtra("Login_password", obj.Login_password);
                }
                intent.putExtra("MusicSourceType", "Douban").putExtra("hasLogin", hasLogin);
                startActivity(intent);
            }
        });

    }

    /**
     * iHeartRadio needs the device's extended info, because the uuid used to store the account
     * comes from devInfoExt and not from DeviceItem.uuid.
     */
    private void openIHeartRadio() {

        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        DeviceInfoExt infoExt = null;
        if (deviceItem != null) {
            infoExt = deviceItem.devInfoExt;
        }
        // Without devInfoExt the method returns before any loading view, leaving the click with no
        // visible effect.
        if (infoExt == null) {
            return;
        }
        // Captured as final so the callback can save the user info under the same device uuid
        // later.
        final String uuid = infoExt.getDeviceUUID();
        showLoadingView();


        final String source = "iHeartRadio";

        IHeartRadioApi.getInstance().fetchUserInfo(deviceItem, source, new IHeartRadioApi.UserInfoCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                AppLogger.INSTANCE.log("MUZO-UI", "IHEART_NEW \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01\uff01\uff01");
                dismissLoadingView();

                // Failure shows iheartradio_Fail and does not open the selection screen.
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("iheartradio_Fail"));
            }

            @Override
            public void onUserInfo(NIHeartRadioGetUserInfoItem userInfo) {

                dismissLoadingView();

                LogUtils.debug("MUZO-UI", "iHeartRadio getUserInfo result = " + JsonUtils.toJson(userInfo));

                // Same rule as Deezer: only "Auto_Define" is treated as logged in, and only then
                // is the info saved.
                if ("Auto_Define".equals(userInfo.msg)) {
                    IHeartRadioSettings.getInstance().saveUserInfo(userInfo, uuid);
                    startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "iHeartRadio").putExtra("hasLogin", true));
                } else {
                    startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "iHeartRadio").putExtra("hasLogin", false));
                }
            }
        });

    }

    /**
     * Used only when TidalLoginHelper reports a Tidal2 device; older devices open the picker
     * directly from the click handler.
     */
    private void openTidal() {

        showLoadingView();
        TidalLoginHelper.getUserInfo(WAApplication.instance.backupDevice, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                // Failure prints and logs the exception but shows no message and does not
                // navigate.
                ex.printStackTrace();
                dismissLoadingView();
                AppLogger.INSTANCE.log("MUZO-UI", "get user info error = " + ex.getMessage());
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Tidal").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {

                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Tidal").putExtra("hasLogin", true));
            }
        });

    }

    /**
     * Reached from the "Pandora" source; openPandora2 serves "Pandora2" through a different
     * manager with the same callback handling.
     */
    private void openPandora() {
        showLoadingView();


        PandoraHelper.instance.getUserInfo(WAApplication.instance.backupDevice, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                dismissLoadingView();
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Pandora").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {

                dismissLoadingView();

                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Pandora").putExtra("hasLogin", true));
            }
        });

    }

    /**
     * Same flow as openPandora, through PandoraManager, tagging the Intent "Pandora2".
     */
    private void openPandora2() {

        showLoadingView();
        PandoraManager.instance.getUserInfo(WAApplication.instance.backupDevice, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                dismissLoadingView();
            }

            @Override
            public void onUnauthorized(String value) {
                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Pandora2").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {

                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Pandora2").putExtra("hasLogin", true));
            }
        });


    }

    /**
     * Prime sets up the device account with initAccountForDevice, then maps unauthorized and
     * success to hasLogin false and true.
     */
    private void openPrime() {

        showLoadingView();
        PrimeMusicHelper.INSTANCE.initAccountForDevice(WAApplication.instance.backupDevice, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                dismissLoadingView();
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Prime").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {

                dismissLoadingView();

                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Prime").putExtra("hasLogin", true));
            }
        });


    }

    /**
     * Qobuz is the only ProviderCallback helper here whose failure branch shows a toast; it uses
     * the application context, not the activity.
     */
    private void openQobuz() {

        showLoadingView();
        QobuzManager.INSTANCE.getUserInfo(WAApplication.instance.backupDevice, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                String fail = SkinUtils.getString("content_Fail");
                CryptoUtils.showToast(AppContext.appContext, fail);

                dismissLoadingView();
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();

                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Qobuz").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {
                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Qobuz").putExtra("hasLogin", true));
            }
        });


    }

    /**
     * Rhapsody keys its account by DeviceItem.uuid, so only a null device stops it before the
     * loading view.
     */
    private void openRhapsody() {

        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        if (deviceItem == null) {
            return;
        }
        final String uuid = deviceItem.uuid;
        showLoadingView();

        // The same source string goes to the fetch call and to saveUserInfo, so the stored entry
        // matches the request.
        final String source = "Rhapsody";

        RhapsodyAccountManager.getInstance().fetchUserInfo(uuid, source, new RhapsodyAccountManager.UserInfoCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                AppLogger.INSTANCE.log("MUZO-UI", "RHAPSODY \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01\uff01\uff01");
                dismissLoadingView();

                // Failure reuses the napster_Fail string, the same one openDeezer shows.
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("napster_Fail"));
            }

            @Override
            public void onUserInfo(RhapsodyGetUserInfoItem rhapsodyGetUserInfoItem) {
                dismissLoadingView();

                LogUtils.debug("MUZO-UI", "Rhapsody getUserInfo result = " + JsonUtils.toJson(rhapsodyGetUserInfoItem));

                // Only "Auto_Define" counts as logged in; the info is then saved under the
                // captured uuid and source.
                if ("Auto_Define".equals(rhapsodyGetUserInfoItem.msg)) {
                    RhapsodyUserInfoManager.getInstance().saveUserInfo(rhapsodyGetUserInfoItem, uuid, source);
                    startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Rhapsody").putExtra("hasLogin", true));
                } else {
                    startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Rhapsody").putExtra("hasLogin", false));
                }
            }
        });

    }

    /**
     * SoundCloud follows the shared pattern; the false argument is passed through to fetchUserInfo
     * unchanged.
     */
    private void openSoundCloud() {

        showLoadingView();
        SoundCloudAction.instance.fetchUserInfo(WAApplication.instance.backupDevice, false, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                dismissLoadingView();
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();


                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "SoundCloud").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {

                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "SoundCloud").putExtra("hasLogin", true));

            }
        });


    }

    /**
     * SoundMachine logs in on the device and then maps the result to hasLogin like the other
     * ProviderCallback helpers.
     */
    private void openSoundMachine() {

        showLoadingView();
        SoundMachineManager.INSTANCE.loginSoundMachine(WAApplication.instance.backupDevice, false, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                dismissLoadingView();

            }

            @Override
            public void onUnauthorized(String value) {


                dismissLoadingView();
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "SoundMachine").putExtra("hasLogin", false));
            }

            @Override
            public void onSuccess(String value) {
                dismissLoadingView();

                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "SoundMachine").putExtra("hasLogin", true));
            }
        });

    }

    /**
     * Reached only through requestLocationPermission or onRequestPermissionsResult.
     */
    private void openNewTuneIn() {

        showLoadingView();
        TuneInManager.INSTANCE.loginTuneIn(WAApplication.instance.backupDevice, new ProviderCallback() {
            @Override
            public void onFailure(Exception ex) {

                // Failure and unauthorized both just dismiss the loading view. Unlike the other
                // helpers, a user without an account never reaches the selection screen.
                dismissLoadingView();
                return;
            }

            @Override
            public void onUnauthorized(String value) {

                dismissLoadingView();
                return;
            }

            @Override
            public void onSuccess(String value) {
                dismissLoadingView();
                // Only a successful login opens the picker, and it is always marked hasLogin true.
                startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "newTuneIn").putExtra("hasLogin", true));
            }
        });

    }

    /**
     * Appends a "Music Share" UPnPServer entry the first time a TYPE_MDS_CHANGED message arrives,
     * and does nothing if initView has not yet created the adapter.
     */
    private void addUpnpSourceIfMissing() {
        if (this.adapter != null) {
            List<AlarmSourceItem> musicList = this.adapter.getSourceList();
            boolean isContainUPNPSource = false;
            Iterator<AlarmSourceItem> it = musicList.iterator();

            // Stops at the first item whose type is 3. The UPnP item that buildSourceList may add
            // uses type 1, so it does not count as present here.
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AlarmSourceItem musicItem = it.next();
                if (musicItem.getType() == 3) {
                    isContainUPNPSource = true;
                    break;
                }
            }


            if (!isContainUPNPSource) {


                // When featureFlag223 is set nothing is appended, yet the refresh below is still
                // posted.
                if (!FeatureFlags.featureFlag223) {
                    String localMusicShare = SkinUtils.getString("mymusic_Home_Music_Share");
                    AlarmSourceItem alarmUPNPItem = new AlarmSourceItem(localMusicShare, 3, "UPnPServer");
                    musicList.add(alarmUPNPItem);
                }


                // The list is changed first and the refresh is posted afterwards, so the adapter
                // redraws with the new entry.
                this.handler.post(() -> refreshAdapter());

            }


        }
    }

    /**
     * Fixed order: the preset entry, an optional UPnP entry, the local sources for the device,
     * then an optional line-in entry.
     */
    private ArrayList<AlarmSourceItem> buildSourceList(DeviceItem deviceItem) {
        ArrayList arrayList = new ArrayList();
        AlarmSourceItem alarmSourcePresetItem = new AlarmSourceItem();
        alarmSourcePresetItem.setName(SkinUtils.getString("alarm_Preset_Content"));
        alarmSourcePresetItem.setSource("PresetSongs");
        // Type 1 marks the preset entry; the click handler branches on the source string
        // "PresetSongs", not on this type.
        alarmSourcePresetItem.setType(1);
        arrayList.add(alarmSourcePresetItem);
        // The UPnP entry is added here only when a UPnP device is already registered and
        // featureFlag023 is off. Otherwise update can add it later, depending on the flags.
        if (FeatureFlags.featureFlag223 && UpnpDeviceRegistry.getInstance().getDeviceCount() > 0 && !FeatureFlags.featureFlag023) {
            String localMusicShare = SkinUtils.getString("mymusic_Home_Music_Share");
            AlarmSourceItem alarmUPNPItem = new AlarmSourceItem(localMusicShare, 1, "UPnPServer");
            arrayList.add(alarmUPNPItem);
        }

        // The preset item is removed after the UPnP entry is added, so UPnP keeps its place after
        // where the preset stood. For example, with featureFlag011 set and featureFlag223 clear,
        // the result is just the local sources.
        if (FeatureFlags.featureFlag011) {
            arrayList.remove(alarmSourcePresetItem);
        }

        // A null device is passed straight to LocalMusicUtils; this method does not check it
        // first.
        List<AlarmSourceItem> localSourceList = LocalMusicUtils.getAlarmSources(getActivity(), deviceItem);
        arrayList.addAll(localSourceList);
        if (FeatureFlags.featureFlag223 && FeatureFlags.featureFlag258) {
            AlarmSourceItem alarmMusicItem = new AlarmSourceItem();
            String auxInName = SkinUtils.getString("Aux in");

            // Only the label changes to "Line in" for these projects. The source stays "Aux in",
            // so the click branch matches both labels.
            if (deviceItem != null && DeviceProperty.isWiiMNotMiniDevice(deviceItem.devStatus.project)) {
                auxInName = SkinUtils.getString("Line in");
            }
            alarmMusicItem.setName(auxInName);
            alarmMusicItem.setSource("Aux in");
            // Type 4 is set only on this entry in this method.
            alarmMusicItem.setType(4);
            arrayList.add(alarmMusicItem);
        }

        return arrayList;
    }

    /**
     * Needs a non-null adapter. Its only caller posts it after checking that.
     */
    private void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Location permission gate in front of openNewTuneIn.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, both coarse and fine location must be granted at runtime; 0 is
            // PackageManager.PERMISSION_GRANTED. If either is missing, both are requested.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == 0 && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                AppLogger.INSTANCE.log("Location", "FragMenuContentLT:requestLocationPermison: authorized");
                openNewTuneIn();
            } else {
                AppLogger.INSTANCE.log("Location", "FragMenuContentLT:requestLocationPermison: notDetermined");
                // Request code 10 is the value onRequestPermissionsResult checks to resume the
                // TuneIn flow.
                requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 10);
            }
        } else {
            // Below API 23, permissions are granted at install, so the flow goes straight on.
            openNewTuneIn();
        }
    }

    /**
     * Picks the page background from two feature flags.
     */
    private void updateTheme() {
        Drawable d = null;
        // With featureFlag176, featureFlag063 chooses between the content colour and the launch
        // image. Without featureFlag176, the status bar colour is used.
        if (FeatureFlags.featureFlag176) {
            if (FeatureFlags.featureFlag063) {
                d = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                d = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }

            // If the drawable came back null, the fallback is the same status bar colour used when
            // featureFlag176 is off.
            if (d != null) {
                contentView.setBackground(d);
            } else {
                contentView.setBackgroundColor(ThemeColors.statusBarColor);
            }
        } else {
            contentView.setBackgroundColor(ThemeColors.statusBarColor);
        }
    }

    /**
     * Called by the click branches whose isSourceSupported check fails; it uses the application
     * context and a short duration.
     */
    public void showFirmwareOutdatedToast() {
        String outMsg = SkinUtils.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_");
        Toast.makeText(WAApplication.instance.getApplicationContext(), outMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bindSlots() {
        /*
         * 屏蔽列表底部背景,点击不跳转
         */
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return true;
            }
        });

        // Back removes the top fragment from the host activity instead of finishing the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(FragAlarmMusicChooser.this.getActivity());
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Every source first needs Wi-Fi to be enabled. If it is off, the user sees
                // alarm_Fail and no source branch runs.
                WifiManager localWifiManager = (WifiManager) WAApplication.instance.getSystemService("wifi");
                if (!localWifiManager.isWifiEnabled()) {
                    String fail = SkinUtils.getString("alarm_Fail");
                    WAApplication.instance.showToast(FragAlarmMusicChooser.this.getActivity(), true, fail);
                } else {
                    // The position maps straight to the adapter item, because no header views are
                    // added to the ListView.
                    AlarmSourceItem musicSourceItem = (AlarmSourceItem) FragAlarmMusicChooser.this.adapter.getItem(i);
                    // Source strings are compared ignoring case, so "tunein" and "TuneIn" take the
                    // same branch.
                    String musicSource = musicSourceItem.getSource();


                    if (musicSource.equalsIgnoreCase("MyFavouriteQueue")) {


                    } else if (musicSource.equalsIgnoreCase("PresetSongs")) {


                        // featureFlag150 sends presets to a content activity marked fromAlarm,
                        // with featureFlag176 choosing which one. Otherwise
                        // FragAlarmPresetsChooser is added into R.id.vfrag.
                        if (FeatureFlags.featureFlag150) {
                            if (FeatureFlags.featureFlag176) {
                                startActivity(new Intent(getActivity(), DeviceMuzo2PresetContentActivity.class).putExtra("fromAlarm", true));
                            } else {
                                startActivity(new Intent(getActivity(), DeviceContentActivity.class).putExtra("fromAlarm", true));
                            }
                        } else {
                            FragmentUtils.addFragment(
                                getActivity(),
                                R.id.vfrag,
                                new FragAlarmPresetsChooser(),
                                true);
                        }


                    } else if (musicSource.equalsIgnoreCase("TuneIn")) {


                        // TuneIn opens the picker without a hasLogin extra and without any
                        // firmware or account check.
                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "TuneIn"));

                    } else if (musicSource.equalsIgnoreCase("Douban")) {
                        // Each guarded source passes its own bit number: Douban 11, iHeartRadio
                        // 17, Ximalaya 15, Qingtingfm 14, Rhapsody 23, Qobuz 27, Deezer 28. The
                        // return leaves the click handler after the toast.
                        if (!isSourceSupported(11, WAApplication.instance.backupDevice)) {
                            showFirmwareOutdatedToast();
                            return;
                        }
                        openDouban();


                    } else if (musicSource.equalsIgnoreCase("iHeartRadio")) {

                        if (!isSourceSupported(17, WAApplication.instance.backupDevice)) {
                            showFirmwareOutdatedToast();
                            return;
                        }
                        openIHeartRadio();

                    } else if (musicSource.equalsIgnoreCase("Ximalaya")) {

                        if (!isSourceSupported(15, WAApplication.instance.backupDevice)) {
                            showFirmwareOutdatedToast();
                            return;
                        }
                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Ximalaya"));

                    } else if (musicSource.equalsIgnoreCase("Qingtingfm")) {

                        if (!isSourceSupported(14, WAApplication.instance.backupDevice)) {
                            showFirmwareOutdatedToast();
                            return;
                        }
                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Qingtingfm"));

                    } else if (musicSource.equalsIgnoreCase("Rhapsody")) {

                        if (!isSourceSupported(23, WAApplication.instance.backupDevice)) {
                            showFirmwareOutdatedToast();
                            return;
                        }
                        openRhapsody();
                    } else if (musicSource.equalsIgnoreCase("Tidal")) {

                        // The true argument goes to isTidal2Device unchanged. Tidal2 devices go
                        // through the openTidal account check, and others open the picker with no
                        // hasLogin extra.
                        if (TidalLoginHelper.isTidal2Device(WAApplication.instance.backupDevice, true)) {

                            LogUtils.info("LPMSTidalUI", "click new TIDAL...");
                            openTidal();

                        } else {

                            startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Tidal"));
                        }

                    } else if (musicSource.equalsIgnoreCase("Prime")) {

                        // Prime, CalmRadio, SoundMachine, SoundCloud, Pandora and Pandora2 skip
                        // the firmware check and go straight to their account helpers.
                        openPrime();

                    } else if (musicSource.equalsIgnoreCase("CalmRadio")) {

                        openCalmRadio();
                    } else if (musicSource.equalsIgnoreCase("SoundMachine")) {

                        openSoundMachine();
                    } else if (musicSource.equalsIgnoreCase("SoundCloud")) {

                        openSoundCloud();
                    } else if (musicSource.equalsIgnoreCase("RadioParadise")) {

                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "RadioParadise"));
                    } else if (musicSource.equalsIgnoreCase("Pandora")) {

                        openPandora();
                    } else if (musicSource.equalsIgnoreCase("Pandora2")) {

                        openPandora2();
                    } else if (musicSource.equalsIgnoreCase("vTuner")) {
                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "vTuner"));
                    } else if (musicSource.equalsIgnoreCase("Qobuz")) {


                        if (!isSourceSupported(27, WAApplication.instance.backupDevice)) {
                            showFirmwareOutdatedToast();
                            return;
                        }
                        openQobuz();
                    } else if (musicSource.equalsIgnoreCase(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {


                    } else if (musicSource.equalsIgnoreCase("UPnPServer")) {


                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "UPnPServer"));

                    } else if (musicSource.equalsIgnoreCase("SPOTIFY")) {


                        // SPOTIFY opens the same preset content activities as PresetSongs, chosen
                        // only by featureFlag176, with no featureFlag150 check.
                        if (FeatureFlags.featureFlag176) {
                            startActivity(new Intent(getActivity(), DeviceMuzo2PresetContentActivity.class).putExtra("fromAlarm", true));
                        } else {
                            startActivity(new Intent(getActivity(), DeviceContentActivity.class).putExtra("fromAlarm", true));
                        }
                    } else if (musicSource.equalsIgnoreCase("newTuneIn")) {


                        // newTuneIn goes through the location permission check before its account
                        // call.
                        requestLocationPermission();

                    } else if (musicSource.equalsIgnoreCase("Deezer")) {


                        // Bit 28 guards only the first Deezer path; "Deezer2" below has no
                        // firmware check.
                        if (!isSourceSupported(28, WAApplication.instance.backupDevice)) {
                            showFirmwareOutdatedToast();
                            return;
                        }
                        openDeezer();

                    } else if (musicSource.equalsIgnoreCase("Deezer2")) {
                        openDeezer2();
                    } else if (musicSource.equalsIgnoreCase("QQFM")) {
                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "QQFM"));
                    } else if (musicSource.equalsIgnoreCase("Zentalia Radio")) {
                        startActivity(new Intent(getActivity(), AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Zentalia Radio"));
                    } else if (musicSource.equalsIgnoreCase("Aux in")) {
                        // Line-in needs no picker, so this chooser is popped and the choice is
                        // handed over at once.
                        FragmentUtils.popTop(getActivity());
                        String auxInName = SkinUtils.getString("Aux in");
                        DeviceItem deviceItem = WAApplication.instance.backupDevice;

                        if (deviceItem != null && DeviceProperty.isWiiMNotMiniDevice(deviceItem.devStatus.project)) {
                            auxInName = SkinUtils.getString("Line in");
                        }
                        // The context keeps "Aux in" as its source, while the display name follows
                        // the device project, as it does in buildSourceList.
                        AlarmContextItem item = new AlarmContextItem("Aux in", "");
                        item.setName(auxInName);
                        ((AlarmSettingMainActivity) getActivity()).setSelectedContext(item);
                        // The same item is stored in both the activity and AlbumInfoManager, so
                        // each sees the same selection.
                        AlbumInfoManager.getInstance().setAlarmContext(item);


                    }

                }
            }
        });
    }

    @Override
    public void initUtils() {
        // The theme is applied before the status bar is adjusted, so both act on the same
        // contentView.
        updateTheme();
        StatusBarUtils.fitStatusBar(contentView, true);
        StatusBarUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);

    }

    /**
     * Looks up views in contentView, so contentView must already exist when this runs.
     */
    @Override
    public void initView() {
        titleView = contentView.findViewById(R.id.vtitle);
        backButton = contentView.findViewById(R.id.vback);
        moreButton = contentView.findViewById(R.id.vmore);
        headerView = contentView.findViewById(R.id.vheader);

        // The more button has no use on this page; hiding it keeps the header layout unchanged.
        moreButton.setVisibility(View.INVISIBLE);

        String titleString = SkinUtils.getString("alarm_Music");
        titleView.setText(titleString);


        this.listView = (ListView) this.contentView.findViewById(R.id.frg_ttmusic_listview);

        boolean expandLocalSource = FeatureFlags.featureFlag042;

        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        // The list is built once, from the backup device at this moment. Later changes to that
        // device only reach it through the UPnP append in update.
        ArrayList<AlarmSourceItem> sourceList = buildSourceList(deviceItem);

        this.adapter = new AlarmMusicAdapter(getActivity(), sourceList);

        // A 1-pixel divider in color_9B9B9B separates the source rows.
        Drawable d = new ColorDrawable(WAApplication.appResources.getColor(R.color.color_9B9B9B));
        this.listView.setDivider(d);
        this.listView.setDividerHeight(1);
        this.listView.setAdapter(this.adapter);
        // initPageView runs last, after the adapter is attached.
        initPageView(contentView);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees the result first, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // TuneIn is opened for request code 10 whether or not the permissions were granted.
        if (requestCode == 10) {
            openNewTuneIn();
        }
    }

    /**
     * The layout must contain vtitle, vback, vmore, vheader and frg_ttmusic_listview, which
     * initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.frag_alarm_music_menu;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The base class handles every message first, even when the featureFlag023 check below
        // returns early.
        super.update(observable, data);
        // Matches buildSourceList, which also adds no UPnP entry while featureFlag023 is set.
        if (FeatureFlags.featureFlag023) {
            return;
        }
        if (data instanceof MessageMenuObject) {
            MessageMenuObject localObject = (MessageMenuObject) data;

            // Only TYPE_MDS_CHANGED is handled. Repeated messages add no duplicate entry, because
            // addUpnpSourceIfMissing first looks for a type-3 item.
            if (localObject.getType() == MessageMenuType.TYPE_MDS_CHANGED) {
                addUpnpSourceIfMissing();
            }

        }
    }
}
