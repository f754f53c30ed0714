/*
 * Opens links in the system browser after checking desktop support; DesktopImpl backs it with
 * java.awt.Desktop and uses the open command on Mac for one variant.
 */
package com.mathworks.instutil.wizard;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Interface to open up a docUrl in a browser.
 */
public interface Desktop {

    void browse(URI uri) throws IOException;

    boolean isDesktopSupported();

    boolean isDesktopSupportedSSI();

    boolean openHyperLinkInBrowser(String hyperLink) throws IOException, URISyntaxException;

    boolean openHyperLinkInBrowserWithoutRunningMatlab(String hyperLink) throws IOException, URISyntaxException;
}
