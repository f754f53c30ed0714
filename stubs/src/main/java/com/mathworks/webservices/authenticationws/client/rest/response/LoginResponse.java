package com.mathworks.webservices.authenticationws.client.rest.response;

/**
 * Stand-in for the sign-in web service's response: the security token, or the pending token when
 * a verification code is still required.
 */
public class LoginResponse {

    private Token token;

    private MfaPendingToken mfaPendingToken;

    public boolean requiresCodeVerification() {
        return mfaPendingToken != null;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public MfaPendingToken getMfaPendingToken() {
        return mfaPendingToken;
    }

    public void setMfaPendingToken(MfaPendingToken mfaPendingToken) {
        this.mfaPendingToken = mfaPendingToken;
    }
}
