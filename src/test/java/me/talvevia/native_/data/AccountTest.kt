package me.talvevia.native_.data

import android.content.Context
import kotlinx.coroutines.runBlocking
import me.talvevia.stubserver.ReplacementServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private val email = "reader@example.com"
    private lateinit var server: ReplacementServer

    @Before
    fun startServer() {
        server = ReplacementServer.start(0, Files.createTempDirectory("files").toFile())
        app.getSharedPreferences("endpoints", Context.MODE_PRIVATE).edit()
            .putString("apiBase", server.baseUrl()).commit()
        EndpointsStore.attach(app)
    }

    @After
    fun stopServer() = server.stop()

    private fun signIn(auth: MemberAuthStore) = runBlocking {
        assertNull(auth.sendOtp(" Reader@Example.com", "en"))
        assertNull(auth.verifyOtp(email, server.lastCode(email), null, "en"))
    }

    @Test
    fun signInWithTheServerCodePersistsTheSession() {
        val auth = MemberAuthStore(app)
        signIn(auth)
        assertEquals(email, auth.user!!.email)
        val again = MemberAuthStore(app)
        assertEquals(auth.user!!.id, again.user!!.id)
        assertEquals(auth.sessionToken, again.sessionToken)
        assertEquals(auth.sessionToken, runBlocking { again.ensureFreshToken() })
    }

    @Test
    fun wrongCodesAreRefusedWithTheirOwnMessage() = runBlocking {
        val auth = MemberAuthStore(app)
        assertNull(auth.sendOtp(email, "en"))
        val wrong = if (server.lastCode(email) == "000000") "111111" else "000000"
        assertEquals("Invalid or expired code.", auth.verifyOtp(email, wrong, null, "en"))
        assertEquals("请输入 6 位数字验证码。", auth.verifyOtp(email, "123", null, "en"))
        assertNull(auth.user)
        assertNull(MemberAuthStore(app).user)
    }

    @Test
    fun signOutClearsTheSessionHereAndOnTheServer() = runBlocking {
        val auth = MemberAuthStore(app)
        signIn(auth)
        val token = auth.sessionToken!!
        auth.signOut()
        assertNull(auth.user)
        assertNull(MemberAuthStore(app).user)
        assertEquals(TalveViaSyncClient.VerifyOutcome.Unauthorized, TalveViaSyncClient.verify(token))
    }

    @Test
    fun deleteAccountDropsTheAccount() = runBlocking {
        val auth = MemberAuthStore(app)
        assertEquals("unauthorized", auth.deleteAccount())
        signIn(auth)
        val id = auth.user!!.id
        assertNull(auth.deleteAccount())
        assertNull(auth.user)
        signIn(auth)
        assertNotNull(auth.user)
        assertTrue(auth.user!!.id != id)
    }
}
