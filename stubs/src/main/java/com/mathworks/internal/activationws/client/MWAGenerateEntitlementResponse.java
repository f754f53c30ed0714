package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to an entitlement generation.
 */
public class MWAGenerateEntitlementResponse extends MWAResponse {
}
