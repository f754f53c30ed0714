package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to an associate call.
 */
public class MWAAssociateResponse extends MWAResponse {
}
