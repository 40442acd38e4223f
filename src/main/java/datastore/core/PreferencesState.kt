package datastore.core

import java.util.concurrent.atomic.AtomicBoolean

/** A preferences map and whether it is locked against further edits. */
internal class PreferencesState(val preferencesMap: MutableMap<Any?, Any?>, locked: Boolean) {
    val mLocked = AtomicBoolean(locked)
}
