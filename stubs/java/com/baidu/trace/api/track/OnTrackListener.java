/*
 * Stand-in for the Baidu trace SDK's track query listener (a server; no registry serves that SDK).
 */
package com.baidu.trace.api.track;

public interface OnTrackListener {
    void onHistoryTrackCallback(HistoryTrackResponse response);
}
