// Stand-in for androidx.activity.compose (AndroidX is not served here). setContent composes into a
// headless ImageComposeScene of the display's size and density, kept on the activity so a caller can
// send pointer events and render it; BackHandler and rememberLauncherForActivityResult register with
// the ComponentActivity stand-in.
@file:JvmName("ComponentActivityComposeStandIn")
package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.Dispatchers

/**
 * The parent composition context is ignored and no view is set on the activity, unlike the
 * AndroidX setContent, which builds a ComposeView under that parent and makes it the content view.
 */
@Suppress("UNUSED_PARAMETER")
fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    val metrics = resources.displayMetrics
    val activity = this
    composeScene?.close()
    composeScene = ImageComposeScene(
        width = metrics.widthPixels,
        height = metrics.heightPixels,
        density = Density(metrics.density, resources.configuration.fontScale),
        coroutineContext = Dispatchers.Main,
    ) {
        CompositionLocalProvider(
            LocalContext provides activity,
            LocalConfiguration provides activity.resources.configuration,
            LocalLifecycleOwner provides activity,
        ) { content() }
    }
}

internal fun Context.componentActivity(): ComponentActivity? {
    var c: Context? = this
    while (c != null) {
        if (c is ComponentActivity) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val activity = LocalContext.current.componentActivity()
    val currentEnabled = rememberUpdatedState(enabled)
    val currentOnBack = rememberUpdatedState(onBack)
    DisposableEffect(activity) {
        val handler = { currentEnabled.value.also { if (it) currentOnBack.value() } }
        activity?.backHandlers?.add(handler)
        onDispose { activity?.backHandlers?.remove(handler) }
    }
}

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val context: Context,
    private val contract: ActivityResultContract<I, O>,
    private val onResult: () -> (O) -> Unit,
    private val requestCode: Int,
) {
    fun launch(input: I) {
        contract.getSynchronousResult(context, input)?.let { onResult()(it); return }
        val activity = context.componentActivity() ?: return
        activity.permissionResults[requestCode] = { permissions, grants ->
            onResult()(contract.parseResult(permissions, grants))
        }
        activity.requestPermissions(contract.permissions(input), requestCode)
    }
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val context = LocalContext.current
    val current = rememberUpdatedState(onResult)
    return remember(contract) {
        ManagedActivityResultLauncher(context, contract, { current.value }, 0xACE0 + (contract.hashCode() and 0xff))
    }
}
