package com.mathworks.instutil.wizard;

import java.awt.Font;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Base {@code JEditorPane} implementation that renders the given text as HTML styled
 * with the component's font and the label foreground colour.
 */
public abstract class AbstractPrintableEditorPane extends JEditorPane {

    /**
     * Tag name inserted after each slash and backslash in text content.
     */
    private static final String DUMMY_TAG_TEXT = "dummy";

    @Override
    public final void setText(final String text) {
        // text must not be null. Newlines become <br> tags and the result is wrapped in generated
        // HTML head markup.
        super.setText(getTextForEditorPane(text, this));
        final AccessibleContext accessibilityContext = getAccessibleContext();
        final Document document = getDocument();
        final int documentLength = document.getLength();
        try {
            // The accessible name is the document's plain text from offset 1,
            // without leading or trailing spaces.
            accessibilityContext.setAccessibleName(document.getText(1, documentLength).trim());
        } catch (BadLocationException e) {
            // On failure the accessible name is left unchanged.
            handleException(e);
        }
    }

    @Override
    public final String getSelectedText() {
        final String selectedText = super.getSelectedText();
        // Removes one space after each backslash or slash, for example "C:\ dir" becomes "C:\dir".
        // A null selection returns an empty string.
        return selectedText != null ? selectedText.replaceAll("\\\\ ", "\\\\")
                                                  .replaceAll("/ ", "/")
                                    : "";
    }

    /**
     * Handle the exception.
     *
     * @param e to be handled.
     */
    protected abstract void handleException(final Exception e);

    private static String getTextForEditorPane(final String text, final JComponent editorPane) {
        // The <br> tags are added first. They contain no slash, and being tags they are never
        // followed by text content, so they get no dummy tag.
        final String textWithBrs = addDummyTagsIfNecessary(text.replaceAll("\n", "<br>"));
        final String headText = getHeadText(editorPane);
        return headText + textWithBrs;
    }

    /**
     * Inserts a dummy tag after every backslash or slash that appears in text content,
     * i.e. outside of HTML tags.
     *
     * @param text to be processed.
     */
    private static String addDummyTagsIfNecessary(final String text) {
        // wrap the text in an opening and closing angled brackets to simplify regex
        final String wrappedInput = ">" + text + "<";
        // Only match \ or / that are followed by text content up to the next tag.
        final String intermediate =
                wrappedInput.replaceAll("\\\\(?=[^<>]*<)", "\\\\<" + DUMMY_TAG_TEXT + '>')
                            .replaceAll("/(?=[^<>]*<)", "/<" + DUMMY_TAG_TEXT + '>');
        // strip the wrappers off the text
        return intermediate.substring(1, intermediate.length() - 1);
    }

    /**
     * Builds the HTML head and opening body tag. The style sets the font family and
     * size of the component's font, the body text colour is the label foreground colour,
     * and a bold tag is opened if the font is bold.
     *
     * @return a String representing the required header.
     */
    private static String getHeadText(final JComponent editorPane) {
        final StringBuilder textColor = new StringBuilder(32);
        textColor.append('#');
        // Color.hashCode is the ARGB value, and substring(2) drops the alpha digits. For example,
        // opaque black 0xFF000000 gives "ff000000" and then "000000".
        textColor.append(Integer.toHexString(UIManager.get("Label.foreground").hashCode())
                                .substring(2));
        final Font font = editorPane.getFont();
        String text =
                "<html><head><style type=\"text/css\">" +
                        "body { font-family: " + font.getFamily() + "; font-size: " + font.getSize() + "pt }" +
                        "</style></head><body text=\"" +
                        textColor +
                        "\">";
        if (font.isBold()) {
            text = text.concat("<b>");
        }

        return text;
    }
}
