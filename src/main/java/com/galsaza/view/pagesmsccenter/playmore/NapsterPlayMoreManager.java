/*
 * Drives the more-menu for the Rhapsody source. Each action makes a RhapsodyApi call or opens a
 * Rhapsody fragment for the track in playMoreInfo, and reports back through PlayMoreCallback.
 * setDevice only builds playMoreInfo and keeps no device, and most callback actions return without
 * calling the callback while playMoreInfo is null. Remote calls answer asynchronously: onError2
 * leads to callback.onError and onSuccess7 to callback.onResult. Login is required, and
 * ensureLogin checks for a stored token before asking the device for user info.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyArtistDetail;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMyPlaylists;
import com.galsaza.view.pagesmsccontent.rhapsody.napster.callback.FavoriteListener;
import com.zentalia.baseui.FragmentHelper;

import config.FeatureFlags;

import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

import java.util.Arrays;

public class NapsterPlayMoreManager extends BasePlayMoreManager {
    private final String tag = "NapsterPlayMoreManager";
    private static NapsterPlayMoreManager instance;
    /**
     * Null until setDevice receives a device. The device uuid and the track, album and artist ids
     * used by every call come from here.
     */
    private PlayMoreInfo playMoreInfo;


    private NapsterPlayMoreManager() {

    }

    public static NapsterPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (NapsterPlayMoreManager.class) {
                instance = new NapsterPlayMoreManager();
            }
        }
        return instance;
    }


    /**
     * Replaces the content of container rsid with f, and with push also adds the change to the
     * back stack so Back returns to the previous screen. With featureFlag206, the four-argument
     * setCustomAnimations also sets the pop animations used when that back-stack entry is undone;
     * otherwise only enter and exit animations are set.
     */
    private void showFragment(FragmentActivity activity, int rsid, Fragment f, boolean push) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        if (FeatureFlags.featureFlag206) {
            ft.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        } else {
            ft.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);
        }
        if (ft == null) return;
        ft.replace(rsid, f);
        if (push) ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean[] getSupportedActions() {
        // Every position except 3 is on, whatever the device or play info.
        return new boolean[]{
                true, true, true, false, true, true, true, true, true
        };
    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {
        if (playMoreInfo == null) return;
        // The numeric track id becomes a string by appending an empty string. Both handlers call
        // super first and then tell the callback.
        RhapsodyApi.addTrackToFavorites(playMoreInfo.getUuid(), WAApplication.instance.getApplicationContext(), playMoreInfo.getTrackid() + "", new NoOpCallback() {
            @Override
            public void onError2(Exception error) {
                super.onError2(error);
                callback.onError();
            }

            @Override
            public void onSuccess7(Object result) {
                super.onSuccess7(result);
                callback.onResult(true);
            }
        });
    }

    @Override
    public void stop(PlayMoreCallback callback) {
        if (playMoreInfo == null) return;
        // Passes the track id to addAlbumToLibrary. On success the callback gets true first, and
        // then getTracksInLibrary is called for the same device.
        RhapsodyApi.addAlbumToLibrary(playMoreInfo.getUuid(), playMoreInfo.getTrackid() + "", new NoOpCallback() {
            @Override
            public void onError2(Exception error) {
                callback.onError();
            }

            @Override
            public void onSuccess7(Object result) {
                callback.onResult(true);
                RhapsodyApi.getTracksInLibrary(playMoreInfo.getUuid(), 999, 0, null, false);
            }
        });
    }

    @Override
    public void addToPlaylist(Activity activity) {
        if (playMoreInfo == null) {
            return;
        }
        // The playlist picker gets a Tracks holding only the playing track's id and name, and
        // showFragment pushes it onto the back stack.
        FragRhapsodyMyPlaylists frg = new FragRhapsodyMyPlaylists();
        Tracks ts = new Tracks();
        ts.id = playMoreInfo.getTrackid() + "";
        ts.name = playMoreInfo.getTitle();
        frg.setMode(0);
        frg.setTracks(1, ts, null);
        showFragment((FragmentActivity) activity, getControlViewId(), frg, true);
    }

    @Override
    public void release(PlayMoreCallback callback) {
        if (playMoreInfo == null) return;
        // Starts a station built from the playing track. Its name is the title plus " Station",
        // and its search URL is ServiceUrls.getStationTracksUrl() formatted with the track id.
        NapsterSourceItem rhaItem = new NapsterSourceItem();
        rhaItem.Name = playMoreInfo.getTitle() + " Station";
        rhaItem.Source = "Rhapsody";
        rhaItem.loginUserName = RhapsodyUserInfoManager.getInstance().getDeviceUserInfo(playMoreInfo.getUuid(), "Rhapsody").username;
        rhaItem.SearchUrl = String.format(ServiceUrls.getStationTracksUrl(), playMoreInfo.getTrackid());
        rhaItem.isRadio = false;
        RhapsodyGetUserInfoItem infoUser = RhapsodyUserInfoManager.getInstance().getUserInfo("Rhapsody");
        // isLogin is 1, with the username as userID, only when the stored user info message is
        // Auto_Define. Missing info or any other message gives 0.
        if (null != infoUser) {
            if (null != infoUser.msg && infoUser.msg.equals("Auto_Define")) {
                rhaItem.isLogin = 1;
                rhaItem.userID = infoUser.username;
            } else {
                rhaItem.isLogin = 0;
            }
        } else {
            rhaItem.isLogin = 0;
        }
        // A one-element list holding an empty AlbumInfo is passed with index 0. The callback gets
        // true as soon as the call returns, without waiting for any result from PlayQueueHelper.
        PlayQueueHelper.playAlbumsWindowed(rhaItem, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0);
        callback.onResult(true);
    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {
        if (playMoreInfo == null) {
            return;
        }
        // Calls getArtistBio with the track id and, on success, reports false to the callback.
        RhapsodyApi.getArtistBio(playMoreInfo.getUuid(), playMoreInfo.getTrackid(), new NoOpCallback(){
            @Override
            public void onError2(Exception error) {
                callback.onError();
            }

            @Override
            public void onSuccess7(Object result) {
                callback.onResult(false);
            }
        });
    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {
        queryFavorite(callback);
    }

    @Override
    public void checkPlaylistMembership(PlayMoreCallback callback) {
        // Answers synchronously from RhapsodyApi.isTrackCached. setDevice must have run first,
        // because playMoreInfo is read here without a check.
        boolean isTrackCached = RhapsodyApi.isTrackCached(playMoreInfo.getTrackid());
        callback.onResult(isTrackCached);
    }

    @Override
    public void ensureLogin(PlayMoreCallback callback) {

        // A non-empty stored token for the Rhapsody account is enough: the callback gets true
        // without any device request, even while playMoreInfo is null.
        String token = AccountSourceHelper.INSTANCE.getAccount("Rhapsody").getToken();
        if (!TextUtils.isEmpty(token)) {
            // 已登录
            callback.onResult(true);
            return;
        }

        // With no token and no play info, the method returns without calling the callback.
        if (playMoreInfo == null) {
            return;
        }
        RhapsodyAccountManager.getInstance().fetchUserInfo(playMoreInfo.getUuid(), "Rhapsody", new RhapsodyAccountManager.UserInfoCallback() {
            @Override
            public void onSuccess(RhapsodyGetUserInfoItem info) {
                // Auto_Define means the device is signed in, so the info is saved for this device
                // and source before true is reported. The timeout and not-login messages report an
                // error, and any other message leaves the callback uncalled.
                if (info.msg.equals("Auto_Define")) {
                    RhapsodyUserInfoManager.getInstance().saveUserInfo(info, playMoreInfo.getUuid(), "Rhapsody");
                    callback.onResult(true);

                } else if (info.msg.equals("action timeout")) {
                    callback.onError();

                } else if (info.msg.equals("not login")) {
                    callback.onError();

                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onError();
            }
        });
    }

    @Override
    public void refresh(PlayMoreCallback callback) {
        if (playMoreInfo == null) {
            return;
        }
        // Removes the track from the library by its id. On success the callback gets true, and the
        // library track list is fetched again as in stop.
        RhapsodyApi.removeTrackFromLibrary(playMoreInfo.getUuid(), playMoreInfo.getTrackid() + "", new NoOpCallback() {
            @Override
            public void onError2(Exception error) {
                callback.onError();
            }

            @Override
            public void onSuccess7(Object result) {
                callback.onResult(true);
                RhapsodyApi.getTracksInLibrary(playMoreInfo.getUuid(), 999, 0, null, false);

            }
        });
    }

    @Override
    public void openAlbumDetail(Activity activity) {
        if (playMoreInfo == null) {
            return;
        }
        // Opens the album screen for the playing track's album id and name. It is added to
        // MusicSourceDispatcher's root fragment rather than going through showFragment.
        FragRhapsodyAlbumDetail frg = new FragRhapsodyAlbumDetail();
        Album alb = new Album();
        alb.id = playMoreInfo.getAlbumid();
        alb.name = playMoreInfo.getAlbum();
        frg.setAlbum(alb);
        FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), frg, true);
    }

    @Override
    public void openArtistDetail(Activity activity) {
        if (playMoreInfo == null) {
            return;
        }
        // Works like openAlbumDetail, but with the artist's name and id.
        Artist artist = new Artist();
        artist.name = playMoreInfo.getArtist();
        artist.id = playMoreInfo.getArtistid();
        FragRhapsodyArtistDetail frg = new FragRhapsodyArtistDetail();
        frg.setArtist(artist);
        FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), frg, true);

    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public void setDevice(DeviceItem currentDevice) {
        if (currentDevice == null) return;
        playMoreInfo = buildPlayMoreInfo(currentDevice);
    }



    @Override
    public void addToPreset(Activity activity, View parentView, String reservedSearchUrl, String adviseName) {
        PresetModeItem info = new PresetModeItem();
        info.activity = activity;
        info.parent = parentView;
        info.search_id = 0;
        info.searchUrl = reservedSearchUrl;
        // adviseName is XML-escaped with XmlEscape.a before it is used as the title.
        info.title = XmlEscape.a(adviseName);
        info.search_page = 0;
        info.page_count = 0;
        info.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
        info.albumlist = null;
        // The queue name is XmlEscape.a(adviseName) followed by PresetModeItem.getLocalFormatTime().
        info.queueName = XmlEscape.a(adviseName) + PresetModeItem.getLocalFormatTime();
        info.sourceType = "Rhapsody";
        info.Url = null;
        info.Metadata = null;
        info.isRadio = false;
        // The login user name comes from the user info stored for this device under Rhapsody.
        info.loginUserName = RhapsodyUserInfoManager.getInstance().getDeviceUserInfo(playMoreInfo.getUuid(), "Rhapsody").username;
        PubPresetFuc pubPresetFuc = new PubPresetFuc();
        // Saved through doPresetRadios, with isRadio false, Url and Metadata left null, and
        // reservedSearchUrl as searchUrl.
        pubPresetFuc.doPresetRadios(info);
    }


    /**
     * Asks RhapsodyApi whether the track is a favorite. An error is reported as not favorite
     * through onResult(false), never through onError.
     */
    protected void queryFavorite(PlayMoreCallback callback) {
        if (playMoreInfo == null) return;
        RhapsodyApi.checkTrackFavorite(playMoreInfo.getUuid(), playMoreInfo.getTrackid(), new FavoriteListener() {
            @Override
            public void onResult(boolean favorite) {
                callback.onResult(favorite);
            }

            @Override
            public void onError(Exception e) {
                callback.onResult(false);
            }
        });
    }
}
