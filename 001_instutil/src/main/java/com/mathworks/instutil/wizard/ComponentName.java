package com.mathworks.instutil.wizard;

/**
 * Name of a component created by a factory, handed in by the caller (for example a constant of
 * the caller's own enum). Its toString() becomes the component's name.
 */
public interface ComponentName {
}
