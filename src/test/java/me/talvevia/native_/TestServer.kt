package me.talvevia.native_

import android.content.Context
import java.io.File
import me.talvevia.native_.data.EndpointsStore
import me.talvevia.stubserver.ReplacementServer

/** Starts the replacement server on this machine and points the app's endpoints setting at it. */
fun startReplacementServer(context: Context, root: File = File("stubs/server/files"), port: Int = 0): ReplacementServer =
    ReplacementServer.start(port, root).also { server ->
        context.getSharedPreferences("endpoints", Context.MODE_PRIVATE).edit()
            .putString("apiBase", server.baseUrl()).putString("siteBase", server.baseUrl())
            .putString("mediaBase", server.baseUrl()).commit()
        EndpointsStore.attach(context)
    }
