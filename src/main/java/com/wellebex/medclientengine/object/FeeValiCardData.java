/*
 * Holds a fee list as public fields named for the server keys, keeping the total and each item's
 * cost, count and time as text.
 */
package com.wellebex.medclientengine.object;

import java.util.List;

/** One fee list: its total and its items. */
public class FeeValiCardData {
    public String totalCost;
    public List<FeeValiCardInfo> feeItems;

    public static class FeeValiCardInfo {
        public String itemName;
        public String itemCost;
        public String itemCount;
        public String feeTime;
    }
}
