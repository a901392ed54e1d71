/*
 * Stand-in for the Baidu trace SDK's gap supplement mode of a history query (a server; no registry
 * serves that SDK); the in-memory replacement fills no gaps.
 */
package com.baidu.trace.api.track;

public enum SupplementMode {
    walking
}
