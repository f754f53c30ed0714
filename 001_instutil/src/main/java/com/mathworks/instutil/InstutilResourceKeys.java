/*
 * Maps each constant to a key in the instutil resource bundles and reads its localized text. When
 * the class loads, a static block climbs up from the code's own location to the first folder
 * holding VersionInfo.xml, keeps it as matlabroot, and asks VersionInfo for the update level and
 * build version. getBundleString checks every bundle in PROP_SEARCH_PATH in turn. For three
 * version keys, a bundle that lacks the key supplies these computed values instead. getString then
 * fills MessageFormat placeholders in the text it finds.
 */
package com.mathworks.instutil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * If we need more resource keys, add them here.
 */
public enum InstutilResourceKeys
{
    TRADEMARK("trademark.text"),
    RELEASE("releasenum.text"),
    RELEASE_DESCRIPTION("releasedescription.text"),
    INSTALLER_RELEASE_DESCRIPTION("installerReleaseDescription.text"),
    INSTALLER_BUILD_VERSION("installerBuildVersion.text"),

    PASSCODE("passcodeversion.text"),
    MATLABVERSION("matlabversion.text"),
    MPSVERSION("mpsversion.text"),
    BFDVERSION("bfdversion.text"),
    BFSVERSION("bfsversion.text"),
    MWASVERSION("mwasversion.text"),
    CHECKSUM("exception.checksum"),
    DIALOGTITLE("dialog.title"),
    DIALOGSERVICE("dialog.service"),
    DIALOGLICENSE("dialog.license"),
    DIALOGACTIVATE("dialog.activate"),
    DIALOGCANTACTIVATE("dialog.canactivate"),
    DIALOGPROXY("dialog.proxy"),
    DIALOGREQPROPS("dialog.requiredProperties"),
    DIALOGGETLEU("dialog.getLicensedEndUser"),
    SERVERLINEEXCEPTION("exception.serverline"),
    SERVERLINEXCTITLE("exception.serverline.title"),
    LICENSEERRORTITLE("error.license.title"),
    LICENSEERRORTITLE2("error.license.title2"),
    LICENSEERROR("error.license"),
    LICENSEDIRERROR("error.license.dir"),
    LICENSEFILEERROR("error.license.file"),
    PERMISSIONERRROR("error.permissions.notset"),
    CLIENTTEMPLATE("client_template"),
    OPTIONSFILECOMMENT("optionsFile"),
    OPTIONSFILEINCLUDE("optionsFile.includeline"),
    BROWSER_ERROR_TITLE("error.browser.title"),
    BROWSER_ERROR_MESSAGE("error.browser.message"),

    X64_ARCH("x64.arch"),

    PROFESSIONAL_USAGE_STRING("professional.usage"),

    MARKERFILE_PATH("markerfile.path"),
    MARKERFILE_NAME("markerfile.name"),

    PLATFORM_DISPLAY_NAME_WIN64("platform.display.name.win64"),
    PLATFORM_DISPLAY_NAME_MACI64("platform.display.name.maci64"),
    PLATFORM_DISPLAY_NAME_GLNXA64("platform.display.name.glnxa64"),

    CONTEXT_CUT("text.Cut"),
    CONTEXT_COPY("text.Copy"),
    CONTEXT_PASTE("text.Paste"),
    CONTEXT_SELECT_ALL("text.SelectAll"),

    EMAIL_VERIFICATION_TITLE("email_verification.title"),
    EMAIL_VERIFICATION_MESSAGE("email_verification.label.boxed"),

    PRINT_ERROR_TITLE("print.error.title"),
    PRINT_ERROR_MESSAGE("print.error"),

    PROXY_AUTHENTICATION_TOP_LABEL("proxy.authentication.text"),
    PROXY_USER_LABEL("proxy.authentication.label.user"),
    PROXY_PASSWORD_LABEL("proxy.authentication.label.password"),
    PROXY_AUTHENTICATION_TITLE("proxy.authentication.title"),

    ERROR_LICENSEFILE_TITLE("licensefile.error.title"),
    ERROR_LICENSEFILE_EXCEPTION("licensefile.error.exception"),
    ERROR_LICENSEFILE_FOLDER("licensefile.error.folder"),

    ERROR_CREATING_OUTPUTFILE("error.creating.outputfile"),
    DEFAULT_LOG_FILE_NAME("default.log.file.name"),
    ERROR_CREATING_DEFAULT_OUTPUTFILE("error.creating.default.output.file");

    private static String matlabroot;
	private static String releaseDescription;
	private static String description;
	private static String buildVersion;
    public static final String VERSION_INFO = "VersionInfo.xml";

    static
    {
        try
        {
            // The location of the jar or class folder becomes a Path. Any failure here, such as a
            // null code source or a bad URI, falls to the empty catch and leaves matlabroot null.
            Path start = Paths.get(InstutilResourceKeys.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            do
            {
                // The parent is taken before the check, so the starting location itself is never
                // tested. Reaching the filesystem root gives null, which ends the loop with no
                // matlabroot.
                if ((start = start.getParent()) == null)
                {
                    break;
                }
            } while (!Files.exists(Paths.get(start.toString(), VERSION_INFO)));

            if (start != null)
            {
                matlabroot = start.toString();
            }
        }
        catch (Exception exception)
        {
        	//Ignore the exception.
        }
        // matlabroot may still be null at this point and is passed on as it is.
        InstutilResourceKeys.releaseDescription = VersionInfo.getCurrentUpdateLevel(matlabroot);
        // description keeps the full update-level string before releaseDescription is trimmed
        // below.
        InstutilResourceKeys.description = InstutilResourceKeys.releaseDescription;
        InstutilResourceKeys.buildVersion = VersionInfo.getVersion(matlabroot);

        // Everything from "_Update" onward is dropped. For example, "R2020a_Update_3" has the
        // match at index 6, so releaseDescription becomes "R2020a" while description keeps the
        // whole string.
        final int indexOfUnderscore = InstutilResourceKeys.releaseDescription.indexOf("_Update");
        if (indexOfUnderscore != -1)
        {
            InstutilResourceKeys.releaseDescription = InstutilResourceKeys.releaseDescription.substring(0, indexOfUnderscore);
        }
    }

    private String resourceKey;

    /**
     * Order matters: the loop never stops early, so a later bundle that holds the key replaces
     * text found in an earlier one.
     */
    private final static String[] PROP_SEARCH_PATH = new String[] {
        "com.mathworks.instutil.resources.RES_generated_props",
        "com.mathworks.instutil.resources.RES_instutil",
        "com.mathworks.instutil.resources.RES_instutil_notranslation",
    };

    InstutilResourceKeys(String key)
    {
        resourceKey = key;
    }

    /**
     * The bundle text is used as a MessageFormat pattern. For example, "Missing {0}" with "file"
     * gives "Missing file", and single quotes act as escape characters even when no arguments are
     * passed.
     */
    public String getString(Object... objects)
    {
        return MessageFormat.format(getBundleString(), objects);
    }

    public String getBundleString()
    {
        String string = null;
        Platform platform = new PlatformImpl();
        for (String path : PROP_SEARCH_PATH)
        {
            try
            {
                // The locale object is rebuilt for each search path from the same Platform.
                ResourceLocale locale = ResourceLocaleFactory.createResourceLocale(platform);
                ResourceBundle bundle = locale.getBundle(path);
                string = bundle.getString(resourceKey);
            }
            catch (MissingResourceException e)
            {
                // A miss in one bundle swaps in the computed value only for these three keys. For
                // any other key, string keeps whatever an earlier bundle supplied, which may be
                // null.
                if((resourceKey.equals("releasedescription.text")))
                {
                	string = releaseDescription; //Release
                }
                if(resourceKey.equals("installerReleaseDescription.text"))
                {
                	string = description;
                }
                if (resourceKey.equals("installerBuildVersion.text"))
                {
                	string = buildVersion;//Build Version
                }
            }
        }

        // A key found in no bundle returns an empty string rather than null, so MessageFormat in
        // getString always receives a pattern.
        if (null == string)
        {
            string = "";
        }

        return string;
    }

    public String getKey()
    {
        return resourceKey;
    }
}
