/*
 * Asks the activation service for the license management types of an entitlement and reports
 * whether any of them matches the IS_MLS_FLEX key. run passes the entitlement id, token,
 * activation key and client string to the service, keeps the response, and sets the status from
 * processResponse. Any throwable goes to handleThrowable, and finish follows unless the thread was
 * cancelled. getResult reads the kept response afterwards.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.mwaws.client.v5.ArrayOfKeyPair;
import com.mathworks.internal.mwaws.client.v5.KeyPair;
import com.mathworks.internal.mwaws.client.v5.MWAGetLicenseManagementTypesResponse;
import com.mathworks.mlwebservices.ActivationService;
import com.mathworks.mlwebservices.LicenseManagementTypes;

public class GetLicenseManagementTypeThread extends AwsActivationServiceThread<Boolean>
{
    private final String entitlementId;
    private final String token;
    private final String activationKey;

    /**
     * Stays null if the service call throws, which getResult reports as false.
     */
    private MWAGetLicenseManagementTypesResponse response;

    public GetLicenseManagementTypeThread(ServiceThreadView view, ActivationService service,
                                              String entitlementId, String token, String activationKey)
    {
        super(view, service, "dialog.title", "dialog.service");
        this.entitlementId = entitlementId;
        this.token = token;
        this.activationKey = activationKey;
    }

    @Override
    public void run()
    {
        ActivationService service = getActivationService();
        String clientString = getClientString();

        try
        {
            response = service.getLicenseManagementTypes(entitlementId, token, activationKey, clientString);
            setStatus(processResponse(response));
        }
        catch (Throwable e)
        {
            handleThrowable(e);
        }
        finally
        {
            // Cancelled runs skip finish, whether or not the call succeeded.
            if (!isCancelled())
            {
                finish();
            }
        }
    }


    @Override
    public Boolean getResult()
    {
        if (response == null)
        {
            return false;
        }

        ArrayOfKeyPair managementTypes = response.getLicenseManagementTypes();
        if (managementTypes != null)
        {
            KeyPair[] keyPairs = managementTypes.getItem();
            if (keyPairs != null)
            {
                for (KeyPair keyPair : keyPairs)
                {
                    // Matches the key against each pair's value, ignoring case; the first match
                    // ends the search.
                    if (LicenseManagementTypes.IS_MLS_FLEX.getKey().equalsIgnoreCase(keyPair.getValue()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
