package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a default product list request.
 */
public class MWAGetDefaultProductListResponse extends MWAResponse {
}
