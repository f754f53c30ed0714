/*
 * Creates masked text components for activation keys, port numbers and serial numbers, each named
 * from a ComponentName and given an accessible description.
 */
package com.mathworks.instutil.wizard;

import javax.swing.text.JTextComponent;

public interface FormattedTextFieldFactory {
    JTextComponent createActivationKeyField(final ComponentName componentName, final String description);
    JTextComponent createPortNumberField(final ComponentName componentName, final String description);
    JTextComponent createSerialNumberField(final ComponentName componentName, final String description);
}
