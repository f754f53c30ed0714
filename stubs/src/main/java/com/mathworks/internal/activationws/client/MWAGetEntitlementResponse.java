package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to an entitlement-by-id request.
 */
public class MWAGetEntitlementResponse extends MWAResponse {
}
