/*
 * Builds ExoPlayer instances tuned to start audio quickly and warms a shared on-disk cache by
 * downloading the start of a URL in the background. Every data source comes from
 * cacheDataSourceFactory, which lazily opens the single SimpleCache and maps media-host URLs to
 * one key, so bytes stored by prefetchHead are read from disk when a player later asks for the
 * same file. Prefetches are deduplicated per URL and run on a supervised IO scope.
 */
package me.talvevia.native_.audio

import android.content.Context
import android.net.Uri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.io.File
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import me.talvevia.native_.data.Endpoints

object AudioFastStart {

    /**
     * 256 MiB (268,435,456 bytes); above this the evictor drops the least recently used cached
     * spans.
     */
    private const val MAX_CACHE_BYTES = 256L * 1024 * 1024
    /**
     * 128 KiB (131,072 bytes), the default head length a prefetch writes to the cache.
     */
    private const val DEFAULT_PREFETCH_BYTES: Long = 128 * 1024
    private const val CONNECT_TIMEOUT_MS = 8_000
    private const val READ_TIMEOUT_MS = 12_000

    /**
     * Volatile so the unlocked first read in cache sees an instance fully built by another thread.
     */
    @Volatile private var simpleCache: SimpleCache? = null

    /**
     * With SupervisorJob, a failing prefetch does not cancel the scope or sibling prefetches.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // URLs with a prefetch currently running; a second request for the same URL is skipped.
    private val inFlightPrefetch: MutableSet<String> = Collections.synchronizedSet(HashSet())

    // Strips any media host prefix so the same file from different media hosts shares one cache key.
    private val cacheKeyFactory = CacheKeyFactory { dataSpec ->
        val raw = dataSpec.key ?: dataSpec.uri.toString()
        // The first matching host wins, so the order of allHosts matters; the key becomes the
        // fixed scheme plus whatever follows the host, and non-media URLs keep their raw key.
        for (host in Endpoints.allHosts(Endpoints.Role.MEDIA)) {
            if (raw.startsWith(host)) {
                return@CacheKeyFactory "r2-media://" + raw.substring(host.length)
            }
        }
        raw
    }

    /**
     * Double-checked locking keeps one SimpleCache per process, since SimpleCache refuses a second
     * instance on the same folder.
     */
    private fun cache(context: Context): SimpleCache =
        simpleCache ?: synchronized(this) {
            simpleCache ?: run {
                // The application context is kept so no Activity is held by the long-lived cache.
                val app = context.applicationContext
                val cacheDir = File(app.cacheDir, "talvevia-audio-cache")
                val databaseProvider = StandaloneDatabaseProvider(app)
                SimpleCache(
                    cacheDir,
                    LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
                    databaseProvider,
                ).also { simpleCache = it }
            }
        }

    /**
     * Each call builds a new factory, but all of them share the one cache and key mapping.
     */
    private fun cacheDataSourceFactory(context: Context, userAgent: String): CacheDataSource.Factory {
        val app = context.applicationContext
        val upstream = DefaultDataSource.Factory(
            app,
            DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent(userAgent)
                .setConnectTimeoutMs(CONNECT_TIMEOUT_MS)
                .setReadTimeoutMs(READ_TIMEOUT_MS),
        )
        // On a cache read error the request falls back to the network and bypasses the cache;
        // cached spans are read straight from files.
        return CacheDataSource.Factory()
            .setCache(cache(app))
            .setCacheKeyFactory(cacheKeyFactory)
            .setUpstreamDataSourceFactory(upstream)
            .setCacheReadDataSourceFactory(FileDataSource.Factory())
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    /**
     * Playback starts after only 450 ms of buffered audio (1.5 s after a stall); loading pauses at
     * 45 s buffered and resumes below 15 s.
     */
    fun loadControl(): LoadControl =
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                /* minBufferMs = */ 15_000,
                /* maxBufferMs = */ 45_000,
                /* bufferForPlaybackMs = */ 450,
                /* bufferForPlaybackAfterRebufferMs = */ 1_500,
            )
            .build()

    fun mediaSourceFactory(context: Context, userAgent: String): DefaultMediaSourceFactory =
        DefaultMediaSourceFactory(cacheDataSourceFactory(context, userAgent))

    /** A player with the fast-start buffering and the cached sources; [handleFocus] lets it take audio focus. */
    fun newPlayer(context: Context, contentType: Int, handleFocus: Boolean = true): ExoPlayer =
        ExoPlayer.Builder(context).apply {
            setLoadControl(loadControl())
            setMediaSourceFactory(mediaSourceFactory(context, "TalveVia.me/1.0 (Android ExoPlayer)"))
        }.build().also { exo ->
            exo.setWakeMode(C.WAKE_MODE_NETWORK)
            exo.setAudioAttributes(
                AudioAttributes.Builder().setContentType(contentType).setUsage(C.USAGE_MEDIA).build(),
                handleFocus,
            )
        }

    fun prefetchHead(
        context: Context,
        url: String?,
        userAgent: String = "TalveVia.me/1.0 (Android ExoPlayer)",
        maxBytes: Long = DEFAULT_PREFETCH_BYTES,
    ) {
        // Null or blank input becomes empty and fails the scheme check below.
        val target = url?.trim().orEmpty()
        if (!target.startsWith("https://") && !target.startsWith("http://")) return

        // add returns false when the URL is already in flight, so a duplicate call returns at
        // once.
        if (!inFlightPrefetch.add(target)) return

        val appContext = context.applicationContext
        ioScope.launch {
            try {
                val factory = cacheDataSourceFactory(appContext, userAgent)
                // The DataSpec caps the download at maxBytes from offset 0; a null buffer lets
                // CacheWriter allocate its own.
                val writer = CacheWriter(
                    factory.createDataSource(),
                    DataSpec(Uri.parse(target), /* position */ 0, /* length */ maxBytes),
                    /* temporaryBuffer */ null,
                    /* progressListener */ null,
                )
                writer.cache()
            } catch (_: Throwable) {
                // swallow — prefetch is best-effort.
            } finally {
                // Runs on success, failure or cancellation, so the same URL can be prefetched
                // again later.
                inFlightPrefetch.remove(target)
            }
        }
    }
}
