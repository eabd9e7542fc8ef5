package com.galsaza.utils.device

/** A neighbour on the LAN: its address and the host name it resolved to (null when none). */
data class ResponseCache(val ip: String, val hostName: String?)
