/*
 * Checks that the printable editor pane shows plain text as HTML and keeps paths whole when they
 * are selected. The subclass sets the HTML content type and stores any exception passed to
 * handleException, which must stay null. The accessible name gets a space after each backslash and
 * slash and in place of the line break, and selecting all the text removes those spaces again.
 */
package com.mathworks.instutil.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbstractPrintableEditorPaneTest {

    static final class Pane extends AbstractPrintableEditorPane {
        Exception handled;

        Pane() {
            setContentType("text/html");
        }

        protected void handleException(Exception e) {
            handled = e;
        }
    }

    @Test
    public void textIsShownAsHtmlAndPathsAreSelectedWithoutTheirBreakSpaces() throws Exception {
        final Pane pane = new Pane();
        pane.setText("Install to C:\\Program Files/app\nthen restart");
        final String shown = pane.getDocument().getText(0, pane.getDocument().getLength());
        assertTrue(shown, shown.contains("then restart"));
        assertEquals("Install to C:\\ Program Files/ app then restart", pane.getAccessibleContext().getAccessibleName());
        assertEquals(null, pane.handled);

        pane.selectAll();
        assertEquals(shown.replace("\\ ", "\\").replace("/ ", "/"), pane.getSelectedText());
        pane.select(0, 0);
        assertEquals("", pane.getSelectedText());
    }
}
