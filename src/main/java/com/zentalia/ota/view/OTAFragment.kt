package com.zentalia.ota.view

import com.zentalia.ota.flow2.OTA2Fragment

/**
 * The firmware upgrade page shown when the flow-2 flag (FeatureFlags.featureFlag198) is off. The
 * app has one upgrade flow: this page runs it with the same progress views as OTA2Fragment.
 */
class OTAFragment : OTA2Fragment()
