/*
 * Carries a map of per-key integer progress values alongside one total progress figure; the map is
 * kept as the caller's reference, so later changes to it show through.
 */
package com.syravo.stylei.model.events;

import java.util.Map;

public class ProgressEvent {

    Map<String, Integer> progressMap;
    int totalProgress;

    public ProgressEvent(Map<String, Integer> progressMap, int totalProgress) {

        this.progressMap = progressMap;
        this.totalProgress = totalProgress;
    }

    public Map<String, Integer> getProgressMap() {
        return progressMap;
    }

    public int getTotalProgress() {
        return totalProgress;
    }
}
