/*
 * Checks the formatted-text-field factory: the masks on the activation-key, port and serial-number
 * fields, the default button clicked on a committed edit, select-all on focus, the shared context
 * menu and the copy action. Every exception handed to the factory lands in a recording handler, so
 * a test can assert that none arrived. Values are parsed straight through each field's formatter,
 * which tests the mask without committing anything to the field.
 */
package com.mathworks.instutil.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.IllegalComponentStateException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

import org.junit.Test;

public class FormattedTextFieldFactoryImplTest {

    enum Name implements ComponentName { KEY, PORT, SERIAL }

    /**
     * Adds the throwable from every callback to seen, while initialize does nothing.
     */
    static final class Handler implements ExceptionHandler {
        final List<Throwable> seen = new ArrayList<Throwable>();

        public void uncaughtException(Thread t, Throwable e) {
            seen.add(e);
        }

        public void handleException(Throwable throwable) {
            seen.add(throwable);
        }

        public void logException(Throwable th) {
            seen.add(th);
        }

        public void initialize() {
        }

        public void handleException(Throwable th, String callerName, String methodName) {
            seen.add(th);
        }

        public void unwindAndExit(Throwable th) {
            seen.add(th);
        }
    }

    private final Handler handler = new Handler();
    /**
     * Built with ALWAYS, so fields from this factory select their text whenever they gain focus,
     * whatever the cause.
     */
    private final FormattedTextFieldFactoryImpl factory =
            new FormattedTextFieldFactoryImpl(handler, SelectAllOnFocusListener.SelectAllBehavior.ALWAYS);

    /**
     * Calls the field's formatter directly, so the text is checked against the mask without
     * setting the field's value or firing a commit. It assumes the component is a
     * JFormattedTextField.
     */
    private static Object parse(JTextComponent field, String text) throws ParseException {
        return ((JFormattedTextField) field).getFormatter().stringToValue(text);
    }

    /**
     * Passes only if the formatter throws ParseException; an accepted text fails the test with
     * that text in the message.
     */
    private static void assertRejected(JTextComponent field, String text) {
        try {
            parse(field, text);
            fail(text + " was accepted");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void activationKeyFieldIsNamedMonospacedAndMasked() throws Exception {
        final JTextComponent field = factory.createActivationKeyField(Name.KEY, "Activation key");
        // The field's name is the enum constant's name, and the label text becomes its accessible
        // name.
        assertEquals("KEY", field.getName());
        assertEquals("Activation key", field.getAccessibleContext().getAccessibleName());
        assertEquals("Monospaced", field.getFont().getName());
        assertEquals(field.getPreferredSize(), field.getMinimumSize());
        // Five hyphen-separated groups of five are accepted with digits and upper- and lower-case
        // letters, while a punctuation mark, or a text with only two groups, is rejected.
        assertEquals("12345-ABCDE-abcde-0A1B2-zzzzz", parse(field, "12345-ABCDE-abcde-0A1B2-zzzzz"));
        assertRejected(field, "12345-ABCDE-abc!e-0A1B2-zzzzz");
        assertRejected(field, "12345-ABCDE");
        assertTrue(handler.seen.isEmpty());
    }

    @Test
    public void portAndSerialNumberMasks() throws Exception {
        final JTextComponent port = factory.createPortNumberField(Name.PORT, "Port");
        assertEquals("27000", parse(port, "27000"));
        // a short port is read up to its last digit
        assertEquals("80", parse(port, "80   "));
        // A letter among the digits of a short port is rejected.
        assertRejected(port, "8o   ");
        // a rejected short port leaves the full mask in place
        assertEquals("#####", ((MaskFormatter) ((JFormattedTextField) port).getFormatter()).getMask());

        final JTextComponent serial = factory.createSerialNumberField(Name.SERIAL, "Serial");
        // A serial of five four-character groups joined by space, hyphen, space parses to itself,
        // while a letter in the last group is rejected.
        assertEquals("1234 - 5678 - 9012 - 3456 - 7890", parse(serial, "1234 - 5678 - 9012 - 3456 - 7890"));
        assertRejected(serial, "1234 - 5678 - 9012 - 3456 - 789A");
    }

    @Test
    public void aCommittedEditClicksTheDefaultButton() throws Exception {
        final JFormattedTextField field = (JFormattedTextField) factory.createActivationKeyField(Name.KEY, "Key");
        final JRootPane root = new JRootPane();
        root.getContentPane().add(field);
        final JButton ok = new JButton("OK");
        // A one-element array lets the lambda count clicks, since a lambda cannot assign to a
        // local variable.
        final int[] clicks = {0};
        ok.addActionListener(e -> clicks[0]++);
        root.setDefaultButton(ok);

        // An empty key does not parse, so commitEdit throws and the default button stays
        // unclicked.
        try {
            field.commitEdit();
            fail("an empty key was committed");
        } catch (ParseException expected) {
        }
        assertEquals(0, clicks[0]);
        field.setText("ABCDE-ABCDE-ABCDE-ABCDE-ABCDE");
        // A valid key is committed as the field's value and clicks the root pane's default button
        // once. A further commit while that button is disabled adds no click.
        field.commitEdit();
        assertEquals("ABCDE-ABCDE-ABCDE-ABCDE-ABCDE", field.getValue());
        assertEquals(1, clicks[0]);
        ok.setEnabled(false);
        field.commitEdit();
        assertEquals(1, clicks[0]);
    }

    /**
     * Sends a focus-gained event with the given cause only to the select-all listeners. It then
     * runs an empty task on the event dispatch thread and waits for it, so anything those
     * listeners queued there has run before the caller asserts.
     */
    private static void gainFocus(JTextComponent field, FocusEvent.Cause cause) throws Exception {
        for (FocusListener l : field.getFocusListeners()) {
            if (l instanceof SelectAllOnFocusListener) {
                l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED, false, null, cause));
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void focusSelectsAllTheText() throws Exception {
        final JTextComponent field = factory.createSerialNumberField(Name.SERIAL, "Serial");
        field.setText("1234 - 5678 - 9012 - 3456 - 7890");
        // Putting the caret at 3 leaves nothing selected, so any full selection afterwards comes
        // from the focus listener.
        field.setCaretPosition(3);
        gainFocus(field, FocusEvent.Cause.MOUSE_EVENT);
        assertEquals(field.getText(), field.getSelectedText());

        final JTextComponent keyboardOnly = new FormattedTextFieldFactoryImpl(handler,
                SelectAllOnFocusListener.SelectAllBehavior.KEYBOARD_ONLY).createSerialNumberField(Name.SERIAL, "");
        keyboardOnly.setText("1234 - 5678 - 9012 - 3456 - 7890");
        keyboardOnly.setCaretPosition(3);
        // With KEYBOARD_ONLY, a mouse focus leaves the selection empty, while forward traversal
        // selects all the text.
        gainFocus(keyboardOnly, FocusEvent.Cause.MOUSE_EVENT);
        assertEquals(null, keyboardOnly.getSelectedText());
        gainFocus(keyboardOnly, FocusEvent.Cause.TRAVERSAL_FORWARD);
        assertEquals(keyboardOnly.getText(), keyboardOnly.getSelectedText());
    }

    /**
     * Looks up a menu item by its text, assuming each menu child is a JMenuItem. A missing item
     * fails with that text as the message.
     */
    private static JMenuItem item(JPopupMenu menu, String text) {
        for (int i = 0; i < menu.getComponentCount(); i++) {
            if (((JMenuItem) menu.getComponent(i)).getText().equals(text)) {
                return (JMenuItem) menu.getComponent(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void theContextMenuActsOnTheFieldItWasOpenedFor() {
        // One menu and one listener serve both fields, so each action edits whichever field the
        // menu was last opened on.
        final ContextMenu menu = new ContextMenu();
        final ContextMenuListener listener = new ContextMenuListener(menu);
        final JTextField first = new JTextField("first");
        final JTextField second = new JTextField("second");
        factory.configureTextComponent(first, listener, menu);
        factory.configureTextComponent(second, listener, menu);
        // The keyboard's context-menu key is bound, through the field's input and action maps, to
        // a ContextMenuAction.
        assertTrue(first.getActionMap().get(first.getInputMap().get(
                KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0))) instanceof ContextMenuAction);

        // a release that is no popup trigger opens nothing
        listener.mouseReleased(new MouseEvent(second, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        assertEquals(null, menu.getInvoker());
        try {
            // The last argument marks this release as the popup trigger.
            listener.mouseReleased(new MouseEvent(second, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, true));
        } catch (IllegalComponentStateException headless) {
            // no screen to place the menu on; the menu knows its field already
        }
        assertSame(second, menu.getInvoker());

        // Traced on second: Select All selects "second", Cut empties the field and puts "second"
        // on the clipboard, and Paste restores it. Then "sec" is copied and pasted at the end,
        // giving "secondsec", while first stays untouched.
        item(menu, "Select All").doClick();
        assertEquals("second", second.getSelectedText());
        item(menu, "Cut").doClick();
        assertEquals("", second.getText());
        item(menu, "Paste").doClick();
        second.select(0, 3);
        item(menu, "Copy").doClick();
        second.setCaretPosition(6);
        item(menu, "Paste").doClick();
        assertEquals("secondsec", second.getText());
        assertEquals("first", first.getText());
    }

    @Test
    public void copyActionCopiesTheSelectionWithoutBreakSpaces() {
        final JTextField field = new JTextField("C:\\ dir/ file");
        // The field holds a path with a space after the backslash and after the slash, and the
        // copy is expected to drop both spaces.
        final TextComponentCopyAction copy = new TextComponentCopyAction(field);
        field.select(0, 0);
        copy.actionPerformed(null); // nothing selected: the clipboard is not touched
        field.selectAll();
        try {
            copy.actionPerformed(null);
            final Object copied = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(java.awt.datatransfer.DataFlavor.stringFlavor);
            assertEquals("C:\\dir/file", copied);
        } catch (java.awt.HeadlessException headless) {
            // a headless run has no system clipboard
            assertTrue(java.awt.GraphicsEnvironment.isHeadless());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Copying does not empty the field.
        assertFalse(field.getText().isEmpty());
    }
}
