/*
 * Logs in to Pandora through the device's DLNA service. The user's credentials are written into a
 * playlist XML and sent with `makeDlnaBackUpQueue`. Once the device accepts it, a `LoginPoller`
 * thread browses the Pandora queue every two seconds. Polling stops on success (a `MarkSearch`
 * that is neither blank nor "0"), on a browse failure, or after 60 seconds. `finish()` makes sure
 * only one outcome reaches the callback, even when the poll thread and asynchronous replies race.
 */
package com.galsaza.action.pandora;

import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceMessages;

import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class PandoraLoginRequest {
    final String listName = "Pandora";

    public interface LoginCallback{
        void onSuccess(Object res);
        void onFailure(Throwable error);
    }

    /**
     * Proxy, user name and password are XML-escaped before formatting so special characters cannot
     * break the document. The list name is a constant.
     */
    public String buildPlayListXml(String userName,String pwd,String proxy){
        String xmlTpl = "<?xml version=\"1.0\"?>"+
                "<PlayList>"+
                "<ListName>%s</ListName>"+//Pandora
                "<ListInfo>"+
                "<TrackNumber>0</TrackNumber>"+
                "<SearchUrl>tuner.prirovio.com</SearchUrl>"+
                "<Quality>0</Quality>"+
                "<UpdateTime>0</UpdateTime>"+
                "<Http_proxy>%s</Http_proxy>"+
                "<Login_username>%s</Login_username>"+
                "<Login_password>%s</Login_password>"+
                "</ListInfo>"+
                "</PlayList>";
        // The argument order must match the placeholder order in the template: list name, proxy,
        // user name, then password.
        String str = String.format(xmlTpl,listName, XmlEscape.b(proxy), XmlEscape.b(userName), XmlEscape.b(pwd));
        return str ;
    }

    public void login(String name, String pwd, String proxy, final LoginCallback callback){
        DlnaServiceProvider dp = WAApplication.instance.getDlnaService();
        if (null == dp){
            if (null != callback){
                callback.onFailure(new Exception("dlna service is null"));
            }
            return ;
        }
        String playList = buildPlayListXml(name,pwd,proxy);
        dp.makeDlnaBackUpQueue(playList, new ServiceMessages.ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (null != callback){
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Map res) {
                // Each accepted upload starts its own poller thread, so calling `login` twice runs
                // two independent pollers.
                LoginPoller poller = new LoginPoller(callback);
                poller.start();
            }
        });
    }
    private class LoginPoller extends Thread{
        private volatile boolean running = true;
        /**
         * Guarded by the synchronized `finish()`, which is the only place that sets it.
         */
        private boolean    finished  = false;
        private long       startTime = 0;
        /**
         * With a 2000 ms sleep after each check, 60 s allows about 30 status checks.
         */
        private long       timeout   = 60 * 1000;
        private long       now       = 0;
        LoginCallback       callback;

        public LoginPoller(LoginCallback callback){
            this.callback = callback;
        }

        private void checkLoginStatus(){
            DlnaServiceProvider dp = WAApplication.instance.getDlnaService();
            if (null == dp){
                if (null != callback){
                    callback.onFailure(new Exception("dlna service is null"));
                }
                // Clearing `running` without `finish()` makes the loop return at its next check,
                // so no timeout failure is reported after this error.
                stopPolling();
                return ;
            }
            dp.makeDlnaBrowsePandoraQueue(new DlnaServiceProvider.BrowsePandoraQueueCallback() {
                @Override
                public void onSuccess(SourceItemPandora sip) {
                    String markSearch = sip.MarkSearch;
                    // A `MarkSearch` of "0" or blank means the login has not completed yet. The
                    // poller ignores it and tries again on the next cycle.
                    if(markSearch.trim().equals("0") || markSearch.trim().length()<=0)return;
                    // Claims the single outcome. If a timeout or an earlier reply already
                    // finished, this success is dropped.
                    if (!finish()){
                        return;
                    }
                    if (null != callback){
                        callback.onSuccess(sip);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // One failed browse ends the whole login attempt with `browseTotalExpired` and
                    // does not retry.
                    if (!finish()){
                        return;
                    }
                    if (null != callback){
                        callback.onFailure(new Exception("browseTotalExpired"));
                    }
                }
            });
        }

        public void stopPolling(){
            running = false;
        }

        private synchronized boolean finish(){
            if (finished){
                return false;
            }
            finished = true;
            running = false;
            return true;
        }

        @Override
        public void run() {
            super.run();
            startTime = System.currentTimeMillis();
            // Each cycle issues a check, sleeps, then exits if a reply has finished in the
            // meantime. Replies arrive asynchronously, so a check's result may land during the
            // sleep.
            while ((now=System.currentTimeMillis()) - startTime <= timeout ){
                checkLoginStatus();
                try {
                    Thread.sleep(2*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!running){
                    return;
                }
            }
            // Guards against a success that arrives just as time runs out, so the callback never
            // sees both a success and a timeout.
            if (!finish()){
                return;
            }
            if (null != callback){
                callback.onFailure(new Exception("time out"));
            }
        }
    }
}
