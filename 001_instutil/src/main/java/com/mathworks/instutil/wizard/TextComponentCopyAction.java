/*
 * Copies a text component's selection to the system clipboard, dropping the space after each
 * backslash or slash; with no selection, nothing is copied.
 */
package com.mathworks.instutil.wizard;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class TextComponentCopyAction extends AbstractAction {

    private final JTextComponent component;

    public TextComponentCopyAction(JTextComponent component) {
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        final String selectedText = component.getSelectedText();
        if (selectedText == null) {
            return;
        }
        // Example: "C:\ dir/ file" is copied as "C:\dir/file".
        final StringSelection ss = new StringSelection(selectedText
                .replaceAll("\\\\ ", "\\\\").replaceAll("/ ", "/"));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,null);
    }
}
