/*
 * Holds the online licensing flag in a mutable field whose first value comes from a Guice-injected
 * constructor.
 */
package com.mathworks.instutil;

import com.google.inject.Inject;

public class OnlineLicensingDataProviderImpl implements OnlineLicensingDataProvider {
    private boolean onlineLicensing;

    /**
     * Creates the provider with the given online licensing flag.
     */
    @Inject
    public OnlineLicensingDataProviderImpl(final boolean onlineLicensing) {
        // Guice needs a binding for boolean to call this constructor. The value can be changed
        // later through setOnlineLicensing.
        this.onlineLicensing = onlineLicensing;
    }

    public void setOnlineLicensing(boolean onlineLicensing) {
        this.onlineLicensing = onlineLicensing;
    }

    public boolean isOnlineLicensing() {
        return onlineLicensing;
    }
}
