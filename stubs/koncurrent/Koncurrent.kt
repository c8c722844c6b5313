// Stand-in for the koncurrent library, which the registry does not serve for the JVM:
// only what this project calls, with the work handed on to kotlinx-coroutines.
package koncurrent

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.ForkJoinPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.future

object Executors {
    /** The JVM's common pool, whose daemon threads let a program end once its work is done. */
    fun default(): Executor = ForkJoinPool.commonPool()
}

/** Runs [block] in this scope; the future completes with its result or its failure. */
fun <T> CoroutineScope.later(block: suspend CoroutineScope.() -> T): CompletableFuture<T> = future(block = block)

fun <T> later(scope: CoroutineScope, block: suspend () -> T): CompletableFuture<T> = scope.later { block() }
