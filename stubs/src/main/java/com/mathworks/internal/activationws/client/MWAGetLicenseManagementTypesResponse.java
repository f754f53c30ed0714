package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to a license management types request.
 */
public class MWAGetLicenseManagementTypesResponse extends MWAResponse {
}
