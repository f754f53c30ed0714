/*
 * Foreground base for activation web-service calls that turns a response into SUCCESS or FAIL and
 * shows its messages to the user. Subclasses call processResponse from run and may override
 * shouldShowMessageBySeverity.
 */
package com.mathworks.instutil.services;

import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAResponse;
import com.mathworks.internal.activationws.client.MWMessage;

abstract class BaseAwsServiceThread<T> extends AbstractServiceThread<T>
{
    BaseAwsServiceThread(ServiceThreadView serviceThreadView,
                         String dialogTitleKey,
                         String dialogMessageKey)
    {
        super(serviceThreadView, dialogTitleKey, dialogMessageKey, false);
    }

    /**
     * For each message, the hook is checked first, then severity below 2 shows a coded error, and
     * other messages are silent. If nothing was shown and the result is nonzero, a severity 0
     * "unknown error" is shown with the result as its code. For example, result 5 with only
     * severity 2 messages shows unknown error 5 and returns FAIL. Result 0 with a severity 0
     * message shows that error but still returns SUCCESS.
     */
    ServiceThreadState processResponse(MWAResponse response)
    {
        boolean responseDisplayed = false;
        
        ArrayOfMWMessage allMessages = response.getMessages();
        if (allMessages != null)
        {
            MWMessage[] individualMessages = allMessages.getMessage();
            if (individualMessages != null) 
            {
                for (MWMessage message : individualMessages)
                {
                    int severity = message.getSeverity();
                    if (shouldShowMessageBySeverity(message)) 
                    {
                        showMessageBySeverity(message);
                        responseDisplayed = true;
                    } 
                    else if (severity < 2)
                    {
                        showError(message);
                        responseDisplayed = true;
                    }
                }
            }
        }
        
        int result = response.getResult();
        if (!responseDisplayed && result != 0)
        {
            String unknownErrorFormat = getView().intlString("error.unknown");
            MWMessage unknownErrorMessage = new MWMessage();
            unknownErrorMessage.setCode(result);
            unknownErrorMessage.setDescription(unknownErrorFormat);
            unknownErrorMessage.setSeverity(0);
            showError(unknownErrorMessage);
        }
        
        return (result == 0) ? ServiceThreadState.SUCCESS : ServiceThreadState.FAIL;  
    }
    
    /**
     * By default no message is routed to the status-note display.
     */
    protected boolean shouldShowMessageBySeverity(MWMessage message)
    {
        return false;
    }
}
