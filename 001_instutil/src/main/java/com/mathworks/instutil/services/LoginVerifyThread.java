/*
 * Completes a two-step sign-in by sending the verification code and pending token to the login
 * service. run() checks the connection first, showing the connection error and finishing when
 * offline. Otherwise it calls loginVerify, marks SUCCESS and stores the returned token string
 * under the lock for getResult(). Unlike LoginThread, it updates no Account here. Client errors
 * mark FAIL and show their code and message, other throwables go to handleThrowable, and a cancel
 * clears the token instead of calling finish().
 */
package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.LoginService;
import com.mathworks.webservices.authenticationws.client.rest.response.Token;
import com.mathworks.webservices.client.core.MathWorksClientException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class LoginVerifyThread extends AbstractServiceThread<String>
{
    private final LoginService fLoginService;
    private final String verificationCode;
    private String mfaPendingToken;
    private String fToken; // Allocated in run()
    private Lock fLock = new ReentrantLock();

    /**
     * Create the login verification thread.
     * @param threadView the thread view
     */
    LoginVerifyThread(ServiceThreadView threadView, LoginService loginService, String verificationCode, String mfaPendingToken)
    {
        super(threadView, "dialog.title", "dialog.service", false);
        this.fLoginService = loginService;
        this.verificationCode = verificationCode;
        this.mfaPendingToken = mfaPendingToken;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        LoginService loginService = fLoginService;
        if (loginService.isConnected()) {
            try {
                Token token = loginService.loginVerify(verificationCode, mfaPendingToken, getClientString());
                setStatus(ServiceThreadState.SUCCESS);
                try {
                    fLock.lock();
                    fToken = token.getTokenString();
                } finally {
                    fLock.unlock();
                }
            } catch (MathWorksClientException e) {
                setStatus(ServiceThreadState.FAIL);
                showError(e.getErrorCode(), e.getMessage());
            } catch (Throwable throwable) {
                handleThrowable(throwable);
            } finally {
                if (isCancelled()) {
                    try {
                        fLock.lock();
                        // Cleared under the lock so getResult() cannot return a token from a
                        // cancelled verify.
                        fToken = null;
                    } finally {
                        fLock.unlock();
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

    /** {@inheritDoc} */
    @Override
    public String getResult()
    {
        try {
            fLock.lock();
            // Null until a successful verify, and null again after a cancel.
            return fToken;
        } finally {
            fLock.unlock();
        }
    }

}
