/*
 * Looks up the single entitlement tied to an activation key and hands it back as an
 * InstallerEntitlement. run() first checks the service connection, and when offline it shows the
 * connection error and finishes without calling the service. Otherwise it fetches, sets the status
 * from processResponse, and on SUCCESS keeps the entitlement. The lock guards the stored
 * entitlement between the worker writing it in run() and a caller reading it in getResult().
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWAEntitlement;
import com.mathworks.internal.activationws.client.MWAGetEntitlementsResponse;
import com.mathworks.mlwebservices.ActivationService;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.InstallerEntitlementFactoryImpl;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class EntitlementByActivationKeyThread extends AwsActivationServiceThread<InstallerEntitlement>
{
    private final String token;
    private final String activationKey;
    private MWAEntitlement entitlement;
    private Lock lock = new ReentrantLock();

    EntitlementByActivationKeyThread(ServiceThreadView threadView, ActivationService activationService, String token, String activationKey)
    {
        super(threadView, activationService, "dialog.title", "dialog.service");

        this.token = token;
        this.activationKey = activationKey;
    }

    @Override
    public void run()
    {
        ActivationService activationService = getActivationService();
        if (activationService.isConnected()) {
            String clientString = getClientString();

            try {
                MWAGetEntitlementsResponse response = activationService.getEntitlementByActivationKey(token, activationKey, clientString);
                setStatus(processResponse(response));

                // Success!!
                if (getStatus() == ServiceThreadState.SUCCESS) {
                    MWAEntitlement[] entitlements = response.getEntitlements().getEntitlement();
                    // Kept only when exactly one non-null entitlement comes back. Zero
                    // entitlements, or two or more, leave the field null, so getResult() returns
                    // null even on SUCCESS.
                    if (entitlements != null && entitlements.length == 1 && entitlements[0] != null) {
                        lock.lock();
                        try {
                            this.entitlement = entitlements[0];
                        } finally {
                            lock.unlock();
                        }
                    }
                }
            }
            catch (Throwable throwable) {
                handleThrowable(throwable);
            } finally {
                // A cancelled lookup drops any entitlement already stored and skips finish().
                if (isCancelled()) {
                    lock.lock();
                    try {
                        this.entitlement = null;
                    } finally {
                        lock.unlock();
                    }
                } else {
                    finish();
                }
            }
        } else {
            showConnectionError();
            finish();
        }
    }

    @Override
    public InstallerEntitlement getResult()
    {
        InstallerEntitlement matchingEntitlement;
        lock.lock();

        try {
            // Converted on each call, so every call gets a new InstallerEntitlement built from the
            // stored one.
            matchingEntitlement = entitlement != null ? InstallerEntitlementFactoryImpl.createInstallerEntitlement(entitlement) : null;
        } finally {
            lock.unlock();
        }

        return matchingEntitlement;
    }
}
