/*
 * Passes the view and both dialog keys unchanged to BaseAwsServiceThread. It keeps the activation
 * service so that subclasses can reach it through getActivationService.
 */
package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.ActivationService;

/**
 * Base for the calls made on the activation service.
 */
abstract class AwsActivationServiceThread<T> extends BaseAwsServiceThread<T>
{
    /**
     * Set once in the constructor and never null-checked, so a null service shows up only when a
     * subclass uses it.
     */
    private final ActivationService activationService;

    AwsActivationServiceThread(ServiceThreadView serviceThreadView,
                               ActivationService activationService,
                               String dialogTitleKey,
                               String dialogMessageKey)
    {
        super(serviceThreadView, dialogTitleKey, dialogMessageKey);
        this.activationService = activationService;
    }

    ActivationService getActivationService()
    {
        return activationService;
    }
}
