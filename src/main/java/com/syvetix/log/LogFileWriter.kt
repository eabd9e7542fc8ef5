/*
 * Appends text to timestamped .log files in one directory and keeps all of them together under 30
 * MiB. Before each write, the current file is replaced when none is open or when the cap is
 * reached. The replacement closes the old file, deletes the oldest logs until the total is below
 * the cap, and creates a file named by the current time.
 */
package com.syvetix.log

import com.zentalia.wiimu.common.utils.DateUtils
import com.zentalia.wiimu.common.utils.PairingTypes
import java.io.File
import java.io.FileWriter

class LogFileWriter(private val logDir: String) {
    private var currentSize: Long = 0
    private var writer: FileWriter? = null
    private var currentFile: File? = null

    fun write(content: String?) {
        if (isClosed() || needsRotation()) {
            openNewFile()
        }
        writer?.let { fileWriter ->
            if (content != null) {
                // A failed write or flush is reported to PairingTypes.onWriteError, and that
                // content is dropped.
                runCatching {
                    fileWriter.write(content)
                    fileWriter.flush()
                }.onFailure {
                    PairingTypes.onWriteError()
                }
            }
        }
    }

    private fun openNewFile() {
        runCatching { writer?.close() }
        writer = null
        currentFile = null
        deleteOldestFiles()
        // This total is taken before the new file exists, so needsRotation adds the live file's
        // length. For example, 28 MiB of older logs plus a current file of 2 MiB reaches the 30
        // MiB cap, and the next write rotates.
        currentSize = calculateTotalSize()
        val fileName =
            logDir + File.separator + DateUtils.formatNow("yyyyMMddHHmmss") + ".log"
        runCatching {
            currentFile = PairingTypes.createFile(fileName)
            writer = currentFile?.let { FileWriter(it, true) }
        }
    }

    private fun needsRotation(): Boolean {
        return currentSize + currentFileLength() >= MAX_TOTAL_LOG_SIZE
    }

    private fun currentFileLength(): Long = currentFile?.length() ?: 0

    private fun calculateTotalSize(): Long {
        val files = listLogFiles()
        return PairingTypes.totalLength(files)
    }

    private fun deleteOldestFiles() {
        val files = listLogFiles()
        var remaining = PairingTypes.totalLength(files)
        if (!PairingTypes.hasFiles(files) || remaining < MAX_TOTAL_LOG_SIZE) {
            return
        }
        // FileNameDateComparator sorts the files oldest first, so deletion starts with the oldest
        // and stops once the total drops below the cap.
        val sorted = PairingTypes.sortFiles(files, FileNameDateComparator())
        for (file in sorted) {
            remaining -= file.length()
            PairingTypes.deleteFile(file)
            if (remaining < MAX_TOTAL_LOG_SIZE) {
                return
            }
        }
    }

    private fun isClosed(): Boolean {
        return currentFile == null || writer == null
    }

    private fun listLogFiles(): Array<File?> {
        return PairingTypes.listFiles(logDir, LogFileFilters.LOG_FILTER)
    }

    companion object {
        private const val MAX_TOTAL_LOG_SIZE = (30 * 1024 * 1024).toLong()
    }
}
