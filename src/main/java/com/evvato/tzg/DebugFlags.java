/*
 * Compile-time switch, currently false, for turning on debug-only code.
 */
package com.evvato.tzg;

public final class DebugFlags {
	
    public static final boolean DEBUG = false;

}
