/*
 * Applies select-all-on-focus behaviour, and a mouse listener with a popup menu, to a given text
 * component.
 */
package com.mathworks.instutil.wizard;

import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public interface TextComponentConfigurator {
    void setupSelectAllOnFocusListener(JTextComponent component);
    void configureTextComponent(JTextComponent product, MouseListener listener, JPopupMenu popupMenu);
}
