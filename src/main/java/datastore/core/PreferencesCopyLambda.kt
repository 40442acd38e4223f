/*
 * Runs a delegate on a new PreferencesState built from a copy of the input's preferences map, so
 * map edits leave the original untouched; the delegate's own return value is ignored.
 */
package datastore.core

import java.util.Collections
import java.util.LinkedHashMap

/**
 * 内部适配器：拷贝 state 的 preferences map 生成新的状态，
 * 交给委托处理后返回该拷贝。
 */
internal class PreferencesCopyLambda(
    private val delegate: suspend (PreferencesState) -> Any?,
) {
    suspend operator fun invoke(state: PreferencesState): PreferencesState {
        val unmodifiableMap = Collections.unmodifiableMap(state.preferencesMap)
        val mapCopy = LinkedHashMap(unmodifiableMap)
        val copy = PreferencesState(mapCopy, false)
        delegate.invoke(copy)
        return copy
    }
}
