/*
 * Holds the localized labels and descriptions for the music services screen. Each one is resolved
 * once through LocalizedStrings.localize when the object is first used, so it keeps the language
 * active at that moment.
 */
package com.galsaza.view.pagesdevcenter.musicservices

import config.strings.LocalizedStrings

internal object MusicServiceStrings {
  val musicServices: String = LocalizedStrings.localize("Music Services")
  val streamingProtocols: String = LocalizedStrings.localize("Streaming Protocols")
  val chromecast: String = LocalizedStrings.localize("Chromecast")
  val streamDesc: String = LocalizedStrings.localize("Stream music directly from hundreds of apps to WiiM Pro.")
  val tidalConnect: String = LocalizedStrings.localize("TIDAL Connect")
  val tidalConnectDesc: String = LocalizedStrings.localize("Use the TIDAL app to easily control music on WiiM Pro.")
  val preferredMqaFormat: String = LocalizedStrings.localize("Preferred MQA Format")
}
