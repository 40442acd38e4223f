/*
 * Keeps the suspended state of AnomalyReporter.sendAnomalyReport in its fields between
 * suspensions. invokeSuspend stores the resumed result and calls back into that method with this
 * same object.
 */
package app.email;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReportContinuation extends ContinuationImpl {
    public AnomalyReporter sender;
    public ReportContent content;
    public ArrayList events;
    public int count;
    public long startTime;
    public Object result;
    public int label;
    public final AnomalyReporter owner;

    public ReportContinuation(AnomalyReporter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and leaves the low bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.sendAnomalyReport(this);
    }
}
