// Working replacement of Fast Android Networking's Priority (com.androidnetworking) for this
// project: the registry does not serve the library. Only the values the app passes.
package com.androidnetworking.common;

/**
 * Only MEDIUM and HIGH; the library's Priority also has LOW and IMMEDIATE.
 */
public enum Priority {
    MEDIUM,
    HIGH
}
