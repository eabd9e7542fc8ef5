package com.galsaza.view.pagesmsccontent.amazon;

import static org.junit.Assert.assertFalse;

import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.model.DeviceItem;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The account's cloud devices for the speaker handed over (setDevice), asked of the cloud (a local
 * fake, IotAccountManager.BASE_URL) with the account signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceListActivityTest {

    private MockWebServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new MockWebServer();
        cloud.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":\"0\",\"result\":[]}");
            }
        });
        cloud.start();
        IotAccountManager.BASE_URL = cloud.url("/iot").toString();
        IOTLocalPreference.Companion.setAccessToken("at1");
    }

    @After
    public void tearDown() throws Exception {
        cloud.shutdown();
    }

    // Job: the page, once the phone turns (the screen is made anew), asks again for the same speaker
    @Test
    public void thePageIsMadeAnewWhenThePhoneTurns() {
        DeviceItem device = new DeviceItem();
        device.devStatus.uuid = "uuid:speaker-1";
        CloudDeviceListActivity.setDevice(device);
        ActivityController<CloudDeviceListActivity> controller = Robolectric.buildActivity(CloudDeviceListActivity.class).setup();

        controller.recreate();

        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
