package com.mathworks.instutil.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base {@code WizardNavigationPanelBuilder} implementation, providing support for
 * buttons anchored to the left and/or the right.
 *
 * @param <T> the subtype being built.
 */
public abstract class AbstractNavigationPanelBuilder<T extends WizardNavigationPanelBuilder<T>>
        implements WizardNavigationPanelBuilder<T> {

    /**
     * Buttons collect across add calls and are cleared by createButtonPanel, so each built panel
     * uses up the buttons added since the previous build.
     */
    private List<AbstractButton> leftButtons = new ArrayList<AbstractButton>();
    private List<AbstractButton> rightButtons = new ArrayList<AbstractButton>();

    @SuppressWarnings("unchecked")
    @Override
    public T addLeftAnchoredButtons(final AbstractButton... buttons) {
        // Buttons are kept in call order, and duplicates are not filtered.
        leftButtons.addAll(Arrays.asList(buttons));
        return getThis();
    }

    protected abstract T getThis();

    @SuppressWarnings("unchecked")
    @Override
    public T addRightAnchoredButtons(final AbstractButton... buttons) {
        rightButtons.addAll(Arrays.asList(buttons));
        return getThis();
    }

    @Override
    public JPanel buildNavigationPanel() {
        return buildNavigationPanel(true);
    }

    @Override
    public JPanel buildNavigationPanel(final boolean addImage) {
        final JPanel mainPanel = createPanel(new BorderLayout());
        final JPanel footerPanel = createNavigationBackgroundPanel();
        mainPanel.add(footerPanel, BorderLayout.CENTER);
        // Both branches fill the EAST column, so the button area has the same width with or
        // without an image.
        if (addImage) {
            footerPanel.add(createImage(), BorderLayout.EAST);
        } else {
            // An empty image label keeps the width of the image column.
            footerPanel.add(alignImage(new JLabel(new ImageIcon())), BorderLayout.EAST);
        }
        footerPanel.add(createButtonPanel(), BorderLayout.CENTER);
        return mainPanel;
    }

    protected abstract JPanel createNavigationBackgroundPanel();

    protected abstract JPanel createPanel(LayoutManager layout);

    private JComponent createImage() {
        return alignImage(createFooterImage());
    }

    protected abstract JComponent createFooterImage();

    private JComponent alignImage(final JComponent imageComponent) {
        // Example: main image width 150, footer image width 100 gives (150 - 100 - 10) / 2 = 20.
        // The border is then 20 left and 30 right, and the column is 150 wide, the same as the
        // main image. An odd difference loses one pixel to integer division.
        final int margin = (createMainImage().getPreferredSize().width
                                    - imageComponent.getPreferredSize().width
                                    - 10) / 2;
        imageComponent.setBorder(BorderFactory.createEmptyBorder(0,
                                                                 margin,
                                                                 0,
                                                                 10 + margin));
        return imageComponent;
    }

    protected abstract JComponent createMainImage();

    /**
     * Ensures that when we add a row of components to the panel, the non-visible components
     * are left blank.
     * <p/>
     * The panel itself is a horizontal row of components.
     * The alignment of components is controlled using padding.
     * Padding is determined by the number of non-visible components in a row.
     */
    private JPanel createButtonPanel() {
        final JPanel buttonPanel = createPanel(new GridBagLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        final GridBagConstraints c = new GridBagConstraints();
        // Each side is padded to two slots, less the visible buttons on the other side. For
        // example, one visible right button leaves leftPadding at 1. Both values go negative when
        // more than two buttons on a side are visible.
        int leftPadding = 2;
        for (AbstractButton button : rightButtons) {
            if (button.isVisible()) {
                leftPadding--;
            }
        }
        int rightPadding = 2;
        for (AbstractButton button : leftButtons) {
            if (button.isVisible()) {
                rightPadding--;
            }
        }
        // When there are no visible right buttons and exactly one visible left button, the lists
        // are swapped so that the lone button is drawn on the right.
        if (leftPadding == 2 && rightPadding == 1) {
            final List<AbstractButton> buttons = leftButtons;
            leftButtons = rightButtons;
            rightButtons = buttons;
            leftPadding = 1;
            rightPadding = 2;
        }
        c.insets = new Insets(10, 5, 10, 5);
        for (AbstractButton button : leftButtons) {
            if (button.isVisible()) {
                buttonPanel.add(button, c);
            }
        }
        // Padding labels are sized from the first button in leftButtons, which after a swap is the
        // former right list.
        addPaddingLabels(buttonPanel, rightPadding, leftButtons, c);
        // After a swap this list is the former right list; both lists are cleared before
        // returning.
        leftButtons.clear();
        // From here on, padding labels and the first visible right button get weight 1 and take
        // the spare width, pushing the right buttons to the east.
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 1;
        // Padding between the groups is skipped once more than two left buttons are visible.
        if (rightPadding >= 0) {
            addPaddingLabels(buttonPanel, leftPadding, rightButtons, c);
        }
        for (AbstractButton button : rightButtons) {
            if (button.isVisible()) {
                buttonPanel.add(button, c);
                // Only the first visible right button takes extra width; the rest keep their
                // preferred size.
                c.weightx = 0;
            }
        }
        rightButtons.clear();
        return buttonPanel;
    }

    /**
     * A padding of zero or less adds no labels.
     */
    private void addPaddingLabels(final JPanel buttonPanel,
            final int padding,
            final List<AbstractButton> buttons,
            final GridBagConstraints c) {
        // We need an appropriate preferred size for the padding labels.
        // Use the size of the first button.
        // If no buttons exist for padding, then just use a default size.
        final Dimension prefSize = buttons.size() > 0 ? buttons.get(0).getPreferredSize() :
                    new Dimension(95, 25);
        // One empty label per padding slot.
        for (int ii = padding; ii > 0; ii--) {
            final JLabel buttonText = new JLabel("");
            buttonText.setPreferredSize(prefSize);
            buttonPanel.add(buttonText, c);
        }
    }
}
