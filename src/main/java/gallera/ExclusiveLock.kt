/*
 * Lets one key object at a time hold the lock, compared by identity, with an optional wait after
 * each release before anyone can lock again. tryLockWith and tryUnlockWith are synchronized and
 * share lockedUntil, lockedAt and key.
 */
package gallera

internal class ExclusiveLock(private val clock: Clock = DefaultClock()) {

    private var lockedUntil = 0L
    private var lockedAt = 0L
    private var key: Any? = null

    // Throws when the current holder has kept the lock for more than 20 seconds.
    private fun assertMaximumLockTime(now: Long) {
        if (now >= lockedUntil)
            if (now > lockedAt + 20_000L)
                throw IllegalStateException(StringDecoder.decode("", '.', '\u0003') + now +
                        StringDecoder.decode("", '\t', '\u0000') + lockedAt +
                        StringDecoder.decode("", '\u00c6', '\u0000') + lockedUntil +
                        StringDecoder.decodeShifted("", 'P', '\u00a2', '\u0003') + key)
    }

    @JvmOverloads
    @Synchronized
    fun tryUnlockWith(key: Any, backoffDelay: Long = 0L) =
            (this.key === key).also { success ->
                if (success) {
                    // Blocks new lockers until this time; with now at 1000 and backoffDelay 500,
                    // tryLockWith keeps failing until 1500.
                    lockedUntil = clock.now() + backoffDelay
                    this.key = null
                }
            }

    fun hasLock(key: Any) = this.key === key

    @Synchronized
    fun tryLockWith(key: Any) =
            clock.now().let { now ->
                if (this.key == null && now >= lockedUntil) {
                    this.key = key
                    lockedAt = now
                    true
                }
                else {
                    // This is reached only while the lock is held or cooling down, so it can throw
                    // only while a key holds the lock.
                    assertMaximumLockTime(now)
                    false
                }
            }
}
