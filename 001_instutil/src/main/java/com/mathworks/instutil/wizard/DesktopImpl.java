package com.mathworks.instutil.wizard;

import com.mathworks.instutil.PlatformImpl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class DesktopImpl implements Desktop {

    /**
     * @see {@code java.awt.Desktop#browse(java.net.URI)}
     */
    @Override
    public void browse(final URI uri) throws IOException {
        java.awt.Desktop.getDesktop().browse(uri);
    }

    /**
     * @see {@code java.awt.Desktop#isDesktopSupported}
     */
    @Override
    public boolean isDesktopSupported() {
        return java.awt.Desktop.isDesktopSupported();
    }

    /**
     * Mac  - Return false.
     * Others  - Return the value of {@link #isDesktopSupported()}.
     */
    @Override
    public boolean isDesktopSupportedSSI() {
        // Mac always reports false, whatever java.awt.Desktop supports.
        if (isMac())
            return false;
        return isDesktopSupported();
    }

    /**
     * verify if the OS is Mac using {@code PlatformImpl}.
     */
    private boolean isMac() {
        return new PlatformImpl().isMac();
    }

    /**
     * Open the provided {@code hyperLink} in a tab in the default browser.
     *
     * @param hyperLink Url to be opened
     * @return true if there is no exception and Desktop is supported, false otherwise.
     * @throws java.net.URISyntaxException if passed url is invalid.
     * @throws IOException                 if there is no default browser.
     */
    @Override
    public boolean openHyperLinkInBrowser(String hyperLink) throws IOException, URISyntaxException {
        boolean isOpenInBrowserSucceeded = false;
        // When the desktop is unsupported, nothing is attempted and false is returned.
        if (isDesktopSupported()) {
            // A malformed link throws MalformedURLException, an IOException; toURI throws
            // URISyntaxException.
            browse(new URL(hyperLink).toURI());
            isOpenInBrowserSucceeded = true;
        }
        return isOpenInBrowserSucceeded;
    }

    @Override
    public boolean openHyperLinkInBrowserWithoutRunningMatlab(String hyperLink) throws IOException, URISyntaxException {
        // On Mac the open command is used instead of java.awt.Desktop, in line with
        // isDesktopSupportedSSI returning false there.
        if (isMac()) {
            return openHyperLinkInBrowserForMac(hyperLink);
        }
        return openHyperLinkInBrowser(hyperLink);
    }

    /**
     * Open the provided docUrl with the Mac {@code open} command.
     *
     * @param hyperLink Url to be opened
     * @return true if the command was started, false otherwise.
     */
    private boolean openHyperLinkInBrowserForMac(String hyperLink) {
        boolean isOpenInBrowserSucceeded = false;
        try {
            // Pass the link as a single argument so it cannot add further options.
            Runtime.getRuntime().exec(new String[] {"open", hyperLink});
            // True means only that the process was started; exec does not wait for the browser.
            // Any failure to start is swallowed and gives false.
            isOpenInBrowserSucceeded = true;
        } catch (Exception e) {
            //Do nothing; return false
        }
        return isOpenInBrowserSucceeded;
    }
}
