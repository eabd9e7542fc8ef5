/*
 * Checks whether a device reports internet access by polling its DLNA service on a worker thread.
 * `check` shows a 15-second loading indicator and starts `CheckThread`. For about six seconds the
 * thread sleeps one second and then calls `getInfoEx`. Any reply with an `InternetAccess` field
 * stores that integer in a volatile field. After the loop the thread hides the indicator and
 * passes true to the callback unless the value is still -1 or 0. The callback runs on the worker
 * thread, not the UI thread.
 */
package com.galsaza.action.internet;

import android.app.Activity;
import android.content.Context;

import com.common.util.KeyboardUtils2;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceMessages;

import java.util.Map;

public class InternetAccessChecker {
    public static void check(Context context, DeviceItem device, InternetAccessCallback callback){
        // The context is cast to `Activity` here and again when hiding the loading view, so any
        // other `Context` type throws `ClassCastException`.
        KeyboardUtils2.showLoading((Activity) context, 15 * 1000);
        CheckThread ic = new CheckThread(context,device, callback);
        ic.start();
    }

    static class CheckThread extends Thread{
        private boolean running = true;
        private long startTime = 0;
        private long now = 0;
        private long timeout = 6 * 1000;
        private long interval = 1* 1000;
        private DeviceItem device;
        InternetAccessCallback callback;
        Context context = null;
        /**
         * -1 means no reply has arrived yet. It is volatile because the service callback may write
         * it on a different thread than the one that reads it.
         */
        private volatile int internetAccess = -1;
        public CheckThread(Context context, DeviceItem device, InternetAccessCallback callback) {
            this.context = context;
            this.device = device;
            this.callback = callback;
        }

        private void pollDevice(){
            if (null == device){
                return ;
            }
            // If no provider matches the device uuid, this poll does nothing and the result stays
            // -1 (false).
            DlnaServiceProvider dp = DeviceServiceManager.getInstance().getDlnaServiceByUuid(device.uuid);
            if (null != dp){
                dp.getInfoEx(this.listener);
            }
        }

        ServiceMessages.ServiceCallback listener = new ServiceMessages.ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(Map res) {
                if (res.containsKey("InternetAccess")){
                    // `parseInt` throws `NumberFormatException` if the reported value is not
                    // numeric.
                    setInternetAccess(Integer.parseInt(res.get("InternetAccess").toString()));
                }
            }
        };

        public int getInternetAccess() {
            return internetAccess;
        }

        public void setInternetAccess(int internetAccess) {
            this.internetAccess = internetAccess;
        }

        @Override
        public void run() {
            super.run();
            //TimeOut
            startTime = System.currentTimeMillis();
            while (running){
                // With a 6000 ms timeout and 1000 ms sleeps, the loop polls about six times. A
                // reply that arrives after the loop exits does not change the result.
                if ((now=System.currentTimeMillis()) - startTime > timeout){
                    running = false;
                    break ;
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //Poll device
                pollDevice();
            }

            KeyboardUtils2.hideLoading((Activity) this.context);
            // Only -1 (no reply) and 0 count as no access. Any other value, such as 1, reports
            // true.
            if (getInternetAccess() == -1 || getInternetAccess() == 0){
                if (null != callback){
                    callback.onResult(false);
                }
            }else{
                if (null != callback){
                    callback.onResult(true);
                }
            }
        }
    }
}
