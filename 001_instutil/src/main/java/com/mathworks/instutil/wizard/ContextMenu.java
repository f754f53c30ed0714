package com.mathworks.instutil.wizard;

import com.mathworks.instutil.InstutilResourceKeys;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Cut, Copy, Paste and Select All for text components. One menu may be shared by many components,
 * so each item acts on the component the menu was last shown for (its invoker).
 */
public class ContextMenu extends JPopupMenu {

    public ContextMenu() {
        add(new InvokerAction(InstutilResourceKeys.CONTEXT_CUT) {
            void actOn(JTextComponent invoker) {
                invoker.cut();
            }
        });
        add(new InvokerAction(InstutilResourceKeys.CONTEXT_COPY) {
            void actOn(JTextComponent invoker) {
                invoker.copy();
            }
        });
        add(new InvokerAction(InstutilResourceKeys.CONTEXT_PASTE) {
            void actOn(JTextComponent invoker) {
                invoker.paste();
            }
        });
        add(new InvokerAction(InstutilResourceKeys.CONTEXT_SELECT_ALL) {
            void actOn(JTextComponent invoker) {
                invoker.selectAll();
            }
        });
    }

    private abstract class InvokerAction extends AbstractAction {

        InvokerAction(InstutilResourceKeys key) {
            super(key.getString());
        }

        public void actionPerformed(ActionEvent e) {
            final Component invoker = getInvoker();
            if (invoker instanceof JTextComponent) {
                actOn((JTextComponent) invoker);
            }
        }

        abstract void actOn(JTextComponent invoker);
    }
}
