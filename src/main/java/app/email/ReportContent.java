/*
 * Carries the figures for one report period: start and end times, anomaly and soothe counts, the
 * list of soothe events and a run duration. ReportSendJob formats periodStart into the mail
 * subject and passes the whole object to MailHelper.buildReportHtml. equals compares the six
 * fields. hashCode and toString also add two flags fixed to true, which have no fields behind
 * them.
 */
package app.email;

import java.util.ArrayList;

public final class ReportContent {
    public final int anomalyCount;
    public final long periodEnd;
    /**
     * ReportSendJob passes this to new Date, so it is read as epoch milliseconds.
     */
    public final long periodStart;
    public final long runDurationMs;
    public final int sootheCount;
    /**
     * The list is held by reference, so later changes to it show in equals, hashCode, toString and
     * the report. A null list makes equals and hashCode throw NullPointerException.
     */
    public final ArrayList sootheEvents;

    public ReportContent(long periodStart, long periodEnd, int anomalyCount, int sootheCount, ArrayList sootheEvents, long runDurationMs) {
        this.periodStart = periodStart;
        this.periodEnd = periodEnd;
        this.anomalyCount = anomalyCount;
        this.sootheCount = sootheCount;
        this.sootheEvents = sootheEvents;
        this.runDurationMs = runDurationMs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ReportContent)) {
            return false;
        } else {
            ReportContent that = (ReportContent) other;
            if (this.periodStart != that.periodStart) {
                return false;
            } else if (this.periodEnd != that.periodEnd) {
                return false;
            } else if (this.anomalyCount != that.anomalyCount) {
                return false;
            } else if (this.sootheCount != that.sootheCount) {
                return false;
            } else if (!this.sootheEvents.equals(that.sootheEvents)) {
                return false;
            } else {
                if (this.runDurationMs != that.runDurationMs) {
                    return false;
                }
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int startHash = Long.hashCode(this.periodStart);
        int endHash = Long.hashCode(this.periodEnd);
        int anomalyHash = Integer.hashCode(this.anomalyCount);
        int sootheHash = Integer.hashCode(this.sootheCount);
        // Delegates to the list's own hash, which depends on each SootheEvent's hashCode in list
        // order.
        int eventsHash = this.sootheEvents.hashCode();
        int durationHash = Long.hashCode(this.runDurationMs);
        // Baseline and sensor flags are always true in a report.
        int baselineHash = Boolean.hashCode(true);
        // Both constants add the same amount for every instance, so they never change whether two
        // equal reports hash alike.
        int sensorHash = Boolean.hashCode(true);
        return (((((((startHash * 31 + endHash) * 31 + anomalyHash) * 31 + sootheHash) * 31 + eventsHash) * 31 + durationHash) * 31 + baselineHash) * 31 + sensorHash);
    }

    @Override
    public String toString() {
        return "ReportContent(periodStart=" + this.periodStart + ", periodEnd=" + this.periodEnd + ", anomalyCount=" + this.anomalyCount + ", sootheCount=" + this.sootheCount + ", sootheEvents=" + this.sootheEvents + ", runDurationMs=" + this.runDurationMs + ", baselineReady=true, sensorActive=true)";
    }
}
