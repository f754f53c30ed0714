package com.mathworks.instutil.wizard;

import java.awt.Font;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/*This extension of the editor pane handles plain and html text to be displayed in the wizard panels. Note that in html,
 * a line break only occurs when a <br> tag is added, so every "\n" character is replaced with "<br>".*/

public abstract class AbstractPrintableEditorPane extends JEditorPane {

    private static final String DUMMY_TAG_TEXT = "dummy";

    /**
     * Wraps the text as HTML styled from this pane's font. The trimmed document text becomes the
     * accessible name, and a BadLocationException goes to handleException.
     */
    public final void setText(String text) {
        super.setText(getTextForEditorPane(text, this));

        final AccessibleContext ac = getAccessibleContext();
        final Document d = getDocument();
        final int docLen = d.getLength();
        try {
            final String docText = d.getText(1, docLen);
            ac.setAccessibleName(docText.trim());
        } catch (BadLocationException e) {
            handleException(e);
        }
    }

    protected abstract void handleException(Exception e);

    /**
     * Only newlines become markup; other characters pass through unescaped.
     */
    private static String getTextForEditorPane(String text, JComponent component) {
        final String message = text.replaceAll("\n", "<br>");
        final String fixedMessage = addDummyTagsIfNecessary(message);
        final String headText = getHeadText(component);
        return headText + fixedMessage;
    }

    /*This method inserts a dummy tag after every slash and backslash which occurs outside of other html tags.
     * To do this, the string is wrapped with '>' and '<' characters, so that the lookahead "(?=[^<>]*<)"
     * only matches text outside of tags. The string is unwrapped at the end of this method.*/
    private static String addDummyTagsIfNecessary(String message) {
        // Example: "a/b" becomes ">a/b<", then ">a/<dummy>b<", and finally "a/<dummy>b".
        final String extendedMessage = ">" + message + "<";
        final String backslashFix = extendedMessage.replaceAll("\\\\(?=[^<>]*<)", "\\\\<" + DUMMY_TAG_TEXT + ">");
        final String forwardslashFix = backslashFix.replaceAll("/(?=[^<>]*<)", "/<" + DUMMY_TAG_TEXT + ">");
        return forwardslashFix.substring(1, forwardslashFix.length() -1);
    }

    private static String getHeadText(JComponent component) {
        // For an opaque Color the hash is its ARGB value, so dropping the leading "ff" leaves
        // RRGGBB. For example, black gives #000000.
        final String foreGroundColorHexHex = "#" + Integer.toHexString(UIManager.get("Label.foreground").hashCode()).substring(2);
        final Font font = component.getFont();

        String headText = "<html><head>" +
                "<style type=\"text/css\">" +
                "body { " +
                "font-family: " + font.getFamily() + "; " +
                "font-size: " + font.getSize() + "pt" +
                " }" +
                "</style>" +
                "</head>" +
                "<body text=\"" + foreGroundColorHexHex + "\">";

        // A bold font opens a <b> tag that stays open to the end of the body.
        if (font.isBold()) {
            headText = headText.concat("<b>");
        }
        return headText;
    }
}
