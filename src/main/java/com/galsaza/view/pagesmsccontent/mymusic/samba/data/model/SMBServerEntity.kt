package com.galsaza.view.pagesmsccontent.mymusic.samba.data.model

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.StringUtils2
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.internal.SambaBrowser

/**
 * ## SMB Server 的实体
 */
class SMBServerEntity constructor(val serverName: String, val userName: String, val password: String) {

    /**
     * 缓存解析出的IP地址，不参与序列化
     */
    @Transient
    private var mIp: String? = null

    /**
     * 以 \\ 开头的服务器路径
     */
    val folderPath = "\\\\$serverName"

    /**
     * ## Server的所有共享文件夹
     */
    val shareFolders = ArrayList<String>()

    override fun equals(other: Any?): Boolean {
        return if (other is SMBServerEntity) {
            this === other || (serverName == other.serverName && userName == other.userName)
        } else false
    }

    override fun hashCode(): Int {
        return serverName.hashCode() + userName.hashCode()
    }

    fun ip(): String {
        if (mIp == null) {
            // IPv4 names are used as they are; other names go through
            // SambaBrowser.resolveHostAddress only on the first call.
            mIp = if (StringUtils2.isIpv4(serverName)) serverName else SambaBrowser.resolveHostAddress(serverName)
        }
        return mIp!!
    }

    /**
     * 通过IP地址进行连接
     */
    fun smbPath(): String {
        val auth = "$userName${if (CommonUtils.isNotEmptyObject(password)) ":$password" else ""}"
        val userAuth = if (CommonUtils.isNotEmptyObject(auth)) "${auth}@" else ""
        return "smb://$userAuth${ip()}"
    }

    companion object {

        /**
         * ## 去掉开头的反斜杠，只留主机名称（可能是IP）
         */
        fun normalizeServerName(rawServerName: String): String {
            return when {
                // Two leading backslashes are checked before one, so \\NAS becomes NAS rather than
                // \NAS.
                rawServerName.startsWith("\\\\") -> rawServerName.substring(2)
                rawServerName.startsWith("\\") -> rawServerName.substring(1)
                else -> rawServerName
            }
        }

        fun isRootServerName(serverName: String): Boolean {
            return CommonUtils.isEmptyObject(serverName) || serverName == "\\\\" || serverName == "\\"
        }
    }
}
