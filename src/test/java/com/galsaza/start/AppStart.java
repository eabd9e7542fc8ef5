package com.galsaza.start;

import com.calvato.SoftApController;
import com.standin.speaker.SpeakerStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): an AppWalk with one speaker stand-in (with an MCU port) for each
 * name in -Dspeakers="Kitchen,Living Room", then the clicks of -Dclicks=... in order (view ids,
 * text:Visible text, long: before either for a long press, back; the walk stops at one that can't be made), each screen printed and saved under target/screens/. Surefire runs it
 * only when asked for by name. -Dwalk.debug=true also prints each screen's views (size,
 * visibility) and what each speaker got since the screen before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // a new speaker's hotspot address (the soft-AP setup) is this machine, where no speaker answers
        SoftApController.speakerAddress = "127.0.0.1";
        // each speaker reports its MCU's pass-through port, as a speaker with one does
        AppWalk walk = AppWalk.start(true, Arrays.stream(System.getProperty("speakers", "").split(","))
                .map(String::trim).filter(name -> !name.isEmpty())
                .map(name -> new SpeakerStandIn(name).withMcu()).toArray(SpeakerStandIn[]::new));
        try {
            for (String click : System.getProperty("clicks", "").split(",")) {
                if (!click.trim().isEmpty() && !walk.click(click)) {
                    System.out.println("the walk stops here");
                    break;
                }
            }
        } finally {
            walk.stop();
        }
    }
}
