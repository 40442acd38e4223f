/*
 * Keeps the suspended state of AnomalyReporter.flushPendingReports, holding the sender, a config
 * and an iterator between suspensions. invokeSuspend stores the result, sets the sign bit of
 * label, and re-enters that method with this object.
 */
package app.email;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TestEmailContinuation extends ContinuationImpl {
    public AnomalyReporter sender;
    public EmailConfig config;
    public Iterator iterator;
    public Object result;
    public int label;
    public final AnomalyReporter owner;

    public TestEmailContinuation(AnomalyReporter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AnomalyReporter.flushPendingReports(this.owner, this);
    }
}
