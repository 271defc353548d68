// Stand-in for the Tapjoy SDK's description of a featured app.
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
