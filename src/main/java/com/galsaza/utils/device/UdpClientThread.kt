/*
 * Sends one UDP datagram with the message text to a host and port on its own thread, waits for a
 * single reply and logs it.
 */
package com.galsaza.utils.device

import com.galsaza.action.log.AppLogger
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class UdpClientThread(dstAddress: String, private val port: Int, private val message: String) :
    Thread() {
    private val host: String = dstAddress
    private var socket: DatagramSocket? = null
    private var address: InetAddress? = null
    override fun run() {
        try {
            socket = DatagramSocket()
            address = InetAddress.getByName(host)
            var buf = message.toByteArray()
            var packet = DatagramPacket(buf, buf.size, address, port)
            socket!!.send(packet)
            // Replies longer than 256 bytes are truncated. No timeout is set, so receive blocks
            // until a reply arrives.
            buf = ByteArray(256)
            packet = DatagramPacket(buf, buf.size)
            socket!!.receive(packet)
            val received = String(packet.data, 0, packet.length)
            AppLogger.appLog.info("Device","UdpClientThread:run:response=$received")
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            socket?.close()
        }
    }
}
