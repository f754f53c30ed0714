/*
 * Checks the navigation panel builder through a small subclass that supplies plain panels and
 * image labels of known widths, then reads the built panel back through its layouts. The footer
 * panel is taken to be the navigation panel's first child. Its center holds the button row, laid
 * out by a GridBagLayout, and its east side holds the image column. The tests cover how buttons
 * are padded into four slots, which button takes the spare width, that a build uses up the added
 * buttons, and how wide the image column is.
 */
package com.mathworks.instutil.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class AbstractNavigationPanelBuilderTest {

    /**
     * Returns itself from getThis so the fluent add methods chain. The footer image is kept in a
     * field so a test can find that exact label again, while each main image is a fresh 150-pixel
     * label.
     */
    static final class Builder extends AbstractNavigationPanelBuilder<Builder> {
        final JLabel footerImage = sized(100);

        protected Builder getThis() {
            return this;
        }

        protected JPanel createNavigationBackgroundPanel() {
            return new JPanel(new BorderLayout());
        }

        protected JPanel createPanel(LayoutManager layout) {
            return new JPanel(layout);
        }

        protected JComponent createFooterImage() {
            return footerImage;
        }

        protected JComponent createMainImage() {
            return sized(150);
        }
    }

    /**
     * The label's preferred width follows its icon, which is a transparent image of the given
     * width and 20 pixels high.
     */
    private static JLabel sized(int width) {
        return new JLabel(new ImageIcon(new BufferedImage(width, 20, BufferedImage.TYPE_INT_ARGB)));
    }

    /**
     * Returns whatever component the footer's BorderLayout holds in the named region, or null if
     * that region is empty.
     */
    private static Component part(JPanel navigation, String where) {
        final JPanel footer = (JPanel) navigation.getComponent(0);
        return ((BorderLayout) footer.getLayout()).getLayoutComponent(where);
    }

    /** The button panel's components, padding labels as "-". */
    private static String[] slots(JPanel navigation) {
        final JPanel buttons = (JPanel) part(navigation, BorderLayout.CENTER);
        final String[] slots = new String[buttons.getComponentCount()];
        for (int i = 0; i < slots.length; i++) {
            final Component c = buttons.getComponent(i);
            // Anything that is not a button counts as padding, so a panel with no buttons reads as
            // four dashes.
            slots[i] = c instanceof JButton ? ((JButton) c).getText() : "-";
        }
        return slots;
    }

    private static double weightx(JPanel navigation, Component c) {
        final JPanel buttons = (JPanel) part(navigation, BorderLayout.CENTER);
        return ((GridBagLayout) buttons.getLayout()).getConstraints(c).weightx;
    }

    @Test
    public void buttonsArePaddedToTwoSlotsPerSide() {
        final Builder builder = new Builder();
        final JButton help = new JButton("Help"), back = new JButton("Back"), next = new JButton("Next");
        final JPanel navigation = builder.addLeftAnchoredButtons(help).addRightAnchoredButtons(back, next)
                                         .buildNavigationPanel();
        // With one left button and two right ones, the left side gets Help and one padding slot,
        // and the right side gets Back and Next.
        assertArrayEquals(new String[] {"Help", "-", "Back", "Next"}, slots(navigation));
        // the first right button takes the spare width, pushing the right group east
        assertEquals(1.0, weightx(navigation, back), 0);
        assertEquals(0.0, weightx(navigation, next), 0);
        assertSame(builder.footerImage, part(navigation, BorderLayout.EAST));
        // the buttons are used up by the build
        assertArrayEquals(new String[] {"-", "-", "-", "-"}, slots(builder.buildNavigationPanel(true)));
    }

    @Test
    public void aLoneLeftButtonIsDrawnOnTheRightAndHiddenButtonsAreSkipped() {
        final JButton ok = new JButton("OK");
        // A single left button with nothing on the right ends up in the last slot, after three
        // padding entries.
        assertArrayEquals(new String[] {"-", "-", "-", "OK"},
                slots(new Builder().addLeftAnchoredButtons(ok).buildNavigationPanel()));

        final JButton hidden = new JButton("Hidden");
        hidden.setVisible(false);
        // The invisible button takes no slot, so Next alone fills the last slot, just as OK did
        // above.
        assertArrayEquals(new String[] {"-", "-", "-", "Next"},
                slots(new Builder().addRightAnchoredButtons(hidden, new JButton("Next")).buildNavigationPanel()));
    }

    @Test
    public void theImageColumnIsAsWideAsTheMainImageWithOrWithoutTheFooterImage() {
        final Component image = part(new Builder().buildNavigationPanel(true), BorderLayout.EAST);
        assertEquals(150, image.getPreferredSize().width);
        final Component blank = part(new Builder().buildNavigationPanel(false), BorderLayout.EAST);
        assertEquals(-1, ((JLabel) blank).getIcon().getIconWidth());
        // the empty icon is -1 wide: the odd difference loses a pixel to the integer division
        assertEquals(150, blank.getPreferredSize().width, 1);
    }
}
