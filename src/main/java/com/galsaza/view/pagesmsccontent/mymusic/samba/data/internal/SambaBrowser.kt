/*
 * Browses music on SMB shares. connect authenticates with smbj, fetches the server's share names
 * through a jcifs listing when none are stored, and wraps each disk share in a SharedFolder.
 * listSortedChildren then lists either a directory or a playlist under such a folder. A directory
 * keeps only visible folders, playlists and song files. A playlist file is read whole, parsed by
 * M3uParser and mapped to song entries inside the same share. Results are ordered by
 * FileOrderComparator.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.data.internal

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.share.DiskShare
import com.zentalia.wiimu.common.CollectionUtils
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SMBFileEntity
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SMBServerEntity
import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SharedFolder
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.EnumSet
import jcifs.UniAddress
import jcifs.netbios.NbtAddress
import jcifs.smb.NtlmPasswordAuthentication
import jcifs.smb.SmbFile
import jcifs.smb.SmbSession

object SambaBrowser {

    private fun listServerShares(entity: SMBServerEntity): List<String> {
        // Logs on with NTLM before the share listing below; the server name is also passed as the
        // domain.
        val auth = NtlmPasswordAuthentication(entity.serverName, entity.userName, entity.password)
        SmbSession.logon(UniAddress.getByName(entity.serverName), auth)
        // Share names come back with a trailing slash, which is stripped; names ending in "$",
        // such as "IPC$/", are dropped.
        return SmbFile(entity.smbPath() + "/",
                        auth)
                .listFiles()
                .filter { !it.name.endsWith("$/") }
                .map { it.name.replace("/", "") }
    }

    private fun listFiles2(sharedFolder: SharedFolder, parentDir: SMBFileEntity): List<SMBFileEntity> {
        val songPlayList = readPlaylistContent(sharedFolder, parentDir)
        val m3uParser = M3uParser(songPlayList)

        // With folder "Music", a path "/mnt/Music/a.mp3" is kept, while "C:\Music\a.mp3" is
        // dropped because only forward slashes match.
        return m3uParser.getEntries()
                .filter { it.path.contains("/${sharedFolder.folderName}/") }
                .filter { SMBFileEntity.isSongFileName(it.path) } //remove non-media song entries
                .map {
                    SMBFileEntity(
                            folder = sharedFolder,
                            segment = it,
                            parent = parentDir
                    )
                }
    }

    private fun readPlaylistContent(sharedFolder: SharedFolder, entity: SMBFileEntity): String {
        val diskShare = sharedFolder.diskShare
        val fileName = entity.folderPath

        // Read-only data access with FILE_OPEN. The whole file is read into memory as one
        // string.
        val f = diskShare.openFile(
                fileName,
                EnumSet.of(AccessMask.FILE_READ_DATA),
                hashSetOf(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN, hashSetOf(SMB2CreateOptions.FILE_RANDOM_ACCESS)
        )

        val sb = ByteArrayOutputStream()
        try {
            val inputStream: InputStream = f.inputStream
            try {
                // Reads in chunks of 100 × 8192 = 819200 bytes until read returns -1.
                val BUF_SIZE = 100*8192
                val c = ByteArray(BUF_SIZE)
                var n: Int
                while (inputStream.read(c, 0, BUF_SIZE).also {
                            n = it
                        } != -1) {
                    // The bytes are collected and decoded once with the platform default charset.
                    sb.write(c, 0, n)
                }
            } finally {
                // The stream is closed before the file handle, and both finally blocks run even
                // when a read throws.
                inputStream.close()
            }
        } finally {
            f.close()
        }

        return sb.toString()
    }

    fun listSortedChildren(sharedFolder: SharedFolder, parentDir: SMBFileEntity): List<SMBFileEntity> {
        val children = listFiles(sharedFolder, parentDir)
        return children.sortedWith(FileOrderComparator)
    }

    fun connect(server: SMBServerEntity): Pair<SMBServerEntity, List<SharedFolder>> {
        val userName = server.userName
        val password = server.password
        val token = password.toCharArray()
        // The password goes in as a char array with an empty domain.
        val ac = AuthenticationContext(userName, token,"")
        // The session stays open, since each returned SharedFolder holds a share obtained from
        // this client.
        val client = SMBClient().connect(server.ip()).authenticate(ac)

        // Share names are fetched only when the server has none stored; they are added to the
        // server's own list, so later calls reuse them.
        if (CollectionUtils.isEmpty(server.shareFolders)) {
            val list = listServerShares(server)
            server.shareFolders.addAll(list)
        }
        return Pair(server, server.shareFolders
                .mapNotNull { shareFolderName ->
                    val share = client.connectShare(shareFolderName)
                    // Shares that are not a DiskShare are left out of the result.
                    if (share is DiskShare) {
                        SharedFolder(shareFolderName, share, server)
                    } else {
                        null
                    }
                })
    }

    fun resolveHostAddress(hostName: String): String {
        // Returns the IP text of the first NetBIOS address found, or "" when the lookup gives
        // none.
        return NbtAddress.getAllByAddress(hostName)?.firstOrNull()?.inetAddress?.hostAddress ?: ""
    }

    fun listVisibleFiles(diskShare: DiskShare, sharePath: String) = diskShare.list(sharePath, "*")
            .filter { !it.fileName.startsWith(".") }
            //skip entries with a "." prefix
            .filter {
                SMBFileEntity.isDirectoryEntry(it)
                        || SMBFileEntity.isPlaylistEntry(it)
                        || SMBFileEntity.isSongFileName(it.fileName)
                //keep only directories, playlists and song files
            }

    /**
     * Returns a list of files visible to this folder
     * If this points to a playlist (.m3u file),
     * we should parse it to get a list of its contents
     */
    fun listFiles(sharedFolder: SharedFolder, dir: SMBFileEntity): List<SMBFileEntity> {
        // A playlist is expanded to the song entries it names rather than listed as a directory.
        return if (dir.isPlaylist) {
            listFiles2(sharedFolder, dir)
        } else {
            listVisibleFiles(sharedFolder.diskShare, dir.folderPath).map {
                SMBFileEntity(it, dir)
            }
        }
    }

    //A comparator to sort the file list: directories first, then playlists, then by title
    object FileOrderComparator : Comparator<SMBFileEntity> {
        /**
         * Directories weigh 2 and playlists 1; o1's weight is subtracted and o2's added, so a
         * negative total puts o1 first. Example: o1 directory and o2 playlist gives -2 + 1 = -1,
         * so o1 sorts first. A total of 0, or any total outside -2..2, falls back to a
         * case-sensitive title comparison.
         */
        override fun compare(o1: SMBFileEntity, o2: SMBFileEntity): Int {
            var point = 0
            point -= if (o1.isDir) 2 else 0
            point += if (o2.isDir) 2 else 0

            point -= if (o1.isPlaylist) 1 else 0
            point += if (o2.isPlaylist) 1 else 0

            return when (point) {
                -2 -> -2
                -1 -> -1
                1 -> 1
                2 -> 2
                else -> o1.title.compareTo(o2.title)
            }
        }
    }
}
