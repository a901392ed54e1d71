/*
 * Stand-in for the Baidu trace SDK's trace (a server; no registry serves that SDK): the service and
 * the entity (the tracked device or person) whose points are gathered.
 */
package com.baidu.trace;

public class Trace {
    final long serviceId;
    final String entityName;

    public Trace(long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
