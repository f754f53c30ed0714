package com.mathworks.instutil.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * Shows the popup for the context menu key, just below the component that has the focus.
 */
public class ContextMenuAction extends AbstractAction {

    private final JPopupMenu popup;

    public ContextMenuAction(JPopupMenu popup) {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e) {
        final Component source = (Component) e.getSource();
        popup.show(source, 0, source.getHeight());
    }
}
