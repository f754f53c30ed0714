/*
 * Asks the activation service to activate with INU-managed licensing, then reports a yes/no
 * outcome. run() makes one activateINUManaged call with the stored tokens and key and the string
 * forms of the locking and management types. It records the status that processResponse derives
 * and stores the raw response for getResult(). Any failure, including a thrown service error, goes
 * to handleThrowable, and finish() runs on every exit unless the thread was cancelled.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWAEnableHostedLicenseManagementResponse;
import com.mathworks.mlwebservices.ActivationService;
import com.mathworks.mlwebservices.LicenseManagementType;
import com.mathworks.mlwebservices.LockingTypeConstants;

public class EnableHostedLicenseManagementThread extends AwsActivationServiceThread<Boolean>
{
    private final String securityToken;
    private final String leuToken;
    private final String activationKey;
    private final LockingTypeConstants lockingType;
    private final LicenseManagementType managementType;
    /**
     * Set only when the service call returns, and stays null if it throws.
     */
    private MWAEnableHostedLicenseManagementResponse response;

    public EnableHostedLicenseManagementThread(final ServiceThreadView threadView,
                                               final ActivationService activationService,
                                               final String securityToken,
                                               final String leuToken,
                                               final String activationKey,
                                               final LockingTypeConstants lockingType,
                                               final LicenseManagementType managementType)
    {
        super(threadView, activationService, "dialog.title", "dialog.service");
        this.securityToken = securityToken;
        this.leuToken = leuToken;
        this.activationKey = activationKey;
        this.lockingType = lockingType;
        this.managementType = managementType;
    }

    @Override
    public void run()
    {
        final ActivationService activationService = getActivationService();
        final String clientString = getClientString();

        try {
            // getString() on a null locking or management type throws inside this try, so it is
            // handled like any service failure.
            response = activationService.activateINUManaged(securityToken,
                                                            leuToken,
                                                            activationKey,
                                                            lockingType.getString(),
                                                            managementType.getString(),
                                                            clientString);
            setStatus(processResponse(response));
        } catch (Throwable throwable) {
            handleThrowable(throwable);
        } finally {
            if (!isCancelled()) {
                finish();
            }
        }
    }

    @Override
    public Boolean getResult()
    {
        // True only for a stored response whose result code is 0. A call that threw, or one that
        // returned code 1, yields false.
        return response != null && response.getResult() == 0;
    }
}
