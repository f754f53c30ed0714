package com.mathworks.instutil.wizard;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows the popup where the trigger happened, on press or release as the platform reports it, and
 * the source gets focus first.
 */
public final class ContextMenuListener extends MouseAdapter {

    private final JPopupMenu contextMenu;

    public ContextMenuListener(JPopupMenu contextMenu) {
        this.contextMenu = contextMenu;
    }

    public void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            final Component source = e.getComponent();
            source.requestFocus();
            contextMenu.show(source, e.getX(), e.getY());
        }
    }
}
