package com.mathworks.instutil.services;

/**
 * How a service call ended.
 */
public enum ServiceThreadState
{
    SUCCESS,
    FAIL,
    CANCELLED
}
