/*
 * Picks download folders for installer workflows from one shared static override. When the
 * override is null, each getter falls back to its own default: the system temp folder, a new
 * timestamped folder under it, or the user download folder plus the release name.
 */
package com.mathworks.instutil;

import java.util.Calendar;

import org.apache.commons.io.FileUtils;

public class MatlabInstallerUtil
{
	/**
	 * This is public, static and mutable, so one setting applies to every caller. Each getter
	 * returns it unchanged once it is set.
	 */
	public static String defaultDownloadFolder = null;
	public static void setDefaultDownloadFolder( String defaultDownloadFolderParam )
	{
		defaultDownloadFolder = defaultDownloadFolderParam;
	}

	public static String getDefaultDownloadFolderRootForInstallWorkflow()
	{
    	// If defaultDownloadFolder is null return the system temp folder as default folder
    	if( defaultDownloadFolder == null )
    	{
    		return System.getProperty("java.io.tmpdir");
    	}
    	else
    	{
    		return defaultDownloadFolder;
    	}
	}

	public static String getDefaultDownloadFolderForInstallWorkflow()
	{
    	// If defaultDownloadFolder is null return the system temp folder appended with a unique string.
		if( defaultDownloadFolder == null )
    	{
			// The name is "tmw" followed by the current time in milliseconds, so separate calls
			// usually give different paths. FileUtils.getFile only builds the path and creates no
			// folder.
			return FileUtils.getFile(System.getProperty("java.io.tmpdir"),
	                 "tmw" + Calendar.getInstance().getTimeInMillis()).getAbsolutePath();
    	}
    	else
    	{
    		return defaultDownloadFolder;
    	}
	}

	public static String getDefaultDownloadFolderForDownloadOnlyWorkflow()
	{
	    if( defaultDownloadFolder == null )
	    {
	    	FolderUtils folderUtils = new FolderUtilsImpl();
	        // The subfolder name is the RELEASE_DESCRIPTION bundle text, with no format arguments.
	        return FileUtils.getFile(folderUtils.getDownloadFolder(), InstutilResourceKeys.RELEASE_DESCRIPTION.getString()).getAbsolutePath();
	    }
	    else
	    {
	        return defaultDownloadFolder;
	    }
	}
}
