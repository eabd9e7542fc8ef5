/*
 * Reads audio rows from the Android media store, turns each into a LocalMusicAlbumInfo and
 * publishes it as a track for the local media server. build() runs the lazy query, walks the
 * cursor through buildFromCursor and closes it, returning null on any exception. For each row the
 * MIME type comes from the stored value or the file extension, and non-audio rows are skipped.
 * createAlbumInfo fills the info from the columns, then addTrack wraps it in a MusicTrack and
 * registers a MediaServerNode under its local_id.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.data

import android.annotation.SuppressLint
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media as media
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.StringUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.localmusic.LocalMusicAlbumInfo
import org.teleal.cling.support.model.DIDLObject
import org.teleal.cling.support.model.PersonWithRole
import org.teleal.cling.support.model.Res
import org.teleal.cling.support.model.WriteStatus
import org.teleal.cling.support.model.container.Container
import org.teleal.cling.support.model.item.MusicTrack
import org.teleal.common.util.MimeType
import org.wireme.mediaserver.MediaServerConfig
import org.wireme.mediaserver.MediaServerNode
import org.wireme.mediaserver.MediaServerRegistry
import java.io.File

class LocalMusicBuilder {

    companion object {
        private val albumArtUri by lazy {
            Uri.parse("content://media/external/audio/albumart")
        }

        /**
         * External storage root with a trailing separator, so stripping it from a directory leaves
         * a relative path such as "Music/Rock".
         */
        private val rootDirPath by lazy {
            val rootDir = Environment.getExternalStorageDirectory()
            "${rootDir.absolutePath}${File.separator}"
        }

        /**
         * Extensions, matched case-sensitively, that give a row an "audio/<ext>" type when its
         * stored type is missing or not audio.
         */
        private val audioExtensions: List<String> =
            listOf("aac", "m4a", "mp3", "flac", "ape", "wma", "mpeg", "mp4",
                    "ogg", "aiff", "wav", "monkeys")

        /**
         * Subtypes rejected even when the type is audio, e.g. "audio/mid"; "audio/x-mid" still
         * passes because only exact subtypes match.
         */
        private val excludedSubtypes: List<String> =
            listOf("mid", "basic", "real", "scpls", "musicnet", "liquid")
    }

    private val rootNode: MediaServerNode by lazy {
        val node = MediaServerRegistry.create()
        val container = Container(
            "2",
            "0",
            "Audios",
            "GNaP MediaServer",
            DIDLObject.Class("object.container"),
            0
        ).apply {
            w(true)
            y(WriteStatus.NOT_WRITABLE)
        }
        node
    }

    /**
     * Queried on first access, inside build's runCatching: every audio row with these columns,
     * highest _ID first, with no filter. The query may give null, and build then returns null.
     */
    private val cursor by lazy {
        val project = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.ARTIST_ID
        )
        WAApplication.me.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            project,
            null,
            null,
            MediaStore.Audio.Media._ID + " desc"
        )
    }

    private val albumInfos = ArrayList<LocalMusicAlbumInfo>()

    @SuppressLint("Range")
    fun build(): List<LocalMusicAlbumInfo>? {
        // Both the lazy query and the row walk run here, so a failure in either yields null
        // instead of throwing.
        val result = kotlin.runCatching {
            cursor?.let {
                buildFromCursor(it)
            }
        }
        // Closed whether or not the walk succeeded; because the cursor is lazy and kept, one
        // builder instance serves a single build.
        cursor?.close()
        return result.getOrNull()
    }

    private fun buildFromCursor(cursor: Cursor): List<LocalMusicAlbumInfo> {
        CommonUtils.logMessage("LocalMusicBuilder.internalBuild.start")

        // Each accepted row becomes its own info with songCount 1, so the list holds one entry per
        // track, not per album, in descending _ID order.
        while (cursor.moveToNext()) {

            val mimeType = getMimeType(cursor)
            if (mimeType == null || !isAudioMime(mimeType)) continue

            val albumInfo = createAlbumInfo(cursor)
            albumInfos.add(albumInfo)
            addTrack(cursor, albumInfo, mimeType)
        }

        return albumInfos
    }

    /**
     * Null types and types without "audio" are rejected. The exclusion list is compared with the
     * subtype.
     */
    private fun isAudioMime(mimeType: String?): Boolean =
        mimeType != null && mimeType.contains("audio") && !excludedSubtypes.contains(splitMimeType(mimeType).second)

    private fun addTrack(cursor: Cursor, albumInfo: LocalMusicAlbumInfo, mimeType: String) {
        val mimes = splitMimeType(mimeType)
        val res = Res(
            MimeType(mimes.first, mimes.second),
            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)),
            "http://#IP_Param#" + albumInfo.local_id
        ).apply {
            f(formatDuration(cursor))
        }
        // 歌曲
        val music = MusicTrack(
            albumInfo.local_id,           //id
            "2",                        //parentID
            albumInfo.title,             //title
            albumInfo.creator,
            albumInfo.album,
            PersonWithRole(albumInfo.artist, "Performer"),
            res)
        rootNode.container.addItem(music)

        rootNode.container.apply {
            G(A() + 1)
        }
        // The node is keyed by local_id, the same id used for the track and in the resource URL,
        // and keeps the file path and the media-store id.
        MediaServerRegistry.register(
            albumInfo.local_id,
            MediaServerNode(
                albumInfo.local_id,
                music,
                albumInfo.filePath,
                albumInfo.fileId
            )
        )
    }

    @SuppressLint("Range")
    fun createAlbumInfo(cursor: Cursor): LocalMusicAlbumInfo {
        val albumInfo = LocalMusicAlbumInfo()
        val song_id = cursor.getInt(cursor.getColumnIndex(media._ID))
        val album_id = cursor.getLong(cursor.getColumnIndex(media.ALBUM_ID))
        albumInfo.sourceType = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b
        albumInfo.album = cursor.getString(cursor.getColumnIndexOrThrow(media.ALBUM)) ?: ""
        albumInfo.artist = cursor.getString(cursor.getColumnIndexOrThrow(media.ARTIST)) ?: ""
        albumInfo.creator = albumInfo.artist
        // local_id "audio-item-<_ID>", e.g. "audio-item-42", is the key shared by the track, the
        // server registry and playUri; fileId repeats the same _ID.
        albumInfo.local_id = "audio-item-$song_id"
        albumInfo.song_id = song_id
        albumInfo.album_id = album_id
        albumInfo.title = cursor.getString(cursor.getColumnIndexOrThrow(media.TITLE)) ?: ""
        albumInfo.duration = cursor.getLong(cursor.getColumnIndexOrThrow(media.DURATION))
        albumInfo.Singer_ID = cursor.getInt(cursor.getColumnIndex(media.ARTIST_ID))
        albumInfo.songCount = 1
        albumInfo.track = parseTrackNumber(cursor)
        albumInfo.fileId = song_id
        albumInfo.filePath = cursor.getString(cursor.getColumnIndexOrThrow(media.DATA))
        albumInfo.firDir = getParentDirectory(albumInfo.filePath)
        albumInfo.folderName = getFolderName(albumInfo.filePath)
        // Directory parts relative to the storage root, taken from firDir, so firDir must be set
        // before this line.
        albumInfo.currDirArr = splitDirectories(albumInfo.firDir)
        albumInfo.albumArtURI = buildAlbumArtUri(album_id, albumInfo.song_id.toLong())
        albumInfo.playUri = "http://##:" + MediaServerConfig.port + "/" + albumInfo.local_id
        return albumInfo
    }

    // 空白或为 "0" 的曲目号排到最后
    private fun parseTrackNumber(cursor: Cursor): String {
        val track = cursor.getString(cursor.getColumnIndexOrThrow(media.TRACK)) ?: ""
        // Trimming drops every character up to space, so " 0 " and a tab-only value both map to
        // "2147483647"; other values are returned untrimmed.
        return if (track.trim { it <= ' ' }.isEmpty() || track.trim { it <= ' ' } == "0") {
            Integer.MAX_VALUE.toString()
        } else {
            track
        }
    }

    private fun formatDuration(cursor: Cursor): String {
        val duration: Long = cursor.getLong(cursor.getColumnIndexOrThrow(media.DURATION))
        // Hours, minutes (held in milli) and seconds, without zero padding: 3725000 ms gives 1
        // hour, 125000 / 60000 = 2 minutes and 5 seconds, so "1:2:5".
        val milli = duration % 3600000 / 60000
        val second = duration % 60000 / 1000
        return (duration / 3600000).toString() + ":" + milli + ":" + second
    }

    /**
     * If the root were "/sdcard/", "/sdcard/Music/Rock" would give ["Music", "Rock"]; an empty
     * remainder gives an empty array.
     */
    private fun splitDirectories(dir: String) = stripRootDir(dir).let {
        when(CommonUtils.isEmptyObject(it)) {
            true -> arrayOf<String>()
            else -> it.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
        }
    }

    private fun stripRootDir(dir: String) =
        if (dir.contains(rootDirPath)) {
            dir.replace(rootDirPath, "")
        } else dir

    private fun getFolderName(filePath: String) = StringUtils
        .subStringEndLastIndex(filePath, "/")
        .let {
            StringUtils.substringAfterLast(it, "/")
        }

    private fun getParentDirectory(filePath: String) = StringUtils.subStringEndLastIndex(filePath, "/")

    private fun buildAlbumArtUri(albumId: Long, songId: Long): String {
        return when {
            songId > 0 ->
                Uri.parse("content://media/external/audio/media")
                    .buildUpon()
                    .appendPath(songId.toString())
                    .appendPath("albumart")
                    .build()
                    .toString()
            albumId > 0 ->
                ContentUris.withAppendedId(albumArtUri, albumId).toString()
            else -> ""
        }
    }

    /**
     * 解析媒体类型
     *
     * @return Pair（类型，次类型）
     */
    fun splitMimeType(mimeType: String): Pair<String, String> {
        var type = mimeType
        var subType = ""

        // Splits at the first slash: "audio/mpeg" gives ("audio", "mpeg"), "audio/" gives
        // ("audio", ""), and a value without a slash is the whole type with an empty subtype.
        if (mimeType.contains("/")) {
            val slashIdx = mimeType.indexOf("/")
            type = mimeType.substring(0, slashIdx)

            if (mimeType.length > slashIdx + 1) {
                subType = mimeType.substring(slashIdx + 1)
            }
        }

        return type to subType
    }

    /**
     * When the stored type is null or not audio, the file extension is tried instead, e.g.
     * "song.flac" gives "audio/flac". The extension match is case-sensitive. A null type with an
     * unlisted extension gives null, and that row is skipped.
     */
    fun getMimeType(cursor: Cursor): String? {
        val path = cursor.getString(cursor.getColumnIndexOrThrow(media.DATA))
        var mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE))

        // A stored audio type is never replaced; a non-null non-audio type with an unlisted
        // extension is returned unchanged, and isAudioMime then rejects the row.
        if (mimeType == null || !mimeType.contains("audio")) {
            val files = StringUtils.substringAfterLast(path, ".")
            if (audioExtensions.contains(files)) {
                mimeType = "audio/$files"
            }
        }
        return mimeType
    }

}
