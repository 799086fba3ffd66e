// Stand-in for androidx.activity.result.contract (AndroidX is not served here): the permission contract
// that the app launches, answered from the context's granted permissions or the activity's request.
package androidx.activity.result.contract

import android.content.Context
import android.content.pm.PackageManager

abstract class ActivityResultContract<I, O> {
    abstract fun permissions(input: I): Array<String>
    abstract fun getSynchronousResult(context: Context, input: I): O?
    abstract fun parseResult(permissions: Array<out String>, grantResults: IntArray): O
}

object ActivityResultContracts {
    class RequestPermission : ActivityResultContract<String, Boolean>() {
        override fun permissions(input: String) = arrayOf(input)
        override fun getSynchronousResult(context: Context, input: String): Boolean? =
            true.takeIf { context.checkSelfPermission(input) == PackageManager.PERMISSION_GRANTED }
        override fun parseResult(permissions: Array<out String>, grantResults: IntArray): Boolean =
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
    }
}
