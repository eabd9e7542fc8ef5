/*
 * Fetches the device's whole source queue through the app's DLNA service and hands it to the
 * callback with an empty message. A missing service or a failed browse both go to `onFailure`. A
 * browse error is replaced by a `getQueueOnlineExpired` exception, so the original cause is not
 * passed on.
 */
package com.galsaza.action.pandora;

import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaServiceProvider;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList;

public class PandoraQueueFetcher {
    public PandoraQueueFetcher(){
    }
    public interface QueueCallback{
        void onQueueLoaded(String msg, SourceItemList itemQueue);
        void onFailure(Throwable error);
    }

    /**
     * The callback may be null. The browse still runs, but its result is discarded.
     */
    public void fetchQueue(final QueueCallback callback){
        DlnaServiceProvider dp = WAApplication.instance.getDlnaService();
        if (null == dp){
            if (null != callback){
                callback.onFailure(new Exception("dlna service is null"));
            }
            return ;
        }
        dp.browseTotalQueue(new DlnaServiceProvider.BrowseTotalQueueCallback() {
            @Override
            public void onSuccess(SourceItemList itemQueue) {
                if (null != callback){
                    callback.onQueueLoaded("",itemQueue);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (null != callback){
                    callback.onFailure(new Exception("getQueueOnlineExpired"));
                }
            }
        });
    }



}
