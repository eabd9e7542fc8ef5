/*
 * Runs after a delay and starts waitForDeviceConnection on the held task's fragment, passing the
 * current backup device's uuid with the task's chosen network and password.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.app.WAApplication;

class FragEasyLinkConnectNetwork$ConnectNetworkTask$ConnectRetryTask implements Runnable
{
    final FragEasyLinkConnectNetwork$ConnectNetworkTask task;
    
    FragEasyLinkConnectNetwork$ConnectNetworkTask$ConnectRetryTask(FragEasyLinkConnectNetwork$ConnectNetworkTask task)
    {
        this.task = task;
    }

    public void run()
    {
        task.fragment.waitForDeviceConnection(WAApplication.instance.backupDevice.uuid, task.item, task.password);
    }
}
