/*
 * Scroll direction reported when a touch ends, or STOP.
 */
package com.mineto.helper;

public enum ScrollState {
    STOP, UP, DOWN
}
