/*
 * Orders log files oldest first by the yyyyMMddHHmmss timestamp in their names, the same pattern
 * LogFileWriter uses to name them.
 */
package com.syvetix.log

import com.zentalia.wiimu.common.utils.DateUtils
import com.zentalia.wiimu.common.utils.StringUtils2
import java.io.File
import java.util.Comparator
import java.util.Date

internal class FileNameDateComparator : Comparator<File> {
    override fun compare(right: File, left: File): Int {
        val rightDate = parseFileDate(right)
        val leftDate = parseFileDate(left)
        if (rightDate == null || leftDate == null) {
            return 0
        }
        // Returns -1 when the first file is earlier and 1 otherwise, so equal dates give 1. If
        // either name fails to parse, the pair counts as equal.
        return if (rightDate.before(leftDate)) -1 else 1
    }

    private fun parseFileDate(file: File?): Date? {
        val fileName = file?.name ?: return null
        val dateString = StringUtils2.cutBeforeLast(fileName, ".") ?: return null
        return DateUtils.parseDate(dateString, "yyyyMMddHHmmss")
    }
}
