/*
 * Fluent builder for a wizard's navigation panel; T is the implementing type, so the add methods
 * chain and return it.
 */
package com.mathworks.instutil.wizard;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public interface WizardNavigationPanelBuilder<T extends WizardNavigationPanelBuilder<T>> {

    T addLeftAnchoredButtons(AbstractButton... buttons);

    T addRightAnchoredButtons(AbstractButton... buttons);

    JPanel buildNavigationPanel();

    JPanel buildNavigationPanel(boolean addImage);

}
