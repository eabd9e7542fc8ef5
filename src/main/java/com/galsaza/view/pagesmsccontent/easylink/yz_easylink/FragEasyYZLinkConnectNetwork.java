/*
 * A fragment in the YZ link setup flow that holds two device connection listeners, each taking
 * found, updated and lost callbacks for a DeviceItem, together with a Handler and a Runnable that
 * can be posted to it.
 */
package com.galsaza.view.pagesmsccontent.easylink.yz_easylink;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.DeviceUtils;

public class FragEasyYZLinkConnectNetwork extends FragEasyYZLinkBackBase {
   private View rootView = null;
   /**
    * Built with the no-argument constructor, so it is bound to the Looper of the thread that
    * creates the fragment, normally the main thread.
    */
   Handler handler = new Handler();
   private DeviceUtils.ConnectionListener firstListener = new DeviceUtils.ConnectionListener() {
      public void onDeviceFound(DeviceItem deviceItem) {
      }

      public void onDeviceUpdated(DeviceItem deviceItem) {
      }

      public void onDeviceLost(DeviceItem deviceItem) {
      }
   };
   private DeviceUtils.ConnectionListener secondListener = new DeviceUtils.ConnectionListener() {
      public void onDeviceFound(DeviceItem deviceItem) {
      }

      public void onDeviceUpdated(DeviceItem deviceItem) {
      }

      public void onDeviceLost(DeviceItem deviceItem) {
      }
   };

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return null;
   }

   public void onResume() {
      super.onResume();
   }

   Runnable pollTask = new Runnable() {
      public void run() {
      }
   };
}
