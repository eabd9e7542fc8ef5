/*
 * Turns an album's art reference into a URL served by this device's media server.
 * resolveAlbumArtUrl rejects albums without a title through validAlbumOrNull and looks up the
 * cached copy of albumArtURI in the bitmap cache. It passes the cached path to buildFullUrl, which
 * adds the Wi-Fi address and the media server port, and writes any non-empty result back into the
 * album's albumArtURI.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.text.TextUtils;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.BitmapCacheManager;
import com.galsaza.utils.NetworkUtils2;

import config.FeatureFlags;

import java.io.File;

import org.wireme.mediaserver.MediaServerConfig;

public class AlbumArtHelper
{
  public static int sCounter;
  
  /**
   * Returns null for a null album or for one whose title is null or empty, and otherwise returns
   * the same instance. The method is synchronized on the class.
   */
  public static synchronized AlbumInfo validAlbumOrNull(AlbumInfo info)
  {
    if (info == null) {
      return null;
    }
    if (TextUtils.isEmpty(info.title)) {
      return null;
    }
    return info;
  }
  
  /**
   * Any exception is swallowed and gives an empty string, because str is set only after every step
   * has passed.
   */
  public static String resolveAlbumArtUrl(AlbumInfo info)
  {
    String str = "";
    try
    {
      AlbumInfo albumInfo = validAlbumOrNull(info);
      if (albumInfo == null) {
        return "";
      }
      if (!StringUtils2.isBlank(albumInfo.albumArtURI))
      {
        BitmapCacheManager cacheManager = BitmapCacheManager.getInstance(WAApplication.instance.getApplicationContext());
        File cachedFile = cacheManager.getCacheFile(albumInfo.albumArtURI);
        if (cachedFile != null) {
          cachedFile.length();
        }
        String cachedPath = cacheManager.getCachedPath(albumInfo.albumArtURI);
        // With the flag on, a missing current device or missing device info returns an empty
        // string even when the album has art. The path is rewritten only for the one DLNA track
        // source checked below; for any other source the bare cached path is kept.
        if (FeatureFlags.checkDlnaTrackSource)
        {
          DeviceItem deviceItem = WAApplication.instance.currentDevice;
          if (deviceItem == null) {
            return "";
          }
          DeviceInfoExt devInfoExt = deviceItem.devInfoExt;
          if (devInfoExt == null) {
            return "";
          }
          if (TextUtils.equals(devInfoExt.getDlnaTrackSource(), org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
            cachedPath = buildFullUrl(NetworkUtils2.getWifiIpAddress(WAApplication.instance), cachedPath);
          }
        }
        else
        {
          cachedPath = buildFullUrl(NetworkUtils2.getWifiIpAddress(WAApplication.instance), cachedPath);
        }
        // An empty path leaves albumArtURI unchanged, so the original reference is returned.
        if (!TextUtils.isEmpty(cachedPath)) {
          albumInfo.albumArtURI = cachedPath;
        }
      }
      String albumArtURI = albumInfo.albumArtURI;
      if (albumArtURI != null) {
        str = albumArtURI;
      }
    }
    catch (Exception e) {}
    return str;
  }
  
  public static String buildFullUrl(String host, String path)
  {
    if (StringUtils2.isBlank(path)) {
      return "";
    }
    StringBuffer buffer = new StringBuffer();
    buffer.append("");
    if (!path.startsWith("http://"))
    {
      buffer.append("http://");
      buffer.append(host + ":" + MediaServerConfig.port);
      buffer.append(path);
    }
    return buffer.toString();
  }
  
}
