/*
 * Stand-in for the Baidu trace SDK's custom attribute source (a server; no registry serves that
 * SDK): the attributes become the columns of each gathered point.
 */
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}
