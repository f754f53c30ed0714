/*
 * Ignores all arguments and always throws, so no sign-in ever yields a LoginResponse or Token
 * here, unlike the real client.
 */
package com.mathworks.mlwebservices;

import com.mathworks.webservices.authenticationws.client.rest.response.LoginResponse;
import com.mathworks.webservices.authenticationws.client.rest.response.Token;
import com.mathworks.webservices.client.core.MathWorksClientException;

/**
 * Stand-in for the web-service client's sign-in service: every sign-in is refused with a
 * MathWorksClientException carrying {@link #REFUSED_CODE}.
 */
public class LoginService extends Service {

    public static final String REFUSED_CODE = "LOGIN_REFUSED";

    public LoginResponse login(String emailAddress, String password, String clientString) {
        throw new MathWorksClientException(REFUSED_CODE, "The sign-in service refused the sign-in: no sign-in service is available to this build.");
    }

    public Token loginVerify(String verificationCode, String mfaPendingToken, String clientString) {
        throw new MathWorksClientException(REFUSED_CODE, "The sign-in service refused the verification: no sign-in service is available to this build.");
    }
}
