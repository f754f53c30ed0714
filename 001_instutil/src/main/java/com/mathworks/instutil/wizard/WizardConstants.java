package com.mathworks.instutil.wizard;

/**
 * Constants used throughout the Wizard.
 */
public final class WizardConstants {

    public static final float BASE_SIZE = 11;

    /**
     * Default width and height of dialogs.
     */
    public static final int DEFAULT_FRAME_WIDTH = 635;
    public static final int DEFAULT_FRAME_HEIGHT = 375;
    public static final int DEFAULT_FRAME_TITLE_BAR_HEIGHT = 23;
    /**
     * Size of the progress dialog.
     */
    public static final int PROGRESS_DIALOG_WIDTH = 250;
    public static final int PROGRESS_DIALOG_HEIGHT = 150;

    /**
     * Multiplication factor for the hyperlink font size.
     */
    public static final float HYPERLINK_FONT_MULTIPLICATION_FACTOR = .16f;

    /**
     * Not instantiable; the class holds only static constants.
     */
    private WizardConstants() {
    }

}
