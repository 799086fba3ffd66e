/*
 * Downloads a SQLite database over HTTP into a temporary file next to the destination, checks it,
 * and then moves it into place in one atomic step. install streams the response and reports
 * progress as fractions. It then rejects truncated bodies, size mismatches, files that fail
 * isComplete, and hashes that differ from sha256Hex, all before the move. isComplete and sha256Hex
 * turn errors into false and null, and install turns those into IOExceptions. The temporary file
 * is deleted on every exit after it is created.
 */
package me.talvevia.native_.data

import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest

object SQLiteDownload {
    /**
     * These are the 16 header bytes, including the trailing NUL, that are compared with bytes 0 to
     * 15 of the file.
     */
    private val signature = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)

    /**
     * Builds an unsigned big-endian value from four bytes, masking each byte to stop sign
     * extension. For example, 00 00 01 00 gives 256, and even FF FF FF FF fits in a Long.
     */
    private fun readBigEndianUInt(bytes: ByteArray, offset: Int): Long {
        var value = 0L
        for (i in offset until offset + 4) {
            value = (value shl 8) or (bytes[i].toLong() and 0xFFL)
        }
        return value
    }

    /** Read-only validation of a downloaded SQLite file.
     *  Header signature, page size, and file-length/page-count consistency
     *  are validated; the page count is only trusted when the change counter
     *  matches the version-valid-for number. */
    fun isComplete(file: File): Boolean = runCatching {
        val length = file.length()
        // A SQLite header is 100 bytes long, so a shorter file cannot hold one.
        if (length < 100) return false
        val header = DataInputStream(file.inputStream()).use { input ->
            ByteArray(100).also { input.readFully(it) }
        }
        if (!header.copyOfRange(0, 16).contentEquals(signature)) return false
        val pageSize = (((header[16].toInt() and 0xFF) shl 8) or
            (header[17].toInt() and 0xFF)).let { if (it == 1) 65536 else it }
        // A power of two clears to zero when ANDed with itself minus one: 4096 and 4095 give 0,
        // while 3000 fails.
        if (pageSize !in 512..65536 || (pageSize and (pageSize - 1)) != 0) return false
        if (length % pageSize != 0L) return false
        val pageCount = readBigEndianUInt(header, 28)
        // Bytes 24 and 92 hold the change counter and the version-valid-for number. If they
        // differ, the page count may be stale and only the length check above applies. When they
        // match, 10 pages of 4096 need a length of exactly 40960.
        pageCount == 0L || readBigEndianUInt(header, 24) != readBigEndianUInt(header, 92) ||
            length == pageCount * pageSize
    }.getOrDefault(false)

    /**
     * Returns lowercase hex, which is the form install lowercases the expected hash into, or null
     * if reading fails.
     */
    fun sha256Hex(file: File): String? = runCatching {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(65536)
            while (true) {
                val n = input.read(buf)
                if (n <= 0) break
                digest.update(buf, 0, n)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    }.getOrNull()

    @Throws(IOException::class)
    fun install(
        url: String,
        destination: File,
        sha256: String? = null,
        expectedSize: Long? = null,
        onProgress: (Double) -> Unit = {}
    ) {
        val destinationDir = destination.absoluteFile.parentFile
            ?: throw IOException("Missing download directory")
        if (!destinationDir.isDirectory && !destinationDir.mkdirs()) {
            throw IOException("Cannot create download directory")
        }
        // The file is created in the destination directory so that ATOMIC_MOVE stays on one
        // filesystem. The random name part keeps concurrent installs apart.
        val temporary = File.createTempFile(
            "${destination.name}.",
            ".part",
            destinationDir
        )
        try {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 20_000
                readTimeout = 120_000
            }
            try {
                if (connection.responseCode != 200) {
                    throw IOException("HTTP ${connection.responseCode}")
                }
                // This is -1 when there is no Content-Length, which skips both the progress
                // reports and the truncation check.
                val total = connection.contentLengthLong
                var current = 0L
                connection.inputStream.use { input ->
                    temporary.outputStream().use { output ->
                        val buffer = ByteArray(65536)
                        var lastPercent = -1
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            current += read
                            if (total > 0) {
                                // For example, 3 MB of 12 MB gives 25 and onProgress(0.25).
                                // Repeated percents are skipped, so there are at most 101 calls.
                                val percent = (current * 100 / total)
                                    .toInt()
                                    .coerceIn(0, 100)
                                if (percent != lastPercent) {
                                    onProgress(percent / 100.0)
                                    lastPercent = percent
                                }
                            }
                        }
                    }
                }
                if (total > 0 && current != total) {
                    throw IOException("Truncated download: $current/$total")
                }
                // Check the expected size before the content-hash pass.
                if (expectedSize != null && expectedSize > 0 && current != expectedSize) {
                    throw IOException("Pack size mismatch: $current/$expectedSize")
                }
                if (!isComplete(temporary)) {
                    throw IOException("Invalid or incomplete SQLite download")
                }
                val expected = sha256?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
                // A failed hash read becomes an empty string, which never equals a non-empty
                // expected value.
                if (expected != null && (sha256Hex(temporary) ?: "") != expected) {
                    throw IOException("Pack SHA-256 mismatch")
                }
                // REPLACE_EXISTING overwrites an older file, and a filesystem without atomic moves
                // makes this throw an IOException.
                Files.move(
                    temporary.toPath(),
                    destination.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING
                )
            } finally {
                connection.disconnect()
            }
        } finally {
            // After a successful move the file is gone, so this just returns false.
            temporary.delete()
        }
    }
}
