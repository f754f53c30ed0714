package com.mathworks.instutil.wizard;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Selects all the text of a component when it gains the focus. The constructor adds the listener
 * to the component.
 */
public final class SelectAllOnFocusListener extends FocusAdapter {

    /**
     * When the text is selected.
     */
    public enum SelectAllBehavior {
        /** On every focus gain. */
        ALWAYS,
        /** Only when the focus comes from the keyboard, so a mouse click can place the caret. */
        KEYBOARD_ONLY
    }

    private final JTextComponent component;
    private final SelectAllBehavior behavior;

    public SelectAllOnFocusListener(JTextComponent component, SelectAllBehavior behavior) {
        this.component = component;
        this.behavior = behavior;
        component.addFocusListener(this);
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (behavior == SelectAllBehavior.KEYBOARD_ONLY && e.getCause() == FocusEvent.Cause.MOUSE_EVENT) {
            return;
        }
        // Later, because a formatted text field resets its text, and with it the selection, after
        // the focus event.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                component.selectAll();
            }
        });
    }
}
