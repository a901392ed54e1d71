/*
 * Stand-in for the Baidu trace SDK's history processing options (a server; no registry serves that
 * SDK); the in-memory replacement answers the points as gathered, unprocessed.
 */
package com.baidu.trace.model;

public class ProcessOption {

    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setNeedVacuate(boolean needVacuate) {
    }

    public void setNeedMapMatch(boolean needMapMatch) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }

    public void setTransportMode(TransportMode mode) {
    }
}
