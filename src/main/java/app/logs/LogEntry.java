/*
 * Immutable value record for one event log entry: timestamp, event type, description and a
 * duration in milliseconds, with field-by-field equality, a hash built from the same fields in the
 * same order, and a readable text form.
 */
package app.logs;

import kotlin.jvm.internal.Intrinsics;

public final class LogEntry {
    public final long timestamp;
    public final String eventType;
    public final String description;
    public final long sootheDurationMs;

    public LogEntry(long timestamp, String eventType, String description, long sootheDurationMs) {
        // Only description is null-checked, so a null description throws here; eventType is stored
        // as given.
        Intrinsics.checkNotNullParameter(description, "description");
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.description = description;
        this.sootheDurationMs = sootheDurationMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogEntry)) {
            return false;
        }
        LogEntry logEntry = (LogEntry) obj;
        // All four fields must match; areEqual also treats two null values as equal.
        return this.timestamp == logEntry.timestamp && Intrinsics.areEqual(this.eventType, logEntry.eventType) && Intrinsics.areEqual(this.description, logEntry.description) && this.sootheDurationMs == logEntry.sootheDurationMs;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 hash over timestamp, eventType, description and then
        // duration, so entries that are equal hash alike.
        return Long.hashCode(this.sootheDurationMs) + ((this.description.hashCode() + ((this.eventType.hashCode() + (Long.hashCode(this.timestamp) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // For example, this produces LogEntry(timestamp=5, eventType=bark, description=x,
        // sootheDurationMs=0).
        StringBuilder sb = new StringBuilder("LogEntry(timestamp=");
        sb.append(this.timestamp);
        sb.append(", eventType=");
        sb.append(this.eventType);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", sootheDurationMs=");
        sb.append(this.sootheDurationMs);
        sb.append(")");
        return sb.toString();
    }
}
