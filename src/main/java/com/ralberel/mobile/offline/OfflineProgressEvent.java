/*
 * Immutable progress snapshot posted on the EventBus by OfflineManager and OfflineSyncRunnable:
 * the phase, its status, task counts and a derived percentage. The two-argument constructor serves
 * state changes that carry no counts.
 */
package com.ralberel.mobile.offline;

public class OfflineProgressEvent {
    private final OfflineFetchStep stage;
    private final OfflineEventStage status;
    private final float percent;
    private final int totalTasks;
    private final int finishedTasks;

    public OfflineProgressEvent(OfflineFetchStep stage, OfflineEventStage status) {
        this(stage, status, 0, 0);
    }

    public OfflineProgressEvent(OfflineFetchStep stage, OfflineEventStage status, int finishedTasks, int totalTasks) {
        this.stage = stage;
        this.status = status;
        this.totalTasks = totalTasks;
        this.finishedTasks = finishedTasks;
        // Zero finished gives 0 without dividing, so 0 of 0 is not NaN; 3 of 8 gives 37.5, and the
        // result is capped at 100, which also covers a nonzero count over a zero total.
        percent = finishedTasks == 0 ? 0 : Math.min((float) finishedTasks / totalTasks * 100, 100);
    }

    public OfflineFetchStep getStage() {
        return stage;
    }

    public OfflineEventStage getStatus() {
        return status;
    }

    public float getPercent() {
        return percent;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public int getFinishedTasks() {
        return finishedTasks;
    }

    @Override
    public String toString() {
        return "OfflineProgressEvent{" +
                "mStage=" + stage +
                ", mProgress=" + status +
                ", mTotalTasks=" + totalTasks +
                ", mFinishedTasks=" + finishedTasks +
                ", mPercent=" + percent +
                '}';
    }
}
