// Stand-in for androidx.compose.ui.viewinterop.AndroidView (Android-only Compose): builds the view from
// its factory with the context, attaches it to the activity's content frame while composed, and runs
// update on every recomposition. The headless scene draws an empty box in its place.
@file:JvmName("AndroidViewStandIn")
package androidx.compose.ui.viewinterop

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val context = LocalContext.current
    val view = remember { factory(context) }
    DisposableEffect(view) {
        val frame = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
        if (view.parent == null) frame?.addView(view)
        onDispose { (view.parent as? ViewGroup)?.removeView(view) }
    }
    SideEffect { update(view) }
    Box(modifier)
}
