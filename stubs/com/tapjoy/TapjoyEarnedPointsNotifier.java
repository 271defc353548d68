// Stand-in for the Tapjoy SDK's notifier of the same name.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
