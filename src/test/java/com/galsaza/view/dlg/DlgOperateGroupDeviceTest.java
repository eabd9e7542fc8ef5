package com.galsaza.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.start.AppWalk;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The group dialog's speaker rows in its join mode (item_operate_device, bindCheckItem): each row
 * that a finger taps holds the speaker's name and its toggle. No page of the app opens this mode
 * yet (they open the dialog's volume modes); the test opens it over the play view as a page would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DlgOperateGroupDeviceTest {

    private AppWalk walk;

    @Before
    public void setUp() throws Exception {
        walk = AppWalk.start("Kitchen", "Living Room");
        walk.click("text:Kitchen");
    }

    @After
    public void tearDown() {
        walk.stop();
    }

    @Test
    public void aTapOnASpeakersRowChecksItToJoin() throws Exception {
        DlgOperateGroupDevice dialog = new DlgOperateGroupDevice(walk.activity()).buildDialog()
                .setDevice(WAApplication.instance.currentDevice)
                .setGroupType(DlgOperateGroupDevice.GROUP_TYPE.JOIN_GROUP);
        dialog.show();
        walk.settle();

        View name = null;
        for (String n : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = android.view.WindowManagerGlobal.getInstance().getRootView(n);
            name = root.findViewById(R.id.root_layout) != null ? walk.find(root, "Living Room") : name;
        }
        View row = (View) name.getParent();
        assertEquals(R.id.item_layout, row.getId());
        assertTrue("a finger high", row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
        ToggleButton toggle = row.findViewById(R.id.btn_check);
        assertTrue(toggle.getWidth() > 0 && toggle.getHeight() > 0 && !toggle.isChecked());

        assertTrue(walk.click("text:Living Room"));
        assertTrue(toggle.isChecked());
        assertEquals(List.of("Kitchen", "Living Room"), names(dialog.getCheckedDevices()));
        // the speaker that the dialog is for stays checked
        assertTrue(walk.click("text:Kitchen"));
        assertEquals(List.of("Kitchen", "Living Room"), names(dialog.getCheckedDevices()));
        assertTrue(walk.click("text:Living Room"));
        assertFalse(toggle.isChecked());
        assertEquals(List.of("Kitchen"), names(dialog.getCheckedDevices()));
        dialog.dismiss();
    }

    private static List<String> names(List<DeviceItem> devices) {
        List<String> names = new ArrayList<>();
        for (DeviceItem d : devices) {
            names.add(d.Name);
        }
        return names;
    }
}
