package com.mathworks.mlwebservices;

/**
 * Stand-in for the web-service client's user account: the members the library calls.
 */
public class Account {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
