/*
 * Stand-in for the Baidu trace SDK's location mode (a server; no registry serves that SDK); the
 * in-memory replacement gathers from the device's last fix whatever the mode.
 */
package com.baidu.trace.model;

public enum LocationMode {
    Battery_Saving
}
