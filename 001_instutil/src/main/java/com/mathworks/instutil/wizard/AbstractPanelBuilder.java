/*
 * Collects rows of Swing components through chained add calls and lays them out in a content
 * panel, one GridBagLayout grid row per added row, with an image column on the east. Each row type
 * decides the grid width, horizontal fill, insets and anchor of its cells, while the builder gives
 * vertical fill to at most one row. Building consumes the pending rows and clears the
 * vertical-fill marker, so the builder can be reused. If no vertical-fill row was added, an empty
 * one is appended at the bottom to take up spare height.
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
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Base {@code WizardPanelBuilder} implementation, providing support for different
 * component layouts.
 *
 * @param <T> the subtype of the builder being built.
 */
public abstract class AbstractPanelBuilder<T extends WizardPanelBuilder<T>> implements WizardPanelBuilder<T> {

    /**
     * Pending rows in insertion order; a row's index here becomes its GridBag gridy when the panel
     * is built, and building empties the list.
     */
    private final List<RowOfComponents> rows = new ArrayList<RowOfComponents>();
    /**
     * Index in rows of the single vertical-fill row, or -1 when none has been added since the last
     * build.
     */
    private int vFillRow = -1;

    @Override
    @SuppressWarnings("unchecked")
    public T addRow(final JComponent... components) {
        addRowOfComponents(new LeftAnchoredRowOfComponents(components));
        return getThis();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T addLeftWeightedRow(final JComponent... components) {
        addRowOfComponents(new LeftWeightedRowOfComponents(components));
        return getThis();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T addSubRow(final JComponent... components) {
        addRowOfComponents(new SubRowOfComponents(components));
        return getThis();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T addRightAnchoredRow(final JComponent... components) {
        addRowOfComponents(new RightAnchoredRowOfComponents(components));
        return getThis();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T addEqualWeightedRow(final JComponent... components) {
        // Wraps the components in a nested grid where each cell fills horizontally with weight 1,
        // so spare width is split evenly; the nested panel is then added as a one-component row,
        // which spans every column.
        final JPanel panel = createPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        for (JComponent component : components) {
            panel.add(component, c);
        }
        addRow(panel);
        return getThis();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T addVerticalFillRow(final JComponent... components) {
        return addVerticalFillRowOfComponents(new LeftAnchoredRowOfComponents(components));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T addVerticalFillSubRow(final JComponent... components) {
        return addVerticalFillRowOfComponents(new SubRowOfComponents(components));
    }

    @SuppressWarnings("unchecked")
    private T addVerticalFillRowOfComponents(final RowOfComponents rowOfComps) {
        // A second vertical-fill row before the next build is rejected, because only one row index
        // can be tracked.
        if (vFillRow >= 0) {
            throw new IllegalStateException("Vertical fill can only be inserted once.");
        }
        addRowOfComponents(rowOfComps);
        // The row just appended is last, so its index is size - 1; e.g. after two normal rows it
        // is 2.
        vFillRow = rows.size() - 1;
        return getThis();
    }

    private void addRowOfComponents(final RowOfComponents rowOfComps) {
        rows.add(rowOfComps);
    }

    @Override
    public JPanel buildPanel() {
        return addImageToContentPanel(createContentPanel(), createImage());
    }

    @Override
    public JPanel buildPanel(final ImageIcon image) {
        // The supplied icon replaces the subclass's default main image and is wrapped the same way
        // as in buildPanel().
        final JComponent mainImage = createMainImage(image);
        return addImageToContentPanel(createContentPanel(), createImage(mainImage));
    }

    private JPanel createContentPanel() {
        return createPanel(5);
    }

    private static JPanel addImageToContentPanel(final JPanel panel, final JComponent imagePanel) {
        panel.add(imagePanel, BorderLayout.EAST);
        return panel;
    }

    @Override
    public JPanel buildPanelWithPrivacyPolicyLink() {
        // Stacks the image at the top and the privacy policy label at the bottom of a single
        // east-side panel.
        final JPanel imagePanel = createPanel(new BorderLayout());
        final JComponent privacyPolicyLabel = createPrivacyPolicyLabel();
        // give a little margin between text and button panel
        privacyPolicyLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        imagePanel.add(privacyPolicyLabel, BorderLayout.SOUTH);
        imagePanel.add(createImage(), BorderLayout.NORTH);
        return addImageToContentPanel(createContentPanel(), imagePanel);
    }

    @Override
    public JPanel buildImagelessPanel() {
        // Same content grid as buildPanel(), but with no east image column.
        return createContentPanel();
    }

    private JPanel createPanel(final int leftGap) {
        // Without an explicit vertical-fill row, an empty one is appended last, so it absorbs
        // extra height and keeps the other rows packed at the top.
        if (vFillRow < 0) {
            addVerticalFillRow();
        }
        final JPanel panel = createBackgroundPanel();
        panel.setLayout(new BorderLayout());
        final JComponent contentPanel = createContentPanel(leftGap);
        panel.add(contentPanel, BorderLayout.CENTER);
        // The rows were consumed by createContentPanel, so the marker is cleared to allow a new
        // vertical-fill row on the next build.
        vFillRow = -1;
        return panel;
    }

    private JPanel createContentPanel(final int leftGap) {
        final int numRows = rows.size();
        final JPanel contentPanel = createPanel(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, leftGap, 5, 5));
        // The column count is taken before the loop below empties the list; e.g. rows of sizes 1,
        // 3 and 2 give 3 columns.
        final int columns = getMaxColumns(rows);
        for (int row = 0; row < numRows; row++) {
            // The loop always removes the head, so each pass gets the next pending row, while row
            // still counts the original index used for gridy and for the vertical-fill check.
            addRowToPanel(contentPanel, columns, row, rows.remove(0));
        }
        return contentPanel;
    }

    protected abstract T getThis();

    protected abstract JPanel createPanel(LayoutManager layout);

    protected abstract JComponent createPrivacyPolicyLabel();

    protected abstract JPanel createBackgroundPanel();

    protected abstract JComponent createMainImage();

    protected abstract JComponent createMainImage(final ImageIcon image);

    private JComponent createImage() {
        return createImage(createMainImage());
    }

    private JComponent createImage(final JComponent mainImage) {
        final JPanel imagePanel = createPanel(new BorderLayout());
        imagePanel.add(mainImage, BorderLayout.NORTH);
        return imagePanel;
    }

    /**
     * Adds the components of a row to the panel, with grid bag constraints based on
     * the row, the column and the type of row.
     *
     * @param p       panel to which the components are added.
     * @param columns maximum number of columns for all rows.
     * @param row     row number of the current components.
     * @param r       the row of components to add.
     */
    private void addRowToPanel(final JPanel p,
            final int columns,
            final int row,
            final RowOfComponents r) {
        final int rowLength = r.size();
        final boolean isVFillRow = row == vFillRow;
        final List<JComponent> components = r.getComponents();
        for (int column = 0; column < rowLength; column++) {
            final JComponent component = components.get(column);
            final GridBagConstraints c = new GridBagConstraints();
            addGridy(row, c);
            // Vertical fill is set before the row's own constraints, so that
            // addConstraintsForColumn can turn it into BOTH for a fill column rather than lose it.
            addVerticalFill(isVFillRow, c);
            // grid width, fill, insets and anchor depend on the type of row.
            r.addConstraintsForColumn(c, column, columns);
            p.add(component, c);
        }
    }

    private static void addVerticalFill(final boolean verticalFlag,
            final GridBagConstraints c) {
        if (verticalFlag) {
            c.fill = GridBagConstraints.VERTICAL;
            c.weighty = 1;
        }
    }

    private static void addGridy(final int row, final GridBagConstraints c) {
        c.gridy = row;
    }

    private int getMaxColumns(final List<RowOfComponents> rowOfComponents) {
        int columns = 0;
        for (RowOfComponents row : rowOfComponents) {
            columns = Math.max(columns, row.size());
        }
        return columns;
    }

    /**
     * Width of a check box icon plus its margins and text gap.
     */
    private static int getIndentWidth() {
        // Sums the look-and-feel check box icon width, its left and right margins and its text
        // gap, which is the horizontal offset of a check box's text from its left edge.
        return UIManager.getIcon("CheckBox.icon").getIconWidth() +
                UIManager.getInsets("CheckBox.margin").left +
                UIManager.getInsets("CheckBox.margin").right +
                UIManager.getInt("CheckBox.textIconGap");
    }

    /**
     * Base for all row layouts: holds the cells and their shared insets, and applies per-cell
     * constraints through three hooks that subclasses define.
     */
    private abstract class RowOfComponents {

        private final List<JComponent> comps;
        private final Insets insets;

        RowOfComponents(final JComponent... components) {
            this(new Insets(5, 5, 5, 5), components);
        }

        RowOfComponents(final Insets insets,
                final JComponent... components) {
            // An empty call still creates one empty placeholder panel, so the row occupies a grid
            // row; the default vertical-fill row becomes an invisible spacer this way.
            if (components.length == 0) {
                comps = new ArrayList<JComponent>();
                comps.add(createPanel(new BorderLayout()));
            } else {
                // Arrays.asList gives a fixed-size list backed by the caller's array;
                // getComponents returns copies of it.
                comps = Arrays.asList(components);
            }
            this.insets = insets;
        }

        protected abstract boolean isFillColumn(final int column);

        protected abstract int getGridWidth(final int currentWidth, final int maxColumn);

        protected abstract int getAnchor();

        final List<JComponent> getComponents() {
            return new ArrayList<JComponent>(comps);
        }

        final int size() {
            return comps.size();
        }

        final void addConstraintsForColumn(final GridBagConstraints c,
                final int column,
                final int maxColumn) {
            // currentWidth is the GridBagConstraints default of 1 when called from addRowToPanel.
            c.gridwidth = getGridWidth(c.gridwidth, maxColumn);
            if (isFillColumn(column)) {
                // On the vertical-fill row the fill is upgraded to BOTH so the vertical stretch is
                // kept; in other rows a fill column only stretches horizontally.
                c.fill = c.fill == GridBagConstraints.VERTICAL
                                       ? GridBagConstraints.BOTH
                                       : GridBagConstraints.HORIZONTAL;
                c.weightx = 1;
            }
            c.insets = insets;
            c.anchor = getAnchor();
        }
    }

    private abstract class AbstractLeftAnchoredRowOfComponents extends RowOfComponents {

        AbstractLeftAnchoredRowOfComponents(final JComponent... components) {
            super(components);
        }

        AbstractLeftAnchoredRowOfComponents(final Insets insets,
                final JComponent... components) {
            super(insets, components);
        }

        @Override
        protected final int getGridWidth(final int currentWidth, final int maxColumn) {
            // A lone component spans every column, e.g. 3 columns when the widest row has 3 cells;
            // in rows with several components each cell takes one column.
            return size() == 1
                           ? maxColumn
                           : currentWidth;
        }

        @Override
        protected final int getAnchor() {
            return GridBagConstraints.WEST;
        }
    }

    private class LeftAnchoredRowOfComponents extends AbstractLeftAnchoredRowOfComponents {

        LeftAnchoredRowOfComponents(final Insets insets,
                final JComponent... components) {
            super(insets, components);
        }

        LeftAnchoredRowOfComponents(final JComponent... components) {
            super(components);
        }

        @Override
        protected final boolean isFillColumn(final int column) {
            // Only the last cell takes the spare width, so the earlier cells keep their preferred
            // size at the left.
            return column == size() - 1;
        }
    }

    private final class SubRowOfComponents extends LeftAnchoredRowOfComponents {

        SubRowOfComponents(final JComponent... components) {
            // A top inset of 0 tucks the sub row under the row above, and the left inset indents
            // it by the check box indent plus the usual 5.
            super(new Insets(0, getIndentWidth() + 5, 5, 10), components);
        }
    }

    private final class LeftWeightedRowOfComponents extends AbstractLeftAnchoredRowOfComponents {

        LeftWeightedRowOfComponents(final JComponent... components) {
            super(components);
        }

        @Override
        protected boolean isFillColumn(int column) {
            // The first cell takes the spare width, which pushes the later cells toward the right
            // edge of the grid.
            return column == 0;
        }
    }

    private final class RightAnchoredRowOfComponents extends RowOfComponents {

        RightAnchoredRowOfComponents(final JComponent... components) {
            super(components);
        }

        @Override
        protected int getGridWidth(final int currentWidth, final int maxColumn) {
            // Every cell spans two columns whatever the grid's column count, and because no cell
            // stretches, anchor EAST places each one at the right of its span.
            return 2;
        }

        @Override
        protected boolean isFillColumn(final int column) {
            return false;
        }

        @Override
        protected int getAnchor() {
            return GridBagConstraints.EAST;
        }
    }
}
