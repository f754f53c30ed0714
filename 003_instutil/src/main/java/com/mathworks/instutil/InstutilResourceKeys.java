package com.mathworks.instutil;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * InstutilResourceKeys is an Enum that contains the keys for String resources
 * in the instutil resource bundles.
 *
 */
public enum InstutilResourceKeys {
    
    /**
     * The String key for trademark information.
     */
    TRADEMARK("trademark.text"),
    
    /**
     * The String key for release number.
     */
	RELEASE("releasenum.text"),
	
	/**
	 * The String key for passcode version number.
	 */
	PASSCODE("passcodeversion.text"),
	
	/**
	 * The String key for the MATLAB version.
	 */
	MATLABVERSION("matlabversion.text"),
	
	/**
	 * The String key for checksum failed exception.
	 */
	CHECKSUM("exception.checksum"),
	
	/**
	 * The String key for the Installer dialogs' title.
	 */
	DIALOGTITLE("dialog.title"),
	
	/**
	 * The String key for installer dialogs' service-specific text.
	 */
	DIALOGSERVICE("dialog.service"),
	
	/**
	 * The String key for license-specific dialog text.
	 */
	DIALOGLICENSE("dialog.license"),
	
	/**
	 * The String key for Activation dialog's text.
	 */
	DIALOGACTIVATE("dialog.activate"),
	
	DIALOGCANTACTIVATE("dialog.canactivate"),
	
	/**
	 * The String key for Proxy settings dialog's text.
	 */
	DIALOGPROXY("dialog.proxy"),
	
	/**
	 * The String key for required properties dialog text.
	 */
	DIALOGREQPROPS("dialog.requiredProperties"),
	
	/**
	 * The String key for the get licensed end user dialog text.
	 */
	DIALOGGETLEU("dialog.getLicensedEndUser"),
	
	/**
	 * The String key for serverline exception.
	 */
	SERVERLINEEXCEPTION("exception.serverline"),
	
	/**
	 * The String key for the Invalid Server Line title.
	 */
	SERVERLINEXCTITLE("exception.serverline.title"),
	
	
    /**
     * The String key for the error dialog when licenses could not be found
     */
    LICENSEERRORTITLE("error.license.title"),
    LICENSEERRORTITLE2("error.license.title2"),

    /**
     * The key for the license error
     */
    LICENSEERROR("error.license"),
    
    /**
     * The key for the error license could not be parsed because of its directory
     */
    LICENSEDIRERROR("error.license.dir"),
    
    /**
     * The key for the error license could not be parsed because of its file
     */
    LICENSEFILEERROR("error.license.file"),
    
    /**
     * The String key for the error dialog when permissions could not be set
     */
    PERMISSIONERRROR("error.permissions.notset"),
    
    /**
     * The String key for the value of the client_template property.
     */
    CLIENTTEMPLATE("client_template"),
    
    /**
     * The String key for the comment at the top of the options file.
     */
    OPTIONSFILECOMMENT("optionsFile"),
    
    /**
     * The String key for the line that specifies an include file in the options file.
     */
    OPTIONSFILEINCLUDE("optionsFile.includeline"),
    
    /**
     * The String key for the title of the browser cannot be opened dialog.
     */
    BROWSER_ERROR_TITLE("error.browser.title"),


    /**
     * The String key for the message for the browser cannot be opened dialog.
     */
    BROWSER_ERROR_MESSAGE("error.browser.message"),


    CONTEXT_CUT("text.Cut"),
    CONTEXT_COPY("text.Copy"),
    CONTEXT_PASTE("text.Paste"),
    CONTEXT_SELECT_ALL("text.SelectAll");

    /**
     * Field for getting the resource's key string.
     */
    private String resourceKey;


    /**
    * Constructor for enum type, to give each resource key a string value.
    * @param key The String value for each resource key.
    **/
    private InstutilResourceKeys(String key)
    {
            resourceKey = key;
    }

    /**
     * The bundle text is a MessageFormat pattern, so {0}, {1} take the arguments in order, and a
     * single quote must be doubled to show. A key found in no bundle gives an empty pattern and so
     * an empty result.
     */
    public String getString(Object... arguments)
    {
        final MessageFormat formatter = new MessageFormat(getBundleString());
        return formatter.format(arguments);
    }

    /**
     * @return the string for this key from the last search path bundle that has it, or an empty string if none does.
     */
    public String getBundleString()
    {
        // The platform is created on every call. On Windows this yields ResourceDefaultLocaleImpl;
        // every other platform yields ResourceEnglishLocaleImpl.
        Platform platform = new PlatformImpl();
        String result = null;

        // Every path is tried and a later hit overwrites an earlier one, so
        // RES_instutil_notranslation beats RES_instutil, which beats RES_generated_props.
        for (String propertyPath : PROP_SEARCH_PATH)
        {
            try
            {
                // A missing key throws MissingResourceException. That skips only this path and
                // keeps any earlier result.
                ResourceBundle propResBundle = ResourceLocaleFactory.createResourceLocale(platform).getBundle(propertyPath);
                result = propResBundle.getString(resourceKey);
            }
            catch (MissingResourceException e)
            {
            }
        }

        // No searched bundle had the key; callers get an empty string, never null.
        if (result == null)
        {
            result = "";
        }
        return result;
    }

    /**
     * Reordering this array changes which bundle wins. Enum statics are set after the constants,
     * so only instance methods may read this, never the constructor.
     */
    private static final String[] PROP_SEARCH_PATH = {"com.mathworks.instutil.resources.RES_generated_props", "com.mathworks.instutil.resources.RES_instutil", "com.mathworks.instutil.resources.RES_instutil_notranslation"};
}
