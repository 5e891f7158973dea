/*
 * Value pushed on the presenters' state streams; getState returns the phase, and the presenters
 * here pass null for progress.
 */
package com.ralberel.mobile.categories;

public class LoadingState {

    private LoadPhase phase;
    private Float progress;

    public LoadingState(LoadPhase phase, Float progress) {
        this.phase = phase;
        this.progress = progress;
    }

    public LoadPhase getState() {
        return phase;
    }
}
