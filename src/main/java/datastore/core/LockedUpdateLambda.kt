/*
 * Runs a delegate, casts its result to PreferencesState and sets that state's mLocked flag before
 * returning it.
 */
package datastore.core

/**
 * 内部适配器：调用委托，并锁定其返回的状态。
 */
internal class LockedUpdateLambda(
    private val delegate: suspend (PreferencesState) -> Any?,
) {
    suspend operator fun invoke(state: PreferencesState): PreferencesState {
        val result = delegate.invoke(state) as PreferencesState
        result.mLocked.set(true)
        return result
    }
}
