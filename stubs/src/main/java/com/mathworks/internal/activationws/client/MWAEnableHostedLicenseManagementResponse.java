package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's response to enabling hosted license management.
 */
public class MWAEnableHostedLicenseManagementResponse extends MWAResponse {
}
