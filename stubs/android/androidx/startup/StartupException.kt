// Stand-in for androidx.startup.StartupException (AndroidX is not served here), with the no-argument form
// that LoopMode throws.
package androidx.startup

class StartupException : RuntimeException()
