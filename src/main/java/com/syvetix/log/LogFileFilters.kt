/*
 * Accepts only files whose lowercased names end in ".log".
 */
package com.syvetix.log

import java.io.File
import java.io.FileFilter
import java.util.Locale

object LogFileFilters {
    val LOG_FILTER: FileFilter = FileFilter { file ->
        file.name.lowercase(Locale.getDefault()).endsWith(".log")
    }
}
