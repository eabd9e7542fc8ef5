/*
 * Asks the DLNA service of the device with a given uuid for its total queue and hands the result
 * back along with that uuid, so replies for different devices can be told apart.
 */
package com.galsaza.action.u;

import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList;

public class DoubanQueueLoader {
    public interface QueueCallback {
        void onQueueLoaded(String uuid, SourceItemList queue);
        void onFailure(Throwable error);
    }

    public void queryQueue(final String uuid, final QueueCallback callback) {

        DlnaServiceProvider em = DeviceServiceManager.getInstance().getService(uuid);

        if (em == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }

        em.browseTotalQueue(new DlnaServiceProvider.BrowseTotalQueueCallback() {
            @Override
            public void onSuccess(SourceItemList q) {
                if (callback != null) {
                    callback.onQueueLoaded(uuid, q);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(new Exception("getQueueOnlineExpired"));
                }
            }
        });
    }
}
