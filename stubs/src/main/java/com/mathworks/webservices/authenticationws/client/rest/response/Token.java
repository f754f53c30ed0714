package com.mathworks.webservices.authenticationws.client.rest.response;

/**
 * Stand-in for the sign-in web service's data class: a security token.
 */
public class Token {

    private String tokenString;

    public String getTokenString() {
        return tokenString;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }
}
