package me.talvevia.native_.update

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import me.talvevia.native_.BuildConfig

/**
 * For a build that cannot update itself: once version.json names a newer build, offers to
 * switch to the directly-updatable one by opening its APK.
 */
object MigrateGate {
    @Composable
    fun Host(modifier: Modifier = Modifier) {
        val info = AppUpdater.pendingInfo
        if (BuildConfig.SELF_UPDATE || info == null) return
        val context = LocalContext.current
        Box(modifier.fillMaxSize().navigationBarsPadding().padding(16.dp), contentAlignment = Alignment.BottomCenter) {
            @Suppress("UNCHECKED_CAST")
            Surface(
                onClick = {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                },
                content = MigrateGateComposables.INSTANCE.buttonLabel as @Composable () -> Unit,
            )
        }
    }
}

/** The label of [MigrateGate]'s button, in a form MigrateGateButtonLabel.java can call. */
@Composable
internal fun migrateGateLabel(text: String) {
    Text(text, Modifier.padding(horizontal = 16.dp, vertical = 10.dp))
}
