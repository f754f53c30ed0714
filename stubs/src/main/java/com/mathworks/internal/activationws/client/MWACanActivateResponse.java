package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a can-activate call.
 */
public class MWACanActivateResponse extends MWAResponse {
}
