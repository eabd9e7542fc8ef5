/*
 * Per-color device entry: a color name and value plus nested cast, BLE, audio output and remote
 * info, each created empty.
 */
package com.galsaza.model

import java.io.Serializable

class ImageInfo: Serializable {

    var color_name: String = ""

    var color: Int = 0

    var chromecast_info: ChromecastInfo? = ChromecastInfo()

    var ble_info: BLEInfo? = BLEInfo()

    var audio_output_info: AudioOutputInfo? = AudioOutputInfo()

    var remote_info: RemoteInfo? = RemoteInfo()

}
