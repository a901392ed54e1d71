/*
 * Stand-in for the Baidu trace SDK's pushed message (a server; no registry serves that SDK); the
 * in-memory replacement pushes none.
 */
package com.baidu.trace.model;

public class PushMessage {
}
