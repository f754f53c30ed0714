package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.MWAGetPeopleResponse;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.ActivationService;

/**
 * Looks up people for the given account and hands back the raw service response without further
 * interpretation.
 */
public class GetLicensedEndUserThread extends AwsActivationServiceThread<MWAGetPeopleResponse>
{
    private final Account account;
    private MWAGetPeopleResponse response;

    /**
    * Creates the thread.
    * @param threadView the view
    * @param activationService the interface to the activationService implementation used by this thread.
    * @param account the account passed to the people lookup.
    */
    GetLicensedEndUserThread(final ServiceThreadView threadView,
                             final ActivationService activationService,
                             final Account account)
    {
        super(threadView, activationService, "dialog.title", "dialog.getLicensedEndUser");
        this.account = account;
    }

    @Override
    public void run()
    {
        ActivationService activationService = getActivationService();
        final String clientString = getClientString();

        try {
            // The response is stored before processResponse, so getResult() returns it whatever
            // status follows. It stays null if getPeople throws.
            response = activationService.getPeople(account, clientString);
            setStatus(processResponse(response));

        } catch (Throwable throwable) {
            handleThrowable(throwable);
        } finally {
            // A cancelled run skips finish() but keeps the stored response.
            if (!isCancelled()) {
                finish();
            }
        }
    }

    @Override
    public MWAGetPeopleResponse getResult()
    {
        return response;
    }
}
