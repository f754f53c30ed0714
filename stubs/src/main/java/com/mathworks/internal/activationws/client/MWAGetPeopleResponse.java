package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a people lookup.
 */
public class MWAGetPeopleResponse extends MWAResponse {
}
