package me.talvevia.native_.data

import me.talvevia.stubserver.ReplacementServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.net.URL
import java.nio.file.Files

class PackServerTest {
    @Test
    fun catalogPackInstallsFromTheReplacementServer() {
        val root = Files.createTempDirectory("files").toFile()
        val header = ByteArray(100)
        "SQLite format 3\u0000".toByteArray().copyInto(header)
        header[16] = 2; header[17] = 0 // page size 512
        header[31] = 2 // two pages
        header[27] = 1; header[95] = 1
        File(root, "packs").mkdirs()
        File(root, "packs/web.sqlite").writeBytes(header + ByteArray(1024 - 100) { 7 })
        File(root, "packs/scripture-xrefs.sqlite").writeBytes(header + ByteArray(1024 - 100))
        val server = ReplacementServer.start(0, root)
        try {
            val packs = PackCatalogRules.parseCatalogJson(URL("${server.baseUrl()}/v2/catalog.json").readText())!!
            assertEquals(listOf("scripture-xrefs", "web"), packs.map(PackCatalogRules::localPackKey))
            val web = packs.last()
            val url = PackCatalogRules.candidateDownloadUrls(web.path, server.baseUrl(), server.baseUrl()).single()
            val dest = File(root, "installed/web.sqlite")
            SQLiteDownload.install(url, dest, web.sha256, web.sizeBytes)
            assertArrayEquals(File(root, "packs/web.sqlite").readBytes(), dest.readBytes())
        } finally {
            server.stop()
            root.deleteRecursively()
        }
    }
}
