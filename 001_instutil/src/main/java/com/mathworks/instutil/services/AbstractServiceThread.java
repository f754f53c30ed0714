/*
 * Base for service calls that are submitted to the view's executor while the calling thread blocks
 * until the call ends. startAndWait submits this object and tells the view a call started unless
 * background is set. It then waits on the wait object. finish releases that wait and tells the
 * view the call is done; subclass run methods call it, as do cancel and retry after a second
 * rejected submit. The error helpers build localized text through the view and hand it to
 * view.error.
 */
package com.mathworks.instutil.services;

import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.WaitObject;
import com.mathworks.instutil.WaitObjectInterface;
import com.mathworks.internal.activationws.client.MWMessage;

import java.text.MessageFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public abstract class AbstractServiceThread<T> implements ServiceThread<T>
{
    private final ServiceThreadView serviceThreadView;
    private final String dialogTitle;
    private final String dialogMessage;
    protected final boolean background;
    /**
     * The worker in run and a thread calling cancel both use this status, always through getStatus
     * and setStatus.
     */
    private final Status status = new Status();
    /**
     * Assigned only by a successful submit. cancel uses it to interrupt the worker.
     */
    private Future<?> task;
    private boolean cancellable = true;
    /**
     * startAndWait waits on whichever object this field holds, and finish releases whichever
     * object it holds at that moment. Replace it through setWaitObject only before startAndWait,
     * or the waiter and the releaser use different objects.
     */
    private WaitObjectInterface fWaitObject = new WaitObject();
    
    public AbstractServiceThread(ServiceThreadView serviceThreadView,
                                 String dialogTitleKey,
                                 String dialogMessageKey,
                                 boolean isBackground)
    {
        // The dialog title and message are resolved from their resource keys once, here, and
        // reused by startAndWait.
        this.dialogTitle = serviceThreadView.intlString(dialogTitleKey);
        this.dialogMessage = serviceThreadView.intlString(dialogMessageKey);
        this.serviceThreadView = serviceThreadView;
        this.background = isBackground;
    }

    public void startAndWait()
    {
        try
        {
            // A rejected submit is retried once. A second rejection is passed to the view and
            // releases the waiter, and task keeps its earlier value.
            task = getExecutor().submit(this);
        }
        catch (RejectedExecutionException e)
        {
            retry();
        }
        
        // A background call shows no progress dialog, but the wait below still blocks the caller.
        if (!background)
        {
            serviceThreadView.serviceCallStarted(this, dialogTitle, dialogMessage);
        }
        
        // Returns only after finish runs on the worker, in cancel, or in retry.
        fWaitObject.waitUntilNotifiedofCompletion();
    }
    
    private void retry()
    {       
        try
        {
            task = getExecutor().submit(this);
        }
        catch (RejectedExecutionException e)
        {
            serviceThreadView.exception(e, false);
            finish();
        }
    }
    
    protected ExecutorService getExecutor()
    {
        return serviceThreadView.getExecutor();
    }
    
    public boolean cancel()
    {
        // Marking the call CANCELLED and releasing the waiter before interrupting lets the blocked
        // caller return at once. Subclass run methods then see the state and skip their own
        // finish. The method returns Future.cancel's answer, or false when cancelling is disabled.
        if (isCancellable()) {
            setStatus(ServiceThreadState.CANCELLED);
            finish();
            return task.cancel(true /*possible interrupt */);
        } else {
            return false;
        }
    }
    
    public final ServiceThreadState getStatus()
    {
        return status.get();
    }
    
    public final void setStatus(ServiceThreadState status)
    {
        this.status.set(status);
    }
    
    public boolean isCancelled()
    {
        return status.get() == ServiceThreadState.CANCELLED;
    }
    
    protected void finish()
    {
        fWaitObject.stopwaiting();
        serviceThreadView.serviceCallDone();
    }
    
    /**
     * Fills the "error" pattern with the message code as {0} and its description as {1}, and shows
     * it under the "error.title" title.
     */
    void showError(MWMessage message)
    {
        String errorFormat = serviceThreadView.intlString("error");
        String errorMessage = new MessageFormat(errorFormat).format(new Object[] {message.getCode(), message.getDescription() });
        String errorTitle = serviceThreadView.intlString("error.title");
        serviceThreadView.error(errorTitle, errorMessage);
    }
    
    /**
     * Shows only the description, with no code, under the "verify.status" title.
     */
    void showMessageBySeverity(MWMessage message)
    {
        String title = serviceThreadView.intlString("verify.status");
        serviceThreadView.error(title, message.getDescription());
    }
    
    void showError(String code, String description)
    {
        String errorFormat = serviceThreadView.intlString("error");
        String errorMessage = new MessageFormat(errorFormat).format(new Object[] { code, description });
        String errorTitle = serviceThreadView.intlString("error.title");
        serviceThreadView.error(errorTitle, errorMessage);
    }
    
    ServiceThreadView getView()
    {
        return serviceThreadView;
    }
    
    String getClientString()
    {
        return serviceThreadView.getClientString();
    }
    
    protected void handleThrowable(Throwable t)
    {
        // Failures that follow a cancel are ignored. Otherwise the view gets the throwable, and a
        // foreground call also shows the connection error dialog.
        if (!isCancelled())
        {
            serviceThreadView.exception(t, true);
            if (!background)
            {
                showConnectionError();
            }
        }
    }
    
    public void showConnectionError()
    {
        String connectionMessageFormat = serviceThreadView.intlString("error.connection");
        // The pattern receives the release string as {0} and this platform's architecture as {1}.
        String connectionMessage = new MessageFormat(connectionMessageFormat).format(new String[] {InstutilResourceKeys.RELEASE.getString(), new PlatformImpl().getArchString() });
        String title = serviceThreadView.intlString("error.connect.title");
        serviceThreadView.error(title, connectionMessage);
    }
    
    public void setCancellable(boolean cancellable) 
    {
        this.cancellable = cancellable;
    }
    
    public boolean isCancellable() 
    {
        return cancellable;
    }
    
    protected void setWaitObject(WaitObjectInterface waitObject) {
            fWaitObject = waitObject;
    }
    
    /**
     * Default for calls that produce no value. Subclasses that keep a result override it.
     */
    public T getResult() {
        return null;
    }
}
