/*
 * Checks the content-panel builder through a subclass that returns fixed labels for the main image
 * and the privacy-policy text. A built panel puts its rows, as a GridBagLayout panel, in the
 * center of a BorderLayout and any image panel in the east, so the helpers read each row's
 * constraints straight from that grid. The tests trace how each kind of row is placed and
 * stretched. They also check that a build uses up both the rows and the vertical-fill claim, and
 * how the image variants of the build differ.
 */
package com.mathworks.instutil.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.junit.Test;

public class AbstractPanelBuilderTest {

    /**
     * Fixed main-image and privacy labels let the tests confirm by identity that the builder
     * placed the very components the subclass supplied. A given icon gets a new label instead.
     */
    static final class Builder extends AbstractPanelBuilder<Builder> {
        final JLabel mainImage = new JLabel("main");
        final JLabel privacy = new JLabel("privacy");

        protected Builder getThis() {
            return this;
        }

        protected JPanel createPanel(LayoutManager layout) {
            return new JPanel(layout);
        }

        protected JComponent createPrivacyPolicyLabel() {
            return privacy;
        }

        protected JPanel createBackgroundPanel() {
            return new JPanel();
        }

        protected JComponent createMainImage() {
            return mainImage;
        }

        protected JComponent createMainImage(ImageIcon image) {
            return new JLabel(image);
        }
    }

    private static JPanel content(JPanel built) {
        return (JPanel) ((BorderLayout) built.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    private static Component east(JPanel built) {
        return ((BorderLayout) built.getLayout()).getLayoutComponent(BorderLayout.EAST);
    }

    /**
     * GridBagLayout hands back a copy of the constraints, so the tests can read them, but changing
     * them would not move anything.
     */
    private static GridBagConstraints at(JPanel content, Component c) {
        return ((GridBagLayout) content.getLayout()).getConstraints(c);
    }

    @Test
    public void buildPanelLaysOutEachKindOfRowWithTheImageEast() {
        final JLabel a = new JLabel("a"), b = new JLabel("b"), c = new JLabel("c"), d = new JLabel("d");
        final JLabel e = new JLabel("e"), f = new JLabel("f"), lone = new JLabel("lone");
        final Builder builder = new Builder();
        // The four rows go in order and take grid rows 0 to 3: a, b, c; then d, e; then f; then
        // lone.
        final JPanel built = builder.addRow(a, b, c).addLeftWeightedRow(d, e).addSubRow(f)
                                    .addRightAnchoredRow(lone).buildPanel();
        final JPanel content = content(built);

        // only the last component of a plain row stretches, the first of a left-weighted row
        assertEquals(GridBagConstraints.NONE, at(content, a).fill);
        assertEquals(GridBagConstraints.HORIZONTAL, at(content, c).fill);
        assertEquals(1.0, at(content, c).weightx, 0);
        assertEquals(GridBagConstraints.HORIZONTAL, at(content, d).fill);
        assertEquals(0.0, at(content, e).weightx, 0);
        assertEquals(GridBagConstraints.WEST, at(content, a).anchor);
        assertEquals(1, at(content, d).gridy);

        // a lone sub-row component spans the 3 columns, indented under a check box's text
        final GridBagConstraints sub = at(content, f);
        assertEquals(3, sub.gridwidth);
        assertEquals(0, sub.insets.top);
        // The expected indent is the look-and-feel check box icon width, plus both sides of its
        // margin, plus the text gap, plus 5 more pixels.
        assertEquals(UIManager.getIcon("CheckBox.icon").getIconWidth() + UIManager.getInsets("CheckBox.margin").left
                + UIManager.getInsets("CheckBox.margin").right + UIManager.getInt("CheckBox.textIconGap") + 5,
                sub.insets.left);

        // right-anchored rows span two columns and never stretch
        assertEquals(2, at(content, lone).gridwidth);
        assertEquals(GridBagConstraints.EAST, at(content, lone).anchor);
        assertEquals(GridBagConstraints.NONE, at(content, lone).fill);

        // an empty row is appended last to take the spare height
        assertEquals(8, content.getComponentCount());
        // Seven labels plus one filler make eight components, and the filler sits on row 4, just
        // below the four added rows.
        final GridBagConstraints filler = at(content, content.getComponent(7));
        assertEquals(4, filler.gridy);
        assertEquals(1.0, filler.weighty, 0);
        assertEquals(GridBagConstraints.BOTH, filler.fill);

        // Built without arguments, the east panel's first child is the label returned by
        // createMainImage().
        assertSame(builder.mainImage, ((JPanel) east(built)).getComponent(0));
        // the rows are used up: the next panel holds only its filler row
        assertEquals(1, content(builder.buildImagelessPanel()).getComponentCount());
    }

    @Test
    public void onlyOneVerticalFillRowPerPanel() {
        final Builder builder = new Builder();
        final JLabel text = new JLabel("text");
        // The vertical-fill sub-row claims the panel's single fill slot, so the plain
        // addVerticalFillRow after it has to throw.
        builder.addRow(new JLabel("title")).addVerticalFillSubRow(text);
        try {
            builder.addVerticalFillRow(new JLabel());
            fail("a second vertical fill row was accepted");
        } catch (IllegalStateException expected) {
        }
        final JPanel content = content(builder.buildPanel());
        // Only title and text are present: a fill row already takes the spare height, so no filler
        // row is appended.
        assertEquals(2, content.getComponentCount());
        assertEquals(1.0, at(content, text).weighty, 0);
        // the build resets the fill row for the next panel
        builder.addVerticalFillRow(new JLabel());
    }

    @Test
    public void equalWeightedRowSharesTheWidth() {
        final JLabel a = new JLabel("a"), b = new JLabel("b");
        // An equal-weighted row wraps its components in an inner panel that stretches across the
        // content grid. Both components get the same weightx and stretch inside that inner panel.
        final JPanel content = content(new Builder().addEqualWeightedRow(a, b).buildImagelessPanel());
        final JPanel inner = (JPanel) a.getParent();
        assertSame(content, inner.getParent());
        assertEquals(GridBagConstraints.HORIZONTAL, at(content, inner).fill);
        assertEquals(at(inner, a).weightx, at(inner, b).weightx, 0);
        assertEquals(GridBagConstraints.HORIZONTAL, at(inner, b).fill);
    }

    @Test
    public void imageVariantsOfTheBuild() {
        final Builder builder = new Builder();
        final ImageIcon icon = new ImageIcon(new java.awt.image.BufferedImage(4, 4, 2));

        // Passing an icon makes the builder show it through createMainImage(ImageIcon), whose new
        // label carries that same icon object.
        final JPanel withIcon = builder.addRow(new JLabel()).buildPanel(icon);
        assertSame(icon, ((JLabel) ((JPanel) east(withIcon)).getComponent(0)).getIcon());

        // An imageless build leaves the east region empty.
        assertEquals(null, east(builder.addRow(new JLabel()).buildImagelessPanel()));

        // With the privacy link, the east panel uses a BorderLayout: the main image sits inside
        // its north panel and the privacy label sits at the south with a 10-pixel bottom border.
        final JPanel privacy = (JPanel) east(builder.addRow(new JLabel()).buildPanelWithPrivacyPolicyLink());
        final BorderLayout layout = (BorderLayout) privacy.getLayout();
        assertSame(builder.privacy, layout.getLayoutComponent(BorderLayout.SOUTH));
        assertEquals(10, builder.privacy.getBorder().getBorderInsets(builder.privacy).bottom);
        assertTrue(((JPanel) layout.getLayoutComponent(BorderLayout.NORTH)).isAncestorOf(builder.mainImage));
    }
}
