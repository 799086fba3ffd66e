/*
 * Unit tests for the pure pack rules. They cover manifest parsing, which normalises paths and
 * requires an entry file, and catalog parsing, which drops incomplete packs and maps pack ids to
 * local keys. They also cover the order of download URLs and a check that an SQLite file is as
 * long as its header says.
 */
package me.talvevia.native_.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class PackRulesTest {
    private val sha = "ab".repeat(32)

    @Test
    fun manifestNeedsItsEntryAmongSafeFiles() {
        // The leading backslash is stripped to give index.html, and the uppercase hash is
        // lowercased.
        val ok = AppPackManifestRules.parseManifestJson(
            """{"bundleId":"b1","files":{"\\index.html":{"size":3,"sha256":"${sha.uppercase()}"}}}""",
        )!!
        assertEquals("index.html", ok.entry)
        assertEquals(sha, ok.files.getValue("index.html").sha256)
        // Without index.html, or with a "../" path, the manifest parses to null.
        assertNull(AppPackManifestRules.parseManifestJson("""{"bundleId":"b1","files":{"a.js":{"size":3,"sha256":"$sha"}}}"""))
        assertNull(AppPackManifestRules.parseManifestJson("""{"bundleId":"b1","files":{"../index.html":{"size":3,"sha256":"$sha"}}}"""))
    }

    @Test
    fun catalogSkipsIncompleteEntriesAndKeysPacks() {
        val packs = PackCatalogRules.parseCatalogJson(
            """{"packs":[{"id":"bible.web","path":"p/web.sqlite","sha256":"$sha"},{"id":"x","path":""},
               {"id":"companion.xrefs","path":"p/x.sqlite","sha256":"$sha"},{"id":"other","path":"p/notes.sqlite","sha256":"$sha"}]}""",
        )!!
        // The entry with an empty path is skipped. "bible.web" keys as "web", "companion.xrefs" as
        // "scripture-xrefs", and "other" takes "notes" from its file name.
        assertEquals(listOf("web", "scripture-xrefs", "notes"), packs.map(PackCatalogRules::localPackKey))
        // The media base is tried before the site base.
        assertEquals(listOf("http://m/p/a", "http://s/p/a"), PackCatalogRules.candidateDownloadUrls("p/a", "http://m", "http://s"))
        // A catalog whose only entry is incomplete yields null, not an empty list.
        assertNull(PackCatalogRules.parseCatalogJson("""{"packs":[{"id":"x"}]}"""))
    }

    @Test
    fun truncatedSqliteIsIncomplete() {
        val f = File.createTempFile("pack", ".sqlite")
        val header = ByteArray(100)
        "SQLite format 3\u0000".toByteArray().copyInto(header)
        header[16] = 2; header[17] = 0 // page size 512
        header[31] = 2 // two pages
        header[27] = 1; header[95] = 1 // change counter equals version-valid-for
        // A page size of 512 times two pages needs 1024 bytes. This file has exactly that, while
        // the rewrite below has only 512 bytes, one page short.
        f.writeBytes(header + ByteArray(1024 - 100))
        assertTrue(SQLiteDownload.isComplete(f))
        f.writeBytes(header + ByteArray(512 - 100))
        assertFalse(SQLiteDownload.isComplete(f))
    }
}
