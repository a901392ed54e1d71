/*
 * Stand-in for the Baidu trace SDK's transport mode of a history query (a server; no registry
 * serves that SDK); the in-memory replacement keeps the points as gathered.
 */
package com.baidu.trace.model;

public enum TransportMode {
    walking
}
