/*
 * Tests member sign-in, sign-out, account deletion, reading sync and the one-time legacy import
 * against a replacement server rooted in an empty temporary directory. Sign-in runs the OTP flow
 * and reads the issued code back from the server with lastCode. The sync test pushes from one
 * Device bundle of stores and engine. It then clears the app's preference files so the next bundle
 * starts like a new install, and checks that this bundle pulls the data down and uploads its own.
 * Suspend calls run inside runBlocking.
 */
package me.talvevia.native_.data

import android.content.Context
import kotlinx.coroutines.runBlocking
import me.talvevia.native_.home.ReadingPlanStore
import me.talvevia.native_.startReplacementServer
import me.talvevia.stubserver.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private val email = "reader@example.com"
    private lateinit var server: ReplacementServer

    @Before
    fun startServer() {
        // Each test gets its own empty temporary directory as the server root, instead of the
        // default stubs/server/files.
        server = startReplacementServer(app, Files.createTempDirectory("files").toFile())
    }

    @After
    fun stopServer() = server.stop()

    private fun signIn(auth: MemberAuthStore) = runBlocking {
        // The address goes out with a leading space and mixed case, while verifyOtp and lastCode
        // use the lowercase form. A null result means success.
        assertNull(auth.sendOtp(" Reader@Example.com", "en"))
        assertNull(auth.verifyOtp(email, server.lastCode(email), null, "en"))
    }

    @Test
    fun signInWithTheServerCodePersistsTheSession() {
        val auth = MemberAuthStore(app)
        signIn(auth)
        assertEquals(email, auth.user!!.email)
        // A second store on the same app reads the persisted session. It must have the same user
        // id and token, and ensureFreshToken must return that token unchanged.
        val again = MemberAuthStore(app)
        assertEquals(auth.user!!.id, again.user!!.id)
        assertEquals(auth.sessionToken, again.sessionToken)
        assertEquals(auth.sessionToken, runBlocking { again.ensureFreshToken() })
    }

    @Test
    fun wrongCodesAreRefusedWithTheirOwnMessage() = runBlocking {
        val auth = MemberAuthStore(app)
        assertNull(auth.sendOtp(email, "en"))
        // Chooses a six-digit code that differs from the one issued.
        val wrong = if (server.lastCode(email) == "000000") "111111" else "000000"
        assertEquals("Invalid or expired code.", auth.verifyOtp(email, wrong, null, "en"))
        // A code that is not six digits gets its own message, in Chinese even though the locale
        // passed is en.
        assertEquals("请输入 6 位数字验证码。", auth.verifyOtp(email, "123", null, "en"))
        assertNull(auth.user)
        assertNull(MemberAuthStore(app).user)
    }

    @Test
    fun theEmailLinkOpenedWithTheShownPickSignsIn() = runBlocking {
        val auth = MemberAuthStore(app)
        assertNull(auth.sendOtp(email, "en"))
        val pick = auth.emailLinkPick!!
        // Appends a pick number to the emailed link. A pick other than the one shown gets 404 and
        // leaves polling at WAITING; the shown pick gets 200 and completes sign-in.
        fun open(pick: Int) = (URL(server.lastLink(email) + "&pick=$pick").openConnection() as HttpURLConnection).responseCode
        assertEquals(404, open(pick + 1))
        assertEquals(MemberAuthStore.EmailLinkOutcome.WAITING, auth.pollEmailLink("en"))
        assertEquals(200, open(pick))
        assertEquals(MemberAuthStore.EmailLinkOutcome.DONE, auth.pollEmailLink("en"))
        assertEquals(email, auth.user!!.email)
    }

    @Test
    fun signOutClearsTheSessionHereAndOnTheServer() = runBlocking {
        val auth = MemberAuthStore(app)
        signIn(auth)
        val token = auth.sessionToken!!
        auth.signOut()
        assertNull(auth.user)
        assertNull(MemberAuthStore(app).user)
        // The server refuses the old token after sign-out.
        assertEquals(TalveViaSyncClient.VerifyOutcome.Unauthorized, TalveViaSyncClient.verify(token))
    }

    @Test
    fun deleteAccountDropsTheAccount() = runBlocking {
        val auth = MemberAuthStore(app)
        // Without a session, deleteAccount returns "unauthorized". After sign-in it returns null
        // and clears the user.
        assertEquals("unauthorized", auth.deleteAccount())
        signIn(auth)
        val id = auth.user!!.id
        assertNull(auth.deleteAccount())
        assertNull(auth.user)
        signIn(auth)
        assertNotNull(auth.user)
        // Signing in again with the same email yields a new account id.
        assertTrue(auth.user!!.id != id)
    }

    private class Device(app: Context) {
        val auth = MemberAuthStore(app)
        val plans = ReadingPlanStore(app)
        val bookmarks = VerseBookmarkStore(app)
        val highlights = VerseHighlightStore(app)
        val engine = MemberReadingSyncEngine(app).also {
            it.attach(auth, plans, bookmarks, ReadingActivityStore(app), SearchPrefs(app), highlights, AchievementStore(app))
        }
    }

    private fun wipeDevice() {
        // Clears the store preference files on this app but leaves the server account as it is.
        for (name in listOf("member-auth", "member-sync", "scripture", "reading-plan", "reading-activity", "achievements")) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
        }
    }

    @Test
    fun aChangePushedFromOneDeviceIsFetchedIntoAFreshOne() = runBlocking {
        val first = Device(app)
        signIn(first.auth)
        first.bookmarks.toggle("sample-zh", "JHN", 3, 16)
        first.highlights.setColor("sample-zh", "PSA", 23, 1, "#F2D16B")
        first.plans.markListened("2026-04-05")
        first.engine.syncNow(first.auth)
        assertNull(first.engine.lastError)

        wipeDevice()
        val fresh = Device(app)
        // This highlight is set before sign-in and must survive the merge and be uploaded.
        fresh.highlights.setColor("sample-zh", "GEN", 1, 1, "#9CC7A4")
        signIn(fresh.auth)
        assertFalse(fresh.bookmarks.isBookmarked("sample-zh", "JHN", 3, 16))
        // The assert above shows that sign-in alone pulls nothing. flushNow with reason login
        // brings the account's data in.
        fresh.engine.flushNow("login")
        assertTrue(fresh.bookmarks.isBookmarked("sample-zh", "JHN", 3, 16))
        // Highlight keys join translation, book, chapter and verse with colons.
        assertEquals(mapOf("sample-zh:PSA:23:1" to "#F2D16B"), fresh.highlights.colors("sample-zh", "PSA", 23, 1))
        assertEquals(setOf("2026-04-05"), fresh.plans.listenedDates)
        // What only the fresh device held goes up to the account.
        val doc = (TalveViaSyncClient.fetchSyncDocument(fresh.auth.sessionToken!!) as TalveViaSyncClient.SyncFetch.Ok).doc!!
        assertTrue(doc.blobs.getJSONObject("talvevia-scripture-verse-highlights-v1").has("sample-zh:GEN:1:1"))
        assertNotNull(fresh.engine.lastSyncedAt)

        fresh.auth.signOut()
        // reset clears lastSyncedAt, which the sync had set.
        fresh.engine.reset()
        assertNull(fresh.engine.lastSyncedAt)
    }

    @Test
    fun legacyDataMovesInOnce() {
        // Creates a legacy SQLite database named RKStorage with a catalystLocalStorage table
        // holding one highlights blob.
        val file = app.getDatabasePath("RKStorage").also { it.parentFile!!.mkdirs() }
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)")
            db.execSQL(
                "INSERT INTO catalystLocalStorage VALUES (?, ?)",
                arrayOf("talvevia-scripture-verse-highlights-v1", "{\"sample-zh:JHN:1:1\":\"#F2D16B\"}"),
            )
        }
        val device = Device(app)
        // The first run imports the blob. After the highlight is cleared, a second run must not
        // import it again, so colors stays empty.
        RnLegacyMigration.runOnce(app, device.engine)
        assertEquals(mapOf("sample-zh:JHN:1:1" to "#F2D16B"), device.highlights.colors("sample-zh", "JHN", 1, 1))
        device.highlights.setColor("sample-zh", "JHN", 1, 1, null)
        RnLegacyMigration.runOnce(app, device.engine)
        assertEquals(emptyMap<String, String>(), device.highlights.colors("sample-zh", "JHN", 1, 1))
    }
}
