/*
 * Gives empty bodies to the four service callbacks it overrides, so an open subclass can override
 * only the events it cares about.
 */
package com.galsaza.adapter

import com.audiosdk.mdns.model.MdnsServiceInfo
import com.lib.mdns.listener.MdnsServiceListener

open class NoOpListener : MdnsServiceListener {
    override fun onStateChanged(serviceInfo: MdnsServiceInfo?) {}
    override fun onItemAdded(serviceInfo: MdnsServiceInfo?) {}
    override fun onItemRemoved(serviceInfo: MdnsServiceInfo?) {}
    override fun onItemUpdated(serviceInfo: MdnsServiceInfo?) {}
}
