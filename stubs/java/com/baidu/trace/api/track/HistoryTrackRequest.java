/*
 * Stand-in for the Baidu trace SDK's history query (a server; no registry serves that SDK): the
 * points of a service's entity with loc_time within [startTime, endTime], one page of them.
 */
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest {
    final int tag;
    final long serviceId;
    final String entityName;
    long startTime;
    long endTime;
    int pageIndex = 1;
    int pageSize = 100;

    public HistoryTrackRequest(int tag, long serviceId, String entityName) {
        this.tag = tag;
        this.serviceId = serviceId;
        this.entityName = entityName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSupplementMode(SupplementMode mode) {
    }

    public void setProcessOption(ProcessOption option) {
    }

    public void setProcessed(boolean processed) {
    }

    public int getTag() {
        return tag;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
