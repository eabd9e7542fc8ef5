package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.databinding.ActChangeColorContentBinding;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.ImageInfo;
import com.galsaza.utils.device.DeviceResourceUtil;

import java.util.List;

/**
 * The finish colour of the current speaker (backupDevice): black, violet or white. The app picks
 * the speaker's pictures by this colour (DeviceResourceUtil.findImageByColor with
 * ModuleColorNumber). The speaker reports its colour but takes no command to change it, so Finish
 * keeps the choice in the speaker's status for the app's pictures; Back leaves it as it was.
 */
public class ChangeColorActivity extends Activity {

    /** The colour names in the order of the radio buttons; a name's number comes from the
     *  speaker's image list, or is its place here when the list does not name it. */
    private static final String[] COLOR_NAMES = {"black", "violet", "white"};

    private ActChangeColorContentBinding binding;
    private DeviceItem deviceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActChangeColorContentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        deviceItem = WAApplication.instance.backupDevice;

        binding.vtxtTitle.setText(SkinUtils.getString("Change Color"));
        binding.vbtnFinish.setText(SkinUtils.getString("Finish"));
        binding.vradiobtnBlack.setText(SkinUtils.getString("Black"));
        binding.vradiobtnViolet.setText(SkinUtils.getString("Violet"));
        binding.vradiobtnWrite.setText(SkinUtils.getString("White"));
        binding.vbtnBack.setOnClickListener(v -> finish());
        binding.vbtnFinish.setOnClickListener(v -> {
            saveColor();
            finish();
        });

        if (deviceItem != null && deviceItem.devStatus != null) {
            int current = deviceItem.devStatus.ModuleColorNumber;
            RadioButton[] buttons = radioButtons();
            for (int i = 0; i < COLOR_NAMES.length; i++) {
                if (colorNumber(i) == current) {
                    buttons[i].setChecked(true);
                    break;
                }
            }
        }
    }

    private RadioButton[] radioButtons() {
        return new RadioButton[]{binding.vradiobtnBlack, binding.vradiobtnViolet, binding.vradiobtnWrite};
    }

    /** The number the speaker's image list gives the colour at index, else the index itself. */
    private int colorNumber(int index) {
        if (deviceItem != null) {
            List<ImageInfo> images = DeviceResourceUtil.INSTANCE.findDeviceInfo(deviceItem.project).getImages();
            if (images != null) {
                for (ImageInfo image : images) {
                    if (image.getColor_name() != null && image.getColor_name().toLowerCase().contains(COLOR_NAMES[index])) {
                        return image.getColor();
                    }
                }
            }
        }
        return index;
    }

    private void saveColor() {
        if (deviceItem == null || deviceItem.devStatus == null) {
            return;
        }
        RadioButton[] buttons = radioButtons();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isChecked()) {
                deviceItem.devStatus.ModuleColorNumber = colorNumber(i);
                deviceItem.devStatus.ModuleColorString = COLOR_NAMES[i];
                return;
            }
        }
    }
}
