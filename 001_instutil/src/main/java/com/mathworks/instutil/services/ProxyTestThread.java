package com.mathworks.instutil.services;

/**
 * Runs the view's proxy tester. The status is SUCCESS when a connection went through, else FAIL
 * with the connection error shown; the result is always null.
 */
class ProxyTestThread extends AbstractServiceThread<Object>
{
    ProxyTestThread(ServiceThreadView serviceThreadView)
    {
        super(serviceThreadView, "dialog.title", "dialog.proxy", false);
    }

    public void run()
    {
        try
        {
            if (getView().getProxyTester().testProxy())
            {
                setStatus(ServiceThreadState.SUCCESS);
            }
            else
            {
                setStatus(ServiceThreadState.FAIL);
                showConnectionError();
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
}
