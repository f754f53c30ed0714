/*
 * Collects rows of components through chained add calls and lays them into a GridBagLayout panel
 * when a build method runs. Each row kind decides its column span, which column stretches, its
 * insets and its anchor. At most one row stretches vertically. If none was added, building appends
 * an empty one, so the real rows stay at the top. Building consumes the stored rows and resets the
 * fill marker, so the same builder starts empty for the next panel. Subclasses supply the panels,
 * background, image, privacy label and getThis.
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

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public abstract class AbstractPanelBuilder<T extends WizardPanelBuilder<T>> implements WizardPanelBuilder<T> {

    private final List<RowOfComponents> rows = new ArrayList<RowOfComponents>();
    /**
     * Index in rows of the single vertically stretching row; -1 means none yet.
     */
    private int vFillRow = -1;

    public T addRow(JComponent... components) {
        addRowOfComponents(new LeftAnchoredRowOfComponents(components));
        return getThis();
    }

    public T addLeftWeightedRow(JComponent... components) {
        addRowOfComponents(new LeftWeightedRowOfComponents(components));
        return getThis();
    }

    public T addSubRow(JComponent... components) {
        addRowOfComponents(new SubRowOfComponents(components));
        return getThis();
    }

    public T addRightAnchoredRow(JComponent... components) {
        addRowOfComponents(new RightAnchoredRowOfComponents(components));
        return getThis();
    }

    /**
     * Nests the components in one panel where each has weightx 1 and horizontal fill, so spare
     * width is split equally; that panel then becomes a one-component row spanning every column.
     */
    public T addEqualWeightedRow(JComponent... components) {

        JPanel panel = createPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        for (final JComponent component : components) {
            panel.add(component, gbc);
        }
        addRow(panel);

        return getThis();
    }

    public T addVerticalFillRow(JComponent... components) {
        return addVerticalFillRowOfComponents(new LeftAnchoredRowOfComponents(components));
    }

    public T addVerticalFillSubRow(JComponent... components) {
        return addVerticalFillRowOfComponents(new SubRowOfComponents(components));
    }

    private T addVerticalFillRowOfComponents(RowOfComponents components) {
        // A second vertical fill row added before the next build throws IllegalStateException.
        if (vFillRow >= 0) {
            throw new IllegalStateException("Vertical fill can only be inserted once.");
        }
        addRowOfComponents(components);
        // Read after the add, so it equals the gridy this row receives when laid out.
        vFillRow = rows.size() - 1;
        return getThis();
    }

    private void addRowOfComponents(RowOfComponents components) {
        rows.add(components);
    }

    public JPanel buildPanel() {
        return addImageToContentPanel(createContentPanel(), createImage());
    }

    private JPanel createContentPanel() {
        return createPanel(5);
    }

    private static JPanel addImageToContentPanel(JPanel contentPanel, JComponent image) {
        contentPanel.add(image, BorderLayout.EAST);
        return contentPanel;
    }

    /**
     * Stacks the main image above the privacy policy label, which gets 10 pixels of bottom
     * padding, and puts that stack east of the content.
     */
    public JPanel buildPanelWithPrivacyPolicyLink() {
        final JPanel privacyPolicyImagePanel = createPanel(new BorderLayout());
        privacyPolicyImagePanel.add(createImage(), BorderLayout.NORTH);
        final JComponent privacyPolicyLabel = createPrivacyPolicyLabel();
        privacyPolicyLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        privacyPolicyImagePanel.add(privacyPolicyLabel, BorderLayout.SOUTH);

        return addImageToContentPanel(createContentPanel(), privacyPolicyImagePanel);
    }

    public JPanel buildImagelessPanel() {
        return createContentPanel();
    }

    /**
     * Appends an empty vertical fill row when none was added, so that last row absorbs spare
     * height.
     */
    private JPanel createPanel(int leftInset) {
        if (vFillRow < 0) {
            addVerticalFillRow();
        }
        final JPanel contentPanel = createBackgroundPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(createContentPanel(leftInset), BorderLayout.CENTER);
        // Reset the vertical fill row for the next wizard panel
        vFillRow = -1;
        return contentPanel;
    }

    private JPanel createContentPanel(int leftInset) {
        final int numberOfRows = rows.size();
        final JPanel contentPanel = createPanel(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, leftInset, 5, 5));

        // The longest row sets the column count; for example, rows of 1, 3 and 2 components give
        // 3.
        final int maxColumns = getMaxColumns(rows);

        // numberOfRows is read before the loop because each pass removes the head of rows;
        // afterwards rows is empty, so the builder starts fresh.
        for (int row = 0; row < numberOfRows; row++) {
            addRowToPanel(contentPanel, maxColumns, row, rows.remove(0));
        }
        return contentPanel;
    }

    protected abstract T getThis();

    protected abstract JPanel createPanel(LayoutManager layoutManager);

    protected abstract JComponent createPrivacyPolicyLabel();

    protected abstract JPanel createBackgroundPanel();

    protected abstract JComponent createMainImage();

    private JComponent createImage() {
        final JPanel mainImagePanel = createPanel(new BorderLayout());
        mainImagePanel.add(createMainImage(), BorderLayout.NORTH);
        return mainImagePanel;
    }

    private void addRowToPanel(JPanel contentPanel, int maxColumns, int row, RowOfComponents rowOfComponents) {
        final int n = rowOfComponents.size();
        boolean isVerticallyFilledRow = row == vFillRow;
        final List<JComponent> comps = rowOfComponents.getComponents();
        for (int i = 0; i < n; i++) {
            final JComponent component = comps.get(i);
            final GridBagConstraints gbc = new GridBagConstraints();
            // Each component gets new constraints; gridx stays RELATIVE, so components fill the
            // row from left to right.
            addGridy(row, gbc);
            // Must run before addConstraintsForColumn, which turns VERTICAL into BOTH on the fill
            // column of this row.
            addVerticalFill(isVerticallyFilledRow, gbc);
            rowOfComponents.addConstraintsForColumn(gbc, i, maxColumns);
            contentPanel.add(component, gbc);
        }
    }

    private static void addVerticalFill(boolean isVFillRow, GridBagConstraints gbc) {
        if (isVFillRow) {
            gbc.fill = GridBagConstraints.VERTICAL;
            gbc.weighty = 1;
        }
    }

    private static void addGridy(int row, GridBagConstraints gbc) {
        gbc.gridy = row;
    }

    private int getMaxColumns(List<RowOfComponents> componentRows) {
        int maxColumns = 0;
        for (RowOfComponents rowOfComponents : componentRows) {
            maxColumns = Math.max(maxColumns, rowOfComponents.size());
        }
        return maxColumns;
    }

    /**
     * Sum of the check box icon width, both margin insets and the icon-to-text gap from the look
     * and feel; used to indent sub rows.
     */
    private static int getIndentWidth() {
        return UIManager.getIcon("CheckBox.icon").getIconWidth()
                + UIManager.getInsets("CheckBox.margin").left
                + UIManager.getInsets("CheckBox.margin").right
                + UIManager.getInt("CheckBox.textIconGap");
    }

    private abstract class RowOfComponents {

        private final List<JComponent> comps;
        private final Insets insets;

        RowOfComponents(JComponent... aJComponents) {
            this(new Insets(5, 5, 5, 5), aJComponents);
        }

        RowOfComponents(Insets anInsets, JComponent... aJComponents) {
            // An empty row gets one empty BorderLayout panel so it still occupies a grid row; the
            // argument-less addVerticalFillRow call relies on this.
            if (aJComponents.length == 0) {
                comps = new ArrayList<JComponent>();
                comps.add(createPanel(new BorderLayout()));
            }
            else {
                // Arrays.asList gives a fixed-size view of the varargs array; getComponents hands
                // out copies.
                comps = Arrays.asList(aJComponents);
            }
            insets = anInsets;
        }

        final List<JComponent> getComponents() {
            return new ArrayList<JComponent>(comps);
        }

        final int size() {
            return comps.size();
        }

        final void addConstraintsForColumn(GridBagConstraints gbc, int col, int maxCols) {
            gbc.gridwidth = getGridWidth(gbc.gridwidth, maxCols);

            if (isFillColumn(col)) {
                // A fill column stretches horizontally, or both ways in the vertical fill row, and
                // takes weightx 1.
                gbc.fill = gbc.fill == GridBagConstraints.VERTICAL ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
                gbc.weightx = 1;
            }

            gbc.insets = insets;
            gbc.anchor = getAnchor();
        }

        protected abstract int getGridWidth(int currentGridWidth, int numberOfColumns);

        protected abstract boolean isFillColumn(int col);

        protected abstract int getAnchor();
    }

    private abstract class AbstractLeftAnchoredRowOfComponents extends RowOfComponents {

        AbstractLeftAnchoredRowOfComponents(JComponent... aJComponents) {
            super(aJComponents);
        }

        AbstractLeftAnchoredRowOfComponents(Insets anInsets, JComponent... aJComponents) {
            super(anInsets, aJComponents);
        }

        @Override
        protected final int getGridWidth(int currentGridWidth, int numberOfColumns) {
            // A lone component spans all columns, for example 3 when the widest row has 3
            // components; otherwise the default width of 1 is kept.
            return size() == 1 ? numberOfColumns : currentGridWidth;
        }

        @Override
        protected final int getAnchor() {
            return GridBagConstraints.WEST;
        }

    }

    private class LeftAnchoredRowOfComponents extends AbstractLeftAnchoredRowOfComponents {

        LeftAnchoredRowOfComponents(Insets anInsets, JComponent... aJComponents) {
            super(anInsets, aJComponents);
        }

        LeftAnchoredRowOfComponents(JComponent... aJComponents) {
            super(aJComponents);
        }

        @Override
        protected final boolean isFillColumn(int col) {
            // The last component stretches horizontally.
            return col == size() - 1;
        }
    }

    private final class LeftWeightedRowOfComponents extends AbstractLeftAnchoredRowOfComponents {

        LeftWeightedRowOfComponents(JComponent... aJComponents) {
            super(aJComponents);
        }

        @Override
        protected boolean isFillColumn(int col) {
            // The first component stretches instead of the last.
            return col == 0;
        }
    }

    private final class SubRowOfComponents extends LeftAnchoredRowOfComponents {

        SubRowOfComponents(JComponent... aJComponents) {
            // A top inset of 0 pulls the row up against the one above; the left inset is the check
            // box indent plus 5.
            super(new Insets(0, getIndentWidth() + 5, 5, 10), aJComponents);
        }
    }

    private final class RightAnchoredRowOfComponents extends RowOfComponents {

        RightAnchoredRowOfComponents(JComponent... aJComponents) {
            super(aJComponents);
        }

        @Override
        protected int getGridWidth(int currentGridWidth, int numberOfColumns) {
            // Always spans two columns, never stretches and anchors east.
            return 2;
        }

        @Override
        protected boolean isFillColumn(int col) {
            return false;
        }

        @Override
        protected int getAnchor() {
            return GridBagConstraints.EAST;
        }
    }
}
