/*
 * Signs a user in with email and password through the login service and records the outcome on the
 * shared Account. run() checks the connection, calls login and marks SUCCESS as soon as the call
 * returns, and the account then learns whether a verification code is needed. When no code is
 * needed, the session token is stored both in the account and, under the lock, for getResult().
 * When a code is needed, only the pending token and its message go to the account. Client
 * exceptions from the service mark FAIL and show their code, and other throwables go to
 * handleThrowable.
 */
package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.LoginService;
import com.mathworks.webservices.authenticationws.client.rest.response.LoginResponse;
import com.mathworks.webservices.authenticationws.client.rest.response.MfaPendingToken;
import com.mathworks.webservices.authenticationws.client.rest.response.Token;
import com.mathworks.webservices.client.core.MathWorksClientException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class LoginThread extends AbstractServiceThread<String>
{
    private final LoginService fLoginService;
    private final Account account;
    private final String fEmailAddress;
    private final String fPassword;
    private String fToken; // Allocated in run()
    private Lock fLock = new ReentrantLock();

    /**
     * Create the login thread.
     * @param threadView the thread view
     */
    LoginThread(ServiceThreadView threadView, LoginService loginService, String emailAddress, String password, Account account)
    {
        super(threadView, "dialog.title", "dialog.service", false);
        this.fEmailAddress = emailAddress;
        this.fPassword = password;
        this.fLoginService = loginService;
        this.account = account;
    }

    /** {@inheritDoc} */
    @Override
    public void run()
    {
        LoginService loginService = fLoginService;
        if (loginService.isConnected()) {
            try {
                LoginResponse serviceResponse = loginService.login(fEmailAddress, fPassword, getClientString());
                setStatus(ServiceThreadState.SUCCESS);
                account.setRequiresCodeVerification(serviceResponse.requiresCodeVerification());
                // Reads the flag back from the account just set, so the branch follows the
                // account's view of it.
                if (!account.isCodeVerificationRequired()) {
                    Token token = serviceResponse.getToken();
                    try {
                        fLock.lock();
                        fToken = token.getTokenString();
                    } finally {
                        fLock.unlock();
                    }
                    account.setSecurityToken(fToken);
                    // Overwrites any two-step message already on the account with an empty one.
                    account.setTwoSVMessage("");
                } else {
                    // In this branch fToken stays null, so getResult() returns null, and the
                    // pending token reaches callers only through the account.
                    MfaPendingToken token = serviceResponse.getMfaPendingToken();
                    account.setSecurityToken(token.getTokenString());
                    account.setTwoSVMessage(token.getMessage());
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
            return fToken;
        } finally {
            fLock.unlock();
        }
    }

}
