package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.Service;

/**
 * Binds the web services before they are used: asks each service of both arrays, in order,
 * whether it is connected. The status is SUCCESS when all are, else FAIL; the result is always
 * null. A background binding shows no dialog.
 */
class BindingThread extends AbstractServiceThread<Object>
{
    private final Service[] services;
    private final Service[] otherServices;

    BindingThread(ServiceThreadView serviceThreadView,
                  Service[] services,
                  Service[] otherServices,
                  boolean isBackground)
    {
        super(serviceThreadView, "dialog.title", "dialog.service", isBackground);
        this.services = services;
        this.otherServices = otherServices;
    }

    public void run()
    {
        try
        {
            if (bind(services) && bind(otherServices))
            {
                setStatus(ServiceThreadState.SUCCESS);
            }
            else
            {
                setStatus(ServiceThreadState.FAIL);
                if (!background)
                {
                    showConnectionError();
                }
            }
        }
        catch (Throwable t)
        {
            handleThrowable(t);
        }
        finally
        {
            // After cancel(), finish() has already been called.
            if (!isCancelled())
            {
                finish();
            }
        }
    }

    private static boolean bind(Service[] servicesToBind)
    {
        for (Service service : servicesToBind)
        {
            if (!service.isConnected())
            {
                return false;
            }
        }
        return true;
    }
}
