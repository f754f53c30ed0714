/*
 * Fetches every entitlement for a security token and returns them as an InstallerEntitlement
 * array. run() resets the list, calls getEntitlements and sets the status through processResponse.
 * On SUCCESS each returned entitlement is converted and added under the lock, and on failure
 * certain message codes can override the status. The lock guards the list shared between run() and
 * getResult(). Cancelling clears the list and skips finish(); otherwise finish() runs once the
 * call ends, whether it succeeded, failed or threw.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.ArrayOfMWAEntitlement;
import com.mathworks.internal.activationws.client.MWAEntitlement;
import com.mathworks.internal.activationws.client.MWAGetEntitlementsResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.ActivationService;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.InstallerEntitlementFactoryImpl;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class EntitlementListRetrievalThread extends AwsActivationServiceThread<InstallerEntitlement[]>
{
    private ArrayList<InstallerEntitlement> entitlements; // Allocated in run()
    private final Lock lock = new ReentrantLock();
    private final String token;

    EntitlementListRetrievalThread(ServiceThreadView threadView, ActivationService activationService, String token)
    {
        super(threadView, activationService, "dialog.title", "dialog.license");
        this.token = token;
    }

    @Override
    public void run()
    {
        ActivationService activationService = getActivationService();
        final String clientString = getClientString();

        // Always overwrite current entitlements with new entitlements.
        entitlements = new ArrayList<>();

        try {
            final MWAGetEntitlementsResponse response = activationService.getEntitlements(token, clientString);
            // The status from processResponse is only a first verdict, because the message loop
            // below may overwrite a non-SUCCESS status.
            setStatus(processResponse(response));

            // Success!!
            if (getStatus() == ServiceThreadState.SUCCESS) {
                lock.lock();
                try {
                    final ArrayOfMWAEntitlement entitlementsArray = response.getEntitlements();
                    // A SUCCESS response with no entitlement array leaves the list empty rather
                    // than null.
                    if (entitlementsArray != null && entitlementsArray.getEntitlement() != null) {
                        for (final MWAEntitlement entitlement : entitlementsArray.getEntitlement()) {
                            // Entitlements are added in the order the service returns them.
                            entitlements.add(InstallerEntitlementFactoryImpl.createInstallerEntitlement(entitlement));
                        }
                    }
                } finally {
                    lock.unlock();
                }
            } else if (response.getMessages() != null
                       && response.getMessages().getMessage() != null) {
                // Each message is checked, and codes other than 676 leave the failed status
                // untouched. For example, messages with codes 12 and 676 end with SUCCESS, while a
                // lone 12 keeps the status processResponse set.
                for (final MWMessage message : response.getMessages().getMessage()) {
                    if (message.getCode() == 676) {
                        // Message code 676 is treated as success;
                        // the empty entitlements array is still returned.
                        setStatus(ServiceThreadState.SUCCESS);
                    }
                }
            }
        } catch (Throwable throwable) {
            handleThrowable(throwable);
        } finally {
            // Cleared under the same lock that guards filling, so getResult() never reads the list
            // partway through either step.
            if (isCancelled()) {
                lock.lock();
                try {
                    this.entitlements = null;
                } finally {
                    lock.unlock();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public InstallerEntitlement[] getResult()
    {
        InstallerEntitlement[] result;
        lock.lock();

        try {
            // Returns a fresh array, so callers cannot change the stored list. Before run() or
            // after a cancel there is no list, and the result is null.
            result = entitlements != null ? entitlements.toArray(new InstallerEntitlement[entitlements.size()]) : null;
        } finally {
            lock.unlock();
        }

        return result;
    }
}
