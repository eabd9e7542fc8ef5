/*
 * Pairs a share name with its DiskShare and owning server. Equality and hashing ignore diskShare,
 * and toFileEntity gives the SMBFileEntity root that browsing starts from.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.data.model

import com.hierynomus.smbj.share.DiskShare

class SharedFolder constructor(val folderName: String, val diskShare: DiskShare, val server: SMBServerEntity) {

    /**
     * 以SMBServerEntity.folderPath开头的全称
     */
    val fullPath = "${server.folderPath}\\${folderName}"

    override fun equals(other: Any?): Boolean {
        return if (other is SharedFolder) {
            this === other || (server == other.server && folderName == other.folderName)
        } else false
    }

    override fun hashCode(): Int {
        return server.hashCode() + folderName.hashCode()
    }

    /**
     * ## 转换成SMBFileEntity
     */
    fun toFileEntity(): SMBFileEntity {
        // The result has id 0, an empty folderPath, and an smbUrl made of the server URL plus the
        // share name.
        return SMBFileEntity(this)
    }
}
