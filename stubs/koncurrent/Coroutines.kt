// Stand-in for the koncurrent library's coroutine bridge, which the registry does not serve for the JVM.
package koncurrent.coroutines

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/** A scope running on this executor; its supervisor job keeps one failed call from cancelling the next. */
fun Executor.asCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + asCoroutineDispatcher())
