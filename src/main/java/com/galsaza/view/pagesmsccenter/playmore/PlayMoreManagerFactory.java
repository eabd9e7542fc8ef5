/*
 * Picks the play-more manager for whatever is playing, preferring the current device's track
 * source over the source argument. It returns shared instances, and the first matching rule wins,
 * so rule order decides overlapping names.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;

public class PlayMoreManagerFactory {

    public static BasePlayMoreManager forSource(String source, boolean isDefault) {

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        String playMedium = "";
        DeviceInfoExt devInfoExt;
        // When a current device with extended info exists, its track source replaces the argument
        // and its play medium is read. Otherwise the argument is used and the medium stays empty.
        if (deviceItem != null && (devInfoExt = deviceItem.devInfoExt) != null) {
            source = devInfoExt.getDlnaTrackSource();
            playMedium = deviceItem.devInfoExt.getDlnaPlayMedium();
        }

        // An empty or null source, or a TIDAL_CONNECT medium, takes precedence over isDefault and
        // yields DefaultPlayMoreManager2.
        if (TextUtils.isEmpty(source) || "TIDAL_CONNECT".equals(playMedium)) {
            return DefaultPlayMoreManager2.getInstance();
        }
        if (isDefault) {
            return DefaultPlayMoreManager.getInstance();
        }
        // Matching from here on uses case-sensitive substring tests, unlike the case-insensitive
        // comparisons in buildPlayMoreInfo.
        if (source.contains("Tidal")) {
            return TidalPlayMore.getInstance();
        }

        if (source.contains("Qobuz")) {
            return QobuzPlayMoreManager.getInstance();
        }

        if (source.contains("Rhapsody")) {
            return NapsterPlayMoreManager.getInstance();
        }

        // Must stay ahead of the "Deezer" test, since "Deezer2" also contains "Deezer".
        if (source.contains("Deezer2")) {
            return DeezerSource.INSTANCE;
        }

        if (source.contains("Deezer")) {
            return DeezerPlayMoreManager.getInstance();
        }

        if (source.contains("_RemoteLocal") || source.contains("UPnPServer")) {
            return LocalPlayMoreManager.getInstance();
        }

        if (source.contains("vTuner")) {

            return VTunerPlayMoreManager.getInstance();
        }

        if (source.contains("iHeartRadio")) {

            return IHeartRadioPlayMoreManager.getInstance();
        }

        if (source.contains("Prime")) {

            return AmazonPlayMoreManager.getInstance();
        }
        if (source.contains("Zentalia Radio")) {
            return ZentaLiaRadioPlayMoreManager.getInstance();
        }
        if (source.contains("RadioParadise")) {

            return RadioParadisePlayMoreManager.getInstance();
        }
        if (source.contains("CustomRadio")) {

            return CustomRadioPlayMoreManager.getInstance();
        }
        if (source.contains("CalmRadio")) {

            return CalmRadioPlayMoreManager.getInstance();
        }
        if (source.contains("SoundMachine")) {
            return ZentaliaRadioPlayMore.getInstance();
        }
        if (source.contains("SoundCloud"))
        {

            return SoundCloudPlayMore.getInstance();
        }
        // Likewise checked before "Pandora": "Pandora2" maps to Pandora2PlayMoreManager and plain
        // "Pandora" to PandoraPlayMoreManager.
        if (source.contains("Pandora2"))
        {

            return Pandora2PlayMoreManager.getInstance();
        } if (source.contains("Pandora"))
        {

            return PandoraPlayMoreManager.getInstance();
        }

        // Any source that matches none of the tests falls back to DefaultPlayMoreManager2.
        return DefaultPlayMoreManager2.getInstance();
    }
}
