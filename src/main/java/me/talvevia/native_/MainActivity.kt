package me.talvevia.native_

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.EdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import me.talvevia.native_.data.AppPackStore
import me.talvevia.native_.data.EndpointsStore
import me.talvevia.native_.data.PackStore
import me.talvevia.native_.data.RemoteTranslations
import me.talvevia.native_.update.AppUpdater
import me.talvevia.native_.update.PlayUpdateGate
import me.talvevia.native_.update.RatePrompt

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge: content draws behind the status and navigation bars. Called
        // before setContent.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                lightScrim = Color.TRANSPARENT,
                darkScrim = Color.TRANSPARENT,
            ),
            navigationBarStyle = SystemBarStyle.auto(
                lightScrim = EdgeToEdge.DefaultLightScrim,
                darkScrim = EdgeToEdge.DefaultDarkScrim,
            ),
        )
        // These run before setContent, so the stores are attached before TalveviaApp first
        // composes.
        EndpointsStore.attach(this)
        RemoteTranslations.attach(cacheDir)
        // Hand any verse deep-link from the launching intent to the bus.
        VerseDeepLinkBus.deliver(intent?.dataString)
        AppPackStore.startPeriodicPolling(this)
        RatePrompt.noteLaunch(this)
        setContent(content = TalveviaApp)
    }

    // A deep-link arriving while the activity is running goes to the same bus.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later intent reads see this deep-link rather than the
        // one that launched the activity.
        setIntent(intent)
        VerseDeepLinkBus.deliver(intent.dataString)
    }

    /**
     * Runs each time the activity becomes visible, so these background refreshes repeat on every
     * return from the background, unlike the setup in onCreate.
     */
    override fun onStart() {
        super.onStart()
        EndpointsStore.refreshInBackground()
        PackStore.refreshInstalledPacksInBackground(this)
        AppPackStore.refreshInBackground(this)
        AppUpdater.checkInBackground(this)
        // Play in-app update check; needs the Activity.
        PlayUpdateGate.start(this)
    }
}
