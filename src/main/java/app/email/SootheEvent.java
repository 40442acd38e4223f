/*
 * A value pair of a timestamp and a duration in milliseconds, kept as a list in ReportContent.
 * equals and hashCode use both fields, so two events at the same time with different lengths are
 * distinct.
 */
package app.email;

public final class SootheEvent {
    public final long durationMs;
    public final long timestamp;

    public SootheEvent(long timestamp, long durationMs) {
        this.timestamp = timestamp;
        this.durationMs = durationMs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SootheEvent)) {
            return false;
        } else {
            SootheEvent that = (SootheEvent) other;
            if (this.timestamp != that.timestamp) {
                return false;
            } else if (this.durationMs != that.durationMs) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int timestampHash = Long.hashCode(this.timestamp);
        int durationHash = Long.hashCode(this.durationMs);
        // For example, timestamp 1 and duration 2 give 1 * 31 + 2 = 33.
        return (timestampHash * 31 + durationHash);
    }

    @Override
    public String toString() {
        return "SootheEvent(timestamp=" + this.timestamp + ", durationMs=" + this.durationMs + ")";
    }
}
