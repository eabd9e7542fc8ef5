/*
 * Turns the text of an .m3u playlist into PlaylistEntry objects: each #EXTINF line supplies the
 * title and duration for the next line that does not start with "#", and that line becomes the
 * entry's path. The text is parsed on the first getEntries call and the result is cached.
 */
package com.galsaza.view.pagesmsccontent.mymusic.samba.data.internal

import com.zentalia.wiimu.common.utils.StringUtils2
import java.util.Scanner

//read *.m3u playlist file
class M3uParser(private val rawString: String) {
    
    private var entries: List<PlaylistEntry>? = null

    private fun parseExtInf(extInf: String): PlaylistEntry {
        val parts = extInf.split(",")
        // For "#EXTINF:180,Artist - Song" this yields 180; a line with no colon or a non-integer
        // duration throws. The title is only the text after the last comma.
        val duration = parts[0].split(":")[1].toInt()
        val title = if (parts.size > 1) parts[parts.size - 1] else ""
        return PlaylistEntry(title, duration)
    }

    private fun parseBareEntry(line: String): PlaylistEntry {
        val title = StringUtils2.substringAfterLast(line, "/")
        return PlaylistEntry(title, 0)
    }

    private fun parseEntries(): ArrayList<PlaylistEntry> {
        val entries: ArrayList<PlaylistEntry> = ArrayList()
        var scanner = Scanner(rawString)
        var entry: PlaylistEntry? = null
        while (scanner.hasNextLine()) {
            val line = scanner.nextLine()
            if (line.startsWith("#EXTINF")) {
                entry = parseExtInf(line)
            } else if (!line.startsWith("#")) {
                if (entry == null){
                    entry = parseBareEntry(line)
                }
                entry.path = line
                entries.add(entry)
                // Reset so the next path line does not reuse this entry.
                entry = null
            }
        }
        return entries
    }

    fun getEntries(): List<PlaylistEntry> {
        if (entries != null) {
            return entries!!
        }
        // For duplicate paths only the first entry is kept, and that filtered list is the one
        // cached.
        return parseEntries()
            .distinctBy { it.path }
            .also { entries = it }
    }
    
}
