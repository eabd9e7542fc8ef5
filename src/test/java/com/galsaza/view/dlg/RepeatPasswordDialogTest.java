package com.galsaza.view.dlg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.InputType;
import android.widget.CheckBox;

import com.vifa.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wi-Fi password dialog of the speaker setup, with its "Hide password" check box.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatPasswordDialogTest {

    // Ticking "Hide password" masks the password; clearing the box shows it again.
    @Test
    public void hidePasswordMasksThePassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RepeatPasswordDialog dialog = new RepeatPasswordDialog(activity, "pass1234", "Kitchen");
        dialog.show();
        CheckBox hide = dialog.findViewById(R.id.upnp_pwd_hide);

        hide.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                dialog.passwordInput.getInputType());

        hide.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                dialog.passwordInput.getInputType());
        dialog.dismiss();
    }
}
