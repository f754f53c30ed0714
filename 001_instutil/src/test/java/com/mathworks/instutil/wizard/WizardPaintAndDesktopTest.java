/*
 * Checks two wizard helpers. The paint factory must give a white-to-grey background gradient that
 * runs down the given height and a blue navigation gradient that runs across the given width.
 * DesktopImpl must pass a link to browse only while isDesktopSupported is true, and must throw on
 * a malformed link.
 */
package com.mathworks.instutil.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Point2D;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WizardPaintAndDesktopTest {

    @Test
    public void backgroundsAreVerticalAndHorizontalGradients() {
        // The height 300 becomes the y of the end point, so this gradient runs downward; the start
        // point is not checked here.
        final GradientPaint background = (GradientPaint) WizardPaintFactory.createBackgoundPaint(300);
        assertEquals(Color.WHITE, background.getColor1());
        assertEquals(new Color(207, 221, 228), background.getColor2());
        assertEquals(new Point2D.Float(0, 300), background.getPoint2());
        // A non-cyclic gradient keeps the end colours past its end points instead of repeating the
        // ramp.
        assertFalse(background.isCyclic());

        // Here the argument 635 lands in x, so the navigation gradient runs left to right, unlike
        // the background.
        final GradientPaint navigation = (GradientPaint) WizardPaintFactory.createNavigationBackgroundPaint(635);
        assertEquals(new Color(0, 114, 188), navigation.getColor1());
        assertEquals(new Color(0, 61, 99), navigation.getColor2());
        assertEquals(new Point2D.Float(635, 0), navigation.getPoint2());
    }

    /** A desktop whose browser is recorded instead of started. */
    static final class RecordingDesktop extends DesktopImpl {
        /**
         * Each URI passed to browse, in call order; the assertions read it to see what would have
         * been opened.
         */
        final List<URI> browsed = new ArrayList<URI>();
        /**
         * Fixed answer of isDesktopSupported, so one subclass covers both the supported and the
         * unsupported branch.
         */
        final boolean supported;

        RecordingDesktop(boolean supported) {
            this.supported = supported;
        }

        @Override
        public boolean isDesktopSupported() {
            return supported;
        }

        @Override
        public void browse(URI uri) {
            browsed.add(uri);
        }
    }

    @Test
    public void aLinkIsHandedToTheBrowserOnlyWhereTheDesktopIsSupported() throws Exception {
        final RecordingDesktop desktop = new RecordingDesktop(true);
        // The query string must survive unchanged, since browsed.get(0) is compared with a URI
        // built from the same text.
        assertTrue(desktop.openHyperLinkInBrowser("https://example.com/help?page=1"));
        assertTrue(desktop.openHyperLinkInBrowserWithoutRunningMatlab("https://example.com/doc"));
        assertEquals(2, desktop.browsed.size());
        assertEquals(new URI("https://example.com/help?page=1"), desktop.browsed.get(0));
        // The SSI variant is expected to follow the overridden isDesktopSupported, here true.
        assertTrue(desktop.isDesktopSupportedSSI());
        try {
            // Text with no scheme must fail with MalformedURLException rather than return false.
            desktop.openHyperLinkInBrowser("no link");
            fail("a malformed link was opened");
        } catch (MalformedURLException expected) {
        }

        final RecordingDesktop unsupported = new RecordingDesktop(false);
        // Without a desktop the call returns false and browse is never reached, which the empty
        // list then confirms.
        assertFalse(unsupported.openHyperLinkInBrowser("https://example.com"));
        assertTrue(unsupported.browsed.isEmpty());
        // a headless run has no desktop
        assertFalse(new DesktopImpl().openHyperLinkInBrowser("https://example.com"));
    }
}
