// Stand-in for the Tapjoy SDK's debug logging switch. The stand-in's own log lines under "Tapjoy",
// which tell what it was asked to do, stay on either way.
package com.tapjoy;

public class TapjoyLog {
    public static void enableLogging(boolean enable) {
    }
}
