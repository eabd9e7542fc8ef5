/*
 * Models one entry in an SMB browse tree as a ContainerItem. Entries are built from a share root,
 * from a directory listing entry, or from a playlist line. Each constructor sets itemType to 10, 1
 * or 5 and fills two parallel paths: folderPath with backslashes and smbUrl with forward slashes.
 * toPlayItem turns any entry into an LPPlayItem whose trackUrl is the smbUrl. The companion sorts
 * names by directory attribute and file suffix.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.data.model

import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation
import com.hierynomus.protocol.commons.EnumWithValue
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.StringUtils2
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.internal.PlaylistEntry

class SMBFileEntity: ContainerItem {

    /**
     * 文件夹路径
     */
    var folderPath = ""

    /**
     * smb:// 路径
     */
    var smbUrl = ""

    val isPlaylist
        get() = itemType == 1

    val isSong
        get() = itemType == 5

     val isDir
        get() = itemType == 10

    override fun toPlayItem(): LPPlayItem {
        val playItem = super.toPlayItem()
        playItem.stepType = if (isSong) 1 else 2
        playItem.trackUrl = smbUrl
        return playItem
    }

    constructor(): super()

    constructor(shareFolder: SharedFolder): this() {
        id = "0"
        title = shareFolder.folderName
        itemType = 10
        folderPath = ""
        // Share roots start the chain: children append to this smbUrl and to the empty folderPath.
        smbUrl = "${shareFolder.server.smbPath()}/$title"
        parent = parent
    }

    /**
     * Entry listed from an SMB share
     */
    constructor(originFile: FileIdBothDirectoryInformation, parent: SMBFileEntity): this() {
        id = originFile.fileId.toString()
        title = originFile.fileName
        // The directory attribute is checked before the suffix, so a folder named Mix.m3u stays
        // type 10; anything that is neither a directory nor a playlist suffix becomes a song.
        itemType = when {
            isDirectoryEntry(originFile) -> 10
            isPlaylistEntry(originFile) -> 1
            else -> 5
        }
        folderPath = "${parent.folderPath}\\${title}"
        smbUrl = "${parent.smbUrl}/${title}"
        this.parent = parent
    }

    /**
     * Song entry taken from a playlist
     */
    constructor(folder: SharedFolder, segment: PlaylistEntry, parent: SMBFileEntity): this() {
        id = "-1"
        title = segment.title
        itemType = 5
        //从Playlist中获取smb相对路径
        val fixSmbPath = StringUtils2.substringFrom(segment.path, folder.folderName)
        folderPath = "/" + fixSmbPath.replace("/", "\\")
        smbUrl = "${folder.server.smbPath()}/${fixSmbPath}"
        CommonUtils.logMessage(folderPath)
        CommonUtils.logMessage(fixSmbPath)
        this.parent = parent
    }

    companion object {
        fun isDirectoryEntry(originFile: FileIdBothDirectoryInformation): Boolean {
            return EnumWithValue.EnumUtils.isSet(originFile.fileAttributes, FileAttributes.FILE_ATTRIBUTE_DIRECTORY)
        }

        fun isPlaylistEntry(originFile: FileIdBothDirectoryInformation): Boolean {
            // The list match is exact, so the piece returned for the last dot must equal one of
            // the lowercase entries.
            return playlistSuffixes.contains(StringUtils2.cutBeforeLast(originFile.fileName, "."))
        }

        fun isSongFileName(fileName: String): Boolean {
            return songSuffixes.contains(StringUtils2.cutBeforeLast(fileName, "."))
        }

        private val songSuffixes = listOf(
            "aac",
            "m4a",
            "mp3",
            "flac",
            "ape",
            "wma",
            "mpeg",
            "mp4",
            "ogg",
            "aiff",
            "wav",
            "monkeys"
        )

        private val playlistSuffixes = listOf("m3u", "m3u8")

    }
}
