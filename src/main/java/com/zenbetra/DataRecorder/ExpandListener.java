package com.zenbetra.DataRecorder;

/**
 * Told of each vertical drag step of an expandable scroll view.
 */
public interface ExpandListener {

    /** @return true if the listener took the step, so the view does not scroll */
    boolean onMouseMove(int deltaY);

    void onMouseUp();
}
