/*
 * Reads and sets one flag for whether online licensing is in use.
 */
package com.mathworks.instutil;

public interface OnlineLicensingDataProvider {
    public void setOnlineLicensing(boolean onlineLicensing);

    public boolean isOnlineLicensing();
}
