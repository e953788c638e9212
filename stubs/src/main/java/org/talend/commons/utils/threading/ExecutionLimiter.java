// Stands in for outside platform code (the studio's threading utilities).
package org.talend.commons.utils.threading;

/**
 * Limits how often a task runs: the first call of startIfExecutable schedules one execution after
 * the delay, calls that come before it runs only replace its data. execute runs on a thread of its
 * own.
 */
public abstract class ExecutionLimiter {

    private final long timeBeforeNewExecution;

    private final boolean finalExecution;

    private boolean scheduled;

    private Object data;

    /**
     * @param timeBeforeNewExecution the delay in milliseconds
     * @param finalExecution the value given to execute as isFinalExecution
     */
    public ExecutionLimiter(long timeBeforeNewExecution, boolean finalExecution) {
        this.timeBeforeNewExecution = timeBeforeNewExecution;
        this.finalExecution = finalExecution;
    }

    /**
     * Returns true when this call scheduled the execution, false when it joined one already
     * scheduled. The execution always comes at the end of the delay, whatever executeAtEndOfTime
     * says.
     */
    public synchronized boolean startIfExecutable(boolean executeAtEndOfTime, Object data) {
        this.data = data;
        if (scheduled) {
            return false;
        }
        scheduled = true;
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(timeBeforeNewExecution);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Object current;
            synchronized (ExecutionLimiter.this) {
                scheduled = false;
                current = this.data;
            }
            execute(finalExecution, current);
        }, getClass().getName());
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    protected abstract void execute(boolean isFinalExecution, Object data);
}
