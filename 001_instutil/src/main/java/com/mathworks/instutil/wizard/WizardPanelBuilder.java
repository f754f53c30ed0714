package com.mathworks.instutil.wizard;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * T is the implementing builder's own type, so each add method returns that concrete type and
 * calls can be chained without casts, including to methods only the implementation declares.
 */
public interface WizardPanelBuilder<T extends WizardPanelBuilder<T>> {
    /**
     * Add a row of UI elements to the wizard panel.
     *
     */
    T addRow(final JComponent... argComponent);

    /**
     * Add a left-weighted row of UI elements to the wizard panel.
     *
     */
    T addLeftWeightedRow(final JComponent... components);

    /**
     * Add a sub row of UI elements to the wizard panel.
     *
     */
    T addSubRow(final JComponent... argComponent);

    /**
     * Add a right-anchored row of UI elements to the wizard panel.
     *
     */
    T addRightAnchoredRow(final JComponent... components);

    /**
     * Add a row of UI elements to the wizard panel.
     * Each component in the row will have its horizontal width weighted equally.
     *
     */
    T addEqualWeightedRow(final JComponent... components);

    /**
     * Add a row of UI elements to the wizard panel.
     * This row fills the panel vertically.
     *
     */
    T addVerticalFillRow(final JComponent... components);

    /**
     * Add a sub row of UI elements to the wizard panel.
     * This row fills the panel vertically.
     *
     */
    T addVerticalFillSubRow(final JComponent... components);
    
    /**
     * The build methods end a chain, returning a JPanel rather than T.
     */
    public JPanel buildPanel();

    public JPanel buildPanel(ImageIcon image);
    
    public JPanel buildImagelessPanel();
    
    public JPanel buildPanelWithPrivacyPolicyLink();
}
