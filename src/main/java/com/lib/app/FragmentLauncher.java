package com.lib.app;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.common.callback.LoginResultCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.mediasource.callback.ActionCallback;
import com.mediasource.http.callback.ResponseCache;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * What the music-service modules ask of the app: play, queue, favourite and preset a list, log a
 * speaker in to a service, its stream settings, and the account pages. The app's implementation
 * is MusicSourceDispatcher, reached through AppContext.launcher.
 *
 * The modules call several operations under more than one name; the default methods give each of
 * those names to the one operation it stands for.
 */
public interface FragmentLauncher {

    void removeFavorite(LPPlayMusicList musicList);

    boolean isFavorite(LPPlayMusicList musicList);

    /** Plays musicList on the current speaker; a null list toggles play/pause. */
    void playMusicList(Activity activity, LPPlayMusicList musicList, String source);

    void setHdMode(String source, boolean enabled);

    void requestTuneInFavorite(String value);

    void logout(Fragment fragment, LPAccount account);

    void setAtmosMode(String source, boolean enabled);

    void reportAmazonMusicRegistration();

    boolean isCustomActionEnabled();

    void onFragmentManagerAttached(androidx.fragment.app.FragmentManager manager);

    void finishAlarmSelection(Fragment fragment);

    void getStreamServiceConfig(String source, ResponseCache responseCache);

    void addToAlarm(Fragment fragment, LPPlayMusicList musicList);

    void playNext(Activity activity, LPPlayMusicList musicList);

    void openCustomRadio(Fragment fragment);

    boolean canAddToQueue();

    void setShuffle(boolean shuffle);

    void handleAccountLogin(Fragment fragment, String uuid, LPAccount account);

    void refreshSourceMenu(Fragment fragment, String uuid, LPAccount account);

    void addFavorite(LPPlayMusicList musicList);

    void saveAsPreset(Fragment fragment, LPPlayMusicList musicList);

    void reportAmazonMusicSubscription();

    void refreshToken(String source, LoginResultCallback loginResultCallback);

    void addToQueue(Activity activity, LPPlayMusicList musicList);

    void setExplicit(String source, int value, ActionCallback actionCallback);

    void login(LPAccount account, String value, LoginResultCallback loginResultCallback);

    boolean isQueueEditable(String source);

    void setStreamServiceConfig(String source, boolean enabled, ResponseCache responseCache);

    Context getContext();

    // ---- favourites ----

    default void addFavorite(Activity activity, LPPlayMusicList musicList) {
        addFavorite(musicList);
    }

    default void addProjectFavorite(LPPlayMusicList musicList) {
        addFavorite(musicList);
    }

    default void addToCollection(LPPlayMusicList musicList) {
        addFavorite(musicList);
    }

    default void addToProjectFavorites(LPPlayMusicList musicList) {
        addFavorite(musicList);
    }

    default void removeFromCollection(LPPlayMusicList musicList) {
        removeFavorite(musicList);
    }

    default void removeFromProjectFavorites(LPPlayMusicList musicList) {
        removeFavorite(musicList);
    }

    default void removeProjectFavorite(LPPlayMusicList musicList) {
        removeFavorite(musicList);
    }

    default boolean checkProjectFavorite(LPPlayMusicList musicList) {
        return isFavorite(musicList);
    }

    default boolean isCollected(LPPlayMusicList musicList) {
        return isFavorite(musicList);
    }

    default boolean isProjectFavorite(LPPlayMusicList musicList) {
        return isFavorite(musicList);
    }

    default boolean isProjectFavoriteEnabled() {
        return isCustomActionEnabled();
    }

    default boolean isLpmsEnabled() {
        return isCustomActionEnabled();
    }

    /** Whether the vTuner options popup shows the favorites row. */
    default boolean showVTunerWrapper() {
        return isCustomActionEnabled();
    }

    default boolean isHeaderSupported() {
        return isCustomActionEnabled();
    }

    // ---- queue ----

    default void addToQueue(Fragment fragment, LPPlayMusicList musicList) {
        addToQueue(fragment == null ? null : fragment.getActivity(), musicList);
    }

    default void addMusic(Activity activity, LPPlayMusicList musicList) {
        addToQueue(activity, musicList);
    }

    default boolean isPlayNextEnabled() {
        return canAddToQueue();
    }

    /** Whether a track can go into the current queue now (play next, add to queue). */
    default boolean isReady() {
        return canAddToQueue();
    }

    // ---- playing ----

    default void play(Activity activity, LPPlayMusicList musicList) {
        playOrChoose(activity, musicList, null);
    }

    default void play(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void play(Fragment fragment, LPPlayMusicList musicList) {
        if (AppContext.inMusicSelect) {
            addToAlarm(fragment, musicList);
            return;
        }
        playMusicList(fragment == null ? null : fragment.getActivity(), musicList, null);
    }

    /**
     * Plays the list; while the alarm's picker is open (AppContext.inMusicSelect) the list is
     * chosen as the alarm's music instead, with the picker's page on top.
     */
    private void playOrChoose(Activity activity, LPPlayMusicList musicList, String trackId) {
        if (AppContext.inMusicSelect && activity instanceof androidx.fragment.app.FragmentActivity) {
            java.util.List<Fragment> pages = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments();
            addToAlarm(pages.isEmpty() ? null : pages.get(pages.size() - 1), musicList);
        } else {
            playMusicList(activity, musicList, trackId);
        }
    }

    default void playFromActivity(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void playFromTrack(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void playInActivity(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void playMusic(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void playPlaylist(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void playTrack(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void playList(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void openActivity(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void openMusicList(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void openPlayer(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void openTrackList(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void launch(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void playInFragment(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    default void playFromPopup(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    default void openPlayer(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    default void startPlayer(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void showPlaylistPicker(Activity activity, LPPlayMusicList musicList, String trackId) {
        playOrChoose(activity, musicList, trackId);
    }

    default void openPlaylist(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    /** True while the pages browse that module's source (AppContext.currentSource). */
    default boolean isModuleEnabled(String source) {
        return source != null && source.equalsIgnoreCase(AppContext.currentSource);
    }

    /** The preset icon on a gallery cover: saves its list as a speaker preset. */
    default void openGallery(Fragment fragment, LPPlayMusicList musicList) {
        saveAsPreset(fragment, musicList);
    }

    /** Opens the chosen list in the app's player pages (the fragment route). */
    default void openFragment(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    default void showMusicList(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    /**
     * The options of a playlist (gallery cell menu). The app's options for a list are playing,
     * queueing and favouriting it; the menu hands the list on to be played.
     */
    default void showMenu(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    /** Plays the mix of artists like the one chosen (Deezer item menu). */
    default void showSimilar(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    /** Whether the source's tracks can be added to the current queue and favourites. */
    default boolean isSupported(String source) {
        return isQueueEditable(source);
    }

    default void onSelect(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    /** True while the current speaker is playing. */
    default boolean isPlaying() {
        DeviceItem device = getCurrentDevice();
        return device != null && device.devInfoExt != null
                && "PLAYING".equals(device.devInfoExt.getDlnaPlayStatus());
    }

    default DeviceItem getCurrentDevice() {
        return WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
    }

    // ---- accounts ----

    default void onAccountChange(Fragment fragment, String uuid, LPAccount account) {
        handleAccountLogin(fragment, uuid, account);
    }

    default void onAccountLogout(Fragment fragment, String uuid, LPAccount account) {
        refreshSourceMenu(fragment, uuid, account);
    }

    /** The account pages' sign-out control: signs the speaker out of the account's service. */
    default void launchAccount(Fragment fragment, LPAccount account) {
        logout(fragment, account);
    }

    default void loginWithAccount(LPAccount account, String value, LoginResultCallback callback) {
        login(account, value, callback);
    }

    default void verifyLogin(LPAccount account, String value, LoginResultCallback callback) {
        login(account, value, callback);
    }

    /** Logs the speaker in to Qobuz with the user's id and token. */
    default void loginUser(String userId, String token, LoginResultCallback callback) {
        LPAccount account = new LPAccount();
        account.setSource("Qobuz");
        account.setUserId(userId);
        login(account, token, callback);
    }

    /** Signs the user out of the service's account. */
    default void signOut(Fragment fragment, LPAccount account) {
        logout(fragment, account);
    }

    default void sendRequest(String source, LoginResultCallback callback) {
        refreshToken(source, callback);
    }

    // ---- stream settings ----

    default void getStreamServiceConfig(String source, com.galsaza.action.callback.StringCallback callback) {
        getStreamServiceConfig(source, new ResponseCache() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    default void fetchServiceConfig(String source, com.player.http.callback.ResultCallback callback) {
        getStreamServiceConfig(source, new ResponseCache() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    default void setAutoplay(String source, boolean enabled, com.galsaza.action.callback.StringCallback callback) {
        setStreamServiceConfig(source, enabled, new ResponseCache() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    default void setAutoplay(String source, boolean enabled, com.player.http.callback.ResultCallback callback) {
        setStreamServiceConfig(source, enabled, new ResponseCache() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    // ---- pages ----

    default void setFragmentManager(androidx.fragment.app.FragmentManager manager) {
        onFragmentManagerAttached(manager);
    }

    /** A module's top-level page hands back to the app: it leaves the page. */
    default void launch(Fragment fragment) {
        goBack(fragment);
    }

    /** Back from a module's top page (Pandora stations index): hands back to the app. */
    default void openStations(Fragment fragment) {
        launch(fragment);
    }

    /** Back from a module's login page (Deezer) when no caller waits for the login. */
    default void handleBack(Fragment fragment) {
        launch(fragment);
    }

    /** Back from a module's home page (Deezer index): hands back to the app. */
    default void onBack(Fragment fragment) {
        launch(fragment);
    }

    /** The MSR launcher takes over when a module page is closed without a caller waiting. */
    default void open(Fragment fragment) {
        launch(fragment);
    }

    default Context getActivityContext() {
        return getContext();
    }

    /** Leaves a module page: pops it from its fragment stack. */
    default void goBack(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            fragment.getParentFragmentManager().popBackStack();
        }
    }

    // ---- names the Amazon Music, Tidal, TuneIn and Calm Radio pages use ----

    default void addToFavorites(Activity activity, LPPlayMusicList musicList) {
        addFavorite(activity, musicList);
    }

    /** Amazon Music "add to playlist": the app's play list is the speaker's queue. */
    default void addToPlaylist(Fragment fragment, LPPlayMusicList musicList) {
        addToQueue(fragment, musicList);
    }

    default boolean isSourceEnabled(String source) {
        return isSupported(source);
    }

    /** Whether the source's tracks can go into the current queue (play next, add to queue). */
    default boolean hasService(String source) {
        return isQueueEditable(source);
    }

    default boolean isFollowing(LPPlayMusicList musicList) {
        return isFavorite(musicList);
    }

    default void follow(LPPlayMusicList musicList) {
        addFavorite(musicList);
    }

    default void unfollow(LPPlayMusicList musicList) {
        removeFavorite(musicList);
    }

    /** Amazon Music's radio of an item: plays the list it built for it. */
    default void openRadio(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    /** Amazon Music settings, the first (HD) switch. */
    default void onFeatureSwitchChanged(String source, boolean enabled) {
        setHdMode(source, enabled);
    }

    /** Amazon Music settings, the second (Dolby Atmos) switch, shown while HD is on. */
    default void onSecondarySwitchChanged(String source, boolean enabled) {
        setAtmosMode(source, enabled);
    }

    /** Amazon Music settings' content switch: the speaker's explicit-content setting (1 on, 0 off). */
    default void changePrimeStatus(String source, int status, ActionCallback callback) {
        setExplicit(source, status, callback);
    }

    default void onLogoutClick(Fragment fragment, LPAccount account) {
        logout(fragment, account);
    }

    /** The Amazon Music sign-in page opened: the registration is reported. */
    default void showLoginPage() {
        reportAmazonMusicRegistration();
    }

    /** The user chose to buy Amazon Music Unlimited: the subscription is reported. */
    default void onVipBuyClick() {
        reportAmazonMusicSubscription();
    }

    /**
     * Amazon Music leaves for its upsell link in the browser. The app's pages stay as they are
     * (the app keeps no fragment manager of the module), so there is nothing to close here.
     */
    default void close() {
    }

    /** Tidal's "add" on a list header: saves the list as a speaker preset. */
    default void openPlaylistEditor(Fragment fragment, LPPlayMusicList musicList) {
        saveAsPreset(fragment, musicList);
    }

    /** TuneIn's "add to": saves the station as a speaker preset. */
    default void onAddTo(Fragment fragment, LPPlayMusicList musicList) {
        saveAsPreset(fragment, musicList);
    }

    default void showPlaylist(Fragment fragment, LPPlayMusicList musicList) {
        play(fragment, musicList);
    }

    /** TuneIn followed or unfollowed a station: the speaker's favourite is set to match. */
    default void onTrackResult(String favoriteRequest) {
        requestTuneInFavorite(favoriteRequest);
    }

    /** Shares the list's title (and the track id) through the system's share sheet. */
    default void onShare(Activity activity, LPPlayMusicList musicList, String trackId) {
        if (activity == null) {
            return;
        }
        String title = musicList != null && musicList.getHeader() != null ? musicList.getHeader().getHeadTitle() : null;
        StringBuilder text = new StringBuilder(title == null ? "" : title);
        if (trackId != null && !trackId.isEmpty()) {
            text.append(text.length() > 0 ? " " : "").append(trackId);
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(android.content.Intent.createChooser(intent, title));
    }

    /** The Calm Radio category that Calm Radio's top page lists; null or empty lists every category. */
    default String getCategoryId() {
        return null;
    }

    /** Back from Calm Radio's top page in player mode: hands back to the app. */
    default void openIndex(Fragment fragment) {
        launch(fragment);
    }
}
