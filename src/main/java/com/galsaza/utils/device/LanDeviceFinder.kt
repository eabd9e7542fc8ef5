package com.galsaza.utils.device

import android.os.Build
import com.blankj.utilcode.util.ShellUtils
import com.blankj.utilcode.util.FileIOUtils
import io.reactivex.disposables.CompositeDisposable
import java.net.InetAddress

object LanDeviceFinder {

    private val disposables = CompositeDisposable()

    /**
     * Resolves the hostnames of the neighbour addresses, skipping addresses that end in .1 or .254
     * and addresses containing ':'. Falls back to the canonical hostname when the hostname is an IP address.
     *
     * @return A list of entries holding each IP address and its resolved hostname.
     */
    @JvmStatic
    fun resolveLanHosts(): ArrayList<ResponseCache> {

        val result = arrayListOf<ResponseCache>()
        // Addresses ending in .1 or .254 are skipped, and any containing ':' (IPv6) is dropped.
        val ips =    getNeighborIps().filter {
            !it.endsWith(".1") && !it.endsWith(".254") && !it.contains(":")
        }

        ips.forEach {
            // getByName on a literal IP does no lookup, but hostName does a reverse DNS lookup
            // that blocks for each address.
            val ia = InetAddress.getByName(it)
            var hostName : String? = ia.hostName
            val hostOne = ia.hostName
            // hostName falls back to the IP text when reverse lookup fails. canonicalHostName then
            // gets a second try and may also return the IP.
            if(IPUtils.isIpAddress(hostOne)) hostName = null
            if (hostName == null) hostName = ia.canonicalHostName
            result.add(ResponseCache(it,hostName))
        }
        return result
    }

    /**
     * Gets the addresses of all neighbours in the ARP cache, read with "ip neigh show"
     * on API 29 and above and from /proc/net/arp below that.
     */
    fun getNeighborIps(): ArrayList<String> {
        val ipList = ArrayList<String>()
        try {
            // On API 29 and above the list comes from "ip neigh show". Below that it comes from
            // /proc/net/arp.
            if (Build.VERSION.SDK_INT >= 29) {

                val  shellUtilsResult = ShellUtils.execCmd("ip neigh show", false)
                if (shellUtilsResult.successMsg.isNotEmpty()) {
                    shellUtilsResult.successMsg.split("\n").forEach { line ->
                        ipList.add(line.split("[ ]+".toRegex())[0])
                    }
                }
            } else {
                // Its header line starting with "IP" and trailing blank lines are dropped. The
                // first column of each row is kept.
                val arp = FileIOUtils.readFile2String("/proc/net/arp")
                    if (arp != null && arp.isNotEmpty()) {

                        arp.split("\n")
                            .dropWhile { it.startsWith("IP") }
                            .dropLastWhile { it.isBlank() }
                            .forEach { line ->
                                ipList.add("[ ]+".toRegex().split(line)[0])
                            }

                    }
            }
        } catch (ex: Exception) {

        }
        // Any exception leaves the list with whatever was collected so far, possibly empty.
        return ipList
    }

}
