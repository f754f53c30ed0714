package com.mathworks.instutil.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Clicks the default button of the root pane that holds the component, if it has an enabled one.
 * The event is not read, so it may be null.
 */
public class ClickDefaultButtonAction extends AbstractAction {

    private final JComponent component;

    public ClickDefaultButtonAction(JComponent component) {
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        final JRootPane rootPane = SwingUtilities.getRootPane(component);
        if (rootPane != null) {
            final JButton defaultButton = rootPane.getDefaultButton();
            if (defaultButton != null && defaultButton.isEnabled()) {
                defaultButton.doClick();
            }
        }
    }
}
