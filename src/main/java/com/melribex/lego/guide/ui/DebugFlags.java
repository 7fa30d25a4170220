/*
 * Holds one compile-time debug switch, set to false.
 */
package com.melribex.lego.guide.ui;

public final class DebugFlags {

    public static final boolean DEBUG_ENABLED = false;
}
