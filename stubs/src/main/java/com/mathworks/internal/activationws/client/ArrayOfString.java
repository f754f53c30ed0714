package com.mathworks.internal.activationws.client;

/**
 * Stand-in for the activation web service's list of strings; the library only passes it on, so it
 * holds nothing here.
 */
public class ArrayOfString {
}
