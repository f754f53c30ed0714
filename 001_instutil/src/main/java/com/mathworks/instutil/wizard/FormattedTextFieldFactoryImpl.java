/*
 * Builds masked JFormattedTextField inputs for activation keys, port numbers and serial numbers.
 * Each create method makes a MaskFormatter and passes it with its mask to
 * createFormattedTextField. If the mask fails to parse, the method falls back to a bare
 * MaskFormatter and reports the error through the ExceptionHandler. createFormattedTextField
 * applies the common setup: a fixed formatter, revert on focus loss, a monospaced font, a caret
 * reset on blank input, select-all-on-focus and the context menu. One ContextMenu and one
 * ContextMenuListener are made in the constructor and shared by every field this factory creates.
 */
package com.mathworks.instutil.wizard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

public final class FormattedTextFieldFactoryImpl implements FormattedTextFieldFactory, TextComponentConfigurator {

    private final ExceptionHandler exceptionHandler;
    private final SelectAllOnFocusListener.SelectAllBehavior selectAllOnFocusBehavior;
    private ContextMenu menu;
    private ContextMenuListener listener;

    public FormattedTextFieldFactoryImpl(ExceptionHandler exceptionHandler, SelectAllOnFocusListener.SelectAllBehavior selectAllBehavior) {

        this.exceptionHandler = exceptionHandler;
        this.selectAllOnFocusBehavior = selectAllBehavior;

        menu = new ContextMenu();
        listener = new ContextMenuListener(menu);
    }

    public JTextComponent createActivationKeyField(final ComponentName componentName, final String description) {
        final String activationKeyMask = "AAAAA-AAAAA-AAAAA-AAAAA-AAAAA";
        MaskFormatter maskFormatter;

        // A parse failure leaves an unmasked MaskFormatter, so a field is still returned; all
        // three create methods use the same fallback.
        try {
            maskFormatter = new MyMaskFormatter(activationKeyMask);
        } catch (ParseException parseEx) {
            maskFormatter = new MaskFormatter();
            exceptionHandler.handleException(parseEx);
        }

        // "A" is the placeholder that the caret listener turns into spaces to recognise an empty
        // field, so "AAAAA-AAAAA-..." becomes "     -     -...".
        return createFormattedTextField(componentName, description, activationKeyMask, "A", maskFormatter);
    }

    public JTextComponent createPortNumberField(final ComponentName componentName, final String description) {
        final String portNumberMask = "#####";
        MaskFormatter maskFormatter;

        try {
            // Parses a port shorter than five digits by matching the mask to the trimmed length.
            // Example: "80   " gives mask "##" and parses "80". The full mask returns once parsing
            // returns or fails.
            maskFormatter = new MyMaskFormatter(portNumberMask) {

                @Override
                public Object stringToValue(String value) throws ParseException {

                    setMask(getMaskForString(value));
                    try {
                        return super.stringToValue(value.substring(0, getMask().length()));
                    } finally {
                        setMask(portNumberMask);
                    }
                }

                private String getMaskForString(String value) {
                    final StringBuilder builder = new StringBuilder();
                    // Values longer than five characters leave the builder empty, which gives an
                    // empty mask and an empty substring to parse.
                    if (value.length() <= 5) {
                        for(char hash : value.trim().toCharArray()) {
                            builder.append('#');
                        }
                    }
                    return builder.toString();
                }
            } ;
        } catch (ParseException parseEx) {
            maskFormatter = new MaskFormatter();
            exceptionHandler.handleException(parseEx);
        }

        return createFormattedTextField(componentName, description, portNumberMask, "#", maskFormatter);
    }

    public JTextComponent createSerialNumberField(final ComponentName componentName, final String description) {
        final String serialNumberMask = "#### - #### - #### - #### - ####";
        MaskFormatter maskFormatter;

        try {
            maskFormatter = new MyMaskFormatter(serialNumberMask);
        } catch (ParseException parseEx) {
            maskFormatter = new MaskFormatter();
            exceptionHandler.handleException(parseEx);
        }

        return createFormattedTextField(componentName, description, serialNumberMask, "#", maskFormatter);
    }

    private JTextComponent createFormattedTextField(final ComponentName componentName, final String accessibleName,
                                                    final String mask, final String replaceString,
                                                    final JFormattedTextField.AbstractFormatter fieldFormatter) {

        // After a successful commit, this subclass runs ClickDefaultButtonAction on the field. It
        // logs and swallows any ArrayIndexOutOfBoundsException thrown while Swing handles mouse
        // and mouse-motion events, so that event is dropped instead of propagating.
        final JFormattedTextField ret = new JFormattedTextField() {
            public void commitEdit() throws ParseException {
                super.commitEdit();
                // Runs only when super.commitEdit returns without a ParseException; the null event
                // is passed straight to the action.
                new ClickDefaultButtonAction(this).actionPerformed(null);
            }

            protected void processMouseMotionEvent(MouseEvent e) {
                try {
                    super.processMouseMotionEvent(e);
                } catch (ArrayIndexOutOfBoundsException outOfBoundsEx) {
                    exceptionHandler.logException(outOfBoundsEx);
                }
            }

            protected void processMouseEvent(MouseEvent e) {
                try {
                    super.processMouseEvent(e);
                } catch (ArrayIndexOutOfBoundsException outOfBoundsEx) {
                    exceptionHandler.logException(outOfBoundsEx);
                }
            }
        };

        setupSelectAllOnFocusListener(ret);

        // Every request for a formatter returns the same instance, so the field never switches
        // formatters between display and edit states.
        ret.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
            public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                return fieldFormatter;
            }
        });
        // On focus loss, an uncommitted or invalid edit is discarded and the last committed value
        // is shown again.
        ret.setFocusLostBehavior(JFormattedTextField.REVERT);
        ret.getAccessibleContext().setAccessibleName(accessibleName);
        // Keeps the look-and-feel text field style and size but uses a monospaced family, so each
        // mask position has the same width.
        FontUIResource resource = (FontUIResource) UIManager.get("TextField.font");
        final int style = resource.getStyle();
        final int size = resource.getSize();
        ret.setFont(new Font("Monospaced", style, size));

        // The widened preferred size is also set as the minimum, so layouts do not shrink the
        // field below it.
        final Dimension preferredSize = ret.getPreferredSize();
        final Dimension newSize = new Dimension(preferredSize.width + 1, preferredSize.height);
        ret.setPreferredSize(newSize);
        ret.setMinimumSize(newSize);

        ret.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                String maskWithSpaces = mask.replaceAll(replaceString, " ");
                // A caret at 0 returns at once. This also ends the update fired by
                // setCaretPosition(0) below, so the listener does not loop.
                if (e.getDot() == 0) {
                    return;
                }
                // When the text equals the mask with every placeholder as a space (nothing typed),
                // any caret move is sent back to the start; for example, a click in the middle of
                // an empty "#####" field puts the caret at 0.
                if (ret.getText().equals(maskWithSpaces)) {
                    ((JTextComponent) e.getSource()).setCaretPosition(0);
                }
            }
        });


        ret.setName(componentName.toString());

        // Passes the factory's shared listener and popup, so every field from this factory gets
        // the same ContextMenu.
        configureTextComponent(ret, listener, menu);

        return ret;
    }

    static final String CONTEXT_KEY = "context";

    /**
     * Adds the mouse listener, then binds the context-menu key (no modifiers) through CONTEXT_KEY
     * in the input and action maps to a ContextMenuAction for the popup.
     */
    public void configureTextComponent(JTextComponent product, MouseListener listen, JPopupMenu popup) {
        product.addMouseListener(listen);
        product.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), CONTEXT_KEY);
        product.getActionMap().put(CONTEXT_KEY, new ContextMenuAction(popup));
    }

    public void setupSelectAllOnFocusListener(JTextComponent comp) {
        new SelectAllOnFocusListener(comp, selectAllOnFocusBehavior);
    }

    private static class MyMaskFormatter extends MaskFormatter {
        MyMaskFormatter(String mask) throws ParseException {
            super(mask);
        }
        /**
         * Rejected keystrokes produce a beep from the default AWT toolkit.
         */
        protected void invalidEdit() {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
