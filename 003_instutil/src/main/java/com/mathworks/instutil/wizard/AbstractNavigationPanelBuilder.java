/*
 * Stores left and right buttons added through chained calls, then builds a panel whose navigation
 * background holds a button strip in the center and a footer image on the east. Only visible
 * buttons are placed. How the left buttons are anchored depends on whether any right button is
 * visible. Both lists are cleared while the strip is built, so each build starts empty. Subclasses
 * supply the panels, images and getThis.
 */
package com.mathworks.instutil.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractNavigationPanelBuilder<T extends WizardNavigationPanelBuilder<T>> implements WizardNavigationPanelBuilder<T> {

    private final List<AbstractButton> leftButtons = new ArrayList<AbstractButton>();
    private final List<AbstractButton> rightButtons = new ArrayList<AbstractButton>();

    public T addLeftAnchoredButtons(AbstractButton... buttons) {
        leftButtons.addAll(Arrays.asList(buttons));
        return getThis();
    }

    protected abstract T getThis();

    public T addRightAnchoredButtons(AbstractButton... buttons) {
        rightButtons.addAll(Arrays.asList(buttons));
        return getThis();
    }

    public JPanel buildNavigationPanel() {
        final JPanel mainPanel = createPanel(new BorderLayout());
        final JPanel navigationPanel = createNavigationBackgroundPanel();
        mainPanel.add(navigationPanel, BorderLayout.CENTER);
        navigationPanel.add(createImage(), BorderLayout.EAST);
        navigationPanel.add(createButtonPanel(), BorderLayout.CENTER);
        return mainPanel;
    }

    protected abstract JPanel createNavigationBackgroundPanel();

    protected abstract JPanel createPanel(LayoutManager layoutManager);

    private JComponent createImage() {
        final JComponent image = createFooterImage();
        return alignImage(image);
    }

    protected abstract JComponent createFooterImage();

    private JComponent alignImage(final JComponent image) {
        // Pads the footer image so its total width matches the main image. For example, main 200
        // and footer 150 leave 40 spare, giving 20 on the left and 30 on the right, 200 in all. An
        // odd spare loses one pixel to integer division.
        final int imageWidth = createMainImage().getPreferredSize().width;
        final int buttonPanelWidth = image.getPreferredSize().width;

        final int spaceForWhiteBorder = imageWidth - buttonPanelWidth - 10;
        final int border = spaceForWhiteBorder/2;

        image.setBorder(BorderFactory.createEmptyBorder(0, border, 0, 10 + border));

        return image;
    }

    protected abstract JComponent createMainImage();

    private JPanel createButtonPanel() {
        final JPanel buttonsPanel = createPanel(new GridBagLayout());
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        final GridBagConstraints gbc = new GridBagConstraints();

        boolean isAnyRightAnchorButtonVisible = false;
        for (AbstractButton rightButton : rightButtons) {
            if(rightButton.isVisible()) {
                isAnyRightAnchorButtonVisible = true;
            }
        }

        // With a visible right button, left buttons stay west at their own width. Otherwise every
        // left button gets weightx 1 and an east anchor, since the same gbc is reused for each
        // add.
        if(isAnyRightAnchorButtonVisible) {
            gbc.anchor = GridBagConstraints.WEST;
        } else {
            gbc.anchor = GridBagConstraints.EAST;
            gbc.weightx = 1;
        }

        gbc.insets = new Insets(10, 5, 10, 5);
        for (AbstractButton leftButton : leftButtons) {
            if(leftButton.isVisible()) {
                buttonsPanel.add(leftButton, gbc);
            }
        }
        // After a build, no buttons are shown again unless they are added anew.
        leftButtons.clear();

        gbc.anchor = GridBagConstraints.EAST;
        // The first visible right button gets weightx 1 and, anchored east, absorbs the spare
        // width; later ones get 0, so the right group sits at the right edge.
        gbc.weightx = 1;

        for (AbstractButton rightButton : rightButtons) {
            if(rightButton.isVisible()) {
                buttonsPanel.add(rightButton, gbc);
                gbc.weightx = 0;
            }
        }
        rightButtons.clear();
        return buttonsPanel;
    }

}
