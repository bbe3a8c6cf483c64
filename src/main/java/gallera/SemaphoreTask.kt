package gallera

import java.util.concurrent.Semaphore

class SemaphoreTask(
    @JvmField val runner: TaskRunner,
    @JvmField val semaphore: Semaphore,
    @JvmField val permits: Int,
    @JvmField val block: () -> Unit,
) : () -> Unit {
    /** Waits for [permits] permits of [semaphore], then hands this task to the runner's queue. */
    override fun invoke() {
        semaphore.acquire(permits)
        runner.queue.enqueue(SemaphoreRelease(this))
    }
}
