package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A ready-made setting of the IoT light: a colour (RRGGBB) and, for a scene, a brightness. The
 * situational modes set both; the recommended colours set the colour only and leave the
 * brightness to the slider (brightness NO_BRIGHTNESS).
 */
public class IOT4NormalScene {

    public static final int NO_BRIGHTNESS = -1;

    /** The situational modes: light on, then colour and brightness. */
    public static final List<IOT4NormalScene> SITUATIONAL_MODES = Collections.unmodifiableList(Arrays.asList(
            new IOT4NormalScene("iot_Reading", 0xFFF1E0, 100),
            new IOT4NormalScene("iot_Relax", 0xFF9329, 50),
            new IOT4NormalScene("iot_Romantic", 0xFF1493, 40),
            new IOT4NormalScene("iot_Party", 0xB400FF, 100),
            new IOT4NormalScene("iot_Night_Light", 0xFF6A00, 10)));

    /** The recommended colours: colour only. */
    public static final List<IOT4NormalScene> RECOMMENDED_COLORS = Collections.unmodifiableList(Arrays.asList(
            new IOT4NormalScene("iot_Warm_White", 0xFFD8A8, NO_BRIGHTNESS),
            new IOT4NormalScene("iot_Cool_White", 0xF4FAFF, NO_BRIGHTNESS),
            new IOT4NormalScene("iot_Red", 0xFF0000, NO_BRIGHTNESS),
            new IOT4NormalScene("iot_Orange", 0xFF8000, NO_BRIGHTNESS),
            new IOT4NormalScene("iot_Yellow", 0xFFFF00, NO_BRIGHTNESS),
            new IOT4NormalScene("iot_Green", 0x00FF00, NO_BRIGHTNESS),
            new IOT4NormalScene("iot_Blue", 0x0000FF, NO_BRIGHTNESS),
            new IOT4NormalScene("iot_Purple", 0x8000FF, NO_BRIGHTNESS)));

    /** SkinUtils key of the name. */
    public final String nameKey;
    /** RRGGBB. */
    public final int color;
    /** 0..100, or NO_BRIGHTNESS. */
    public final int brightness;

    public IOT4NormalScene(String nameKey, int color, int brightness) {
        this.nameKey = nameKey;
        this.color = color;
        this.brightness = brightness;
    }

    /**
     * The commands that apply this setting, in order: a scene switches the light on and sets its
     * brightness after the colour; a colour only sets the colour.
     */
    public List<String> commands() {
        if (brightness == NO_BRIGHTNESS) {
            return Collections.singletonList(IOT4NormalCommands.colorCommand(color));
        }
        return Arrays.asList(IOT4NormalCommands.powerCommand(true),
                IOT4NormalCommands.colorCommand(color),
                IOT4NormalCommands.brightnessCommand(brightness));
    }
}
