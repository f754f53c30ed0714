package com.mathworks.instutil.licensefiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to get License files information
 *  
 */
public class LicenseFileParserImpl implements LicenseFileParser {

    /**
     * Positions within the tokens of one INCREMENT chunk: feature name at 0, pass code at 2, star
     * token at 5.
     */
    private static final int FEATURE_IDX = 0;

    private static final int PASSCODE_IDX = 2;

    private static final int ENC_KEY_INX = 5;

    private static final String INCREMENT = "INCREMENT";

    /**
     * Chunks whose pass code is below 19 are skipped.
     */
    private static final int passCodeVersion = 19;

    private static final String VENDOR_STRING="VENDOR_STRING=";
    private static final String VALIDATION_INTERVAL="VI=";
    
    private static final String SERIAL_NUM="SN=";
    
    private static final String HOSTID = "HOSTID=";
    private static final String ACTIVATION_TYPE="AT=";
    private static final String LICENSE_OPTION="LO=";
    private static final String ENTITLEMENT_ID="EI=";

    private static final String HOSTID_DEMO = "DEMO";
    private static final String HOSTID_ANY = "ANY";
    private static final String HOSTID_IDNUM = "ID=";
    private static final String HOSTID_USER = "USER=";
    private static final String HOSTID_INTERNET = "INTERNET=*.*.*.*";

    /**
     * Used to parse a license file
     * 
     * @param licenseFileReader
     *            the reader for the file
     * @return the list of features for the file
     */
    public Collection<LicenseInfo> parseLicenseFile(final Reader licenseFileReader) {
        // Non-comment lines are joined with no separator, so a trailing backslash plus whitespace
        // is what keeps the last token of one line apart from the first token of the next. Only
        // lines starting with "#" in the first column count as comments.
        final Collection<LicenseInfo> licenseInfos = new ArrayList<LicenseInfo>(0);
        final StringBuffer stringBuffer = new StringBuffer(30000);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(
                    licenseFileReader);
            String line = bufferedReader.readLine();
            while (line != null) {
                if (!line.startsWith("#")) {
                    stringBuffer.append(line);
                }
                line = bufferedReader.readLine();
            }
        } catch (final IOException e1) {
            // The file probably does not exist (or is not readable)
            return licenseInfos;
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the BufferedReader also closes the caller's reader.
                    bufferedReader.close();
                } catch (final IOException e) {
                    // The file will be closed anyway.
                }
            }
        }

        final String licenseText = stringBuffer.toString();
        // Splits at every case-sensitive occurrence of "INCREMENT". Text before the first one,
        // such as SERVER or VENDOR lines, forms the first chunk, which the 7-token check normally
        // drops.
        final String[] licensePasses = licenseText.split(INCREMENT);

        for (final String licensePass : licensePasses) {
            String featureName = "";
            String passCodeStr = "0";
            String serialNum="";
            int expiryDate = 0;
            String starToken = "0";
            Collection<String> hostIds = new ArrayList<String>();
            String serverIP = "";
            boolean nonNumericSerialNum = false;
            int entitlementId=0;
            
            ActivationType activationType = ActivationType.UNRECOGNIZED;
            LicenseOption licenseOption = LicenseOption.UNRECOGNIZED;

            // Every backslash is removed, so continuation markers vanish.
            final String modifiedLicensePass = licensePass.trim().replaceAll(
                    "\\\\", "");

            final String[] splitTokens = modifiedLicensePass.split("\\s+");
            final List<String> tokens = new ArrayList<String>();
            StringBuffer bufferedString = null;
            final Pattern pattern = Pattern.compile("\"");

            // Pieces are rejoined with single spaces until the text holds an even number of double
            // quotes, then the quotes are removed. For example, `VENDOR_STRING="VI=30:AT=1` and
            // `x"` become `VENDOR_STRING=VI=30:AT=1 x`. If a quote is never closed, the remaining
            // pieces are never added.
            for (final String token : splitTokens) {
                if (null == bufferedString) {
                    bufferedString = new StringBuffer(token);
                } else {
                    bufferedString.append(" ").append(token);
                }

                final Matcher m = pattern.matcher(bufferedString);
                int count = 0;
                while (m.find()) {
                    count++;
                }

                final boolean hasEvenNumbers = (count % 2 == 0);

                if (hasEvenNumbers) {
                    tokens.add(pattern.matcher(bufferedString).replaceAll(""));
                    bufferedString = null;
                }
            }

            final String[] tokenArr = tokens.toArray(new String[0]);

            // If they're not enough values in the array,
            // it's not an increment line and can therefore be ignored.
            if (tokenArr.length < 7) {
                // This also drops the leading chunk and any trailing text after the last increment
                // line.
                continue;
            }

            featureName = tokenArr[FEATURE_IDX];

            int passCode;
            try {
                passCodeStr = tokenArr[PASSCODE_IDX];
                // A non-numeric pass code skips the chunk, just as a low version does.
                passCode = Integer.parseInt(passCodeStr);
                if (passCode < passCodeVersion) {
                    continue;
                }
            } catch (final NumberFormatException nfe) {
                continue;
            }

            boolean isEnableJITorEUU = true;

            starToken = tokenArr[ENC_KEY_INX];
            // Every token is scanned, not just fixed positions, and a later match overwrites an
            // earlier one.
            for (final String token : tokenArr) {
                // Keys match in any case, but the value keeps its original case.
                if (token.toUpperCase().startsWith(VENDOR_STRING)) {                 	                   
                    final String vendorString=token.substring(VENDOR_STRING.length());
                    // Attributes are separated by ':'; "VI=30:EI=7:AT=2" sets expiryDate 30,
                    // entitlementId 7 and activation type 2. An unparsable number keeps the
                    // previous value.
                    for(final String attribute:vendorString.split(":")) {
                        if(attribute.toUpperCase().startsWith(VALIDATION_INTERVAL)) {
                            String validationInterval=attribute.substring(VALIDATION_INTERVAL.length());
                            try {
                                expiryDate=Integer.parseInt(validationInterval);
                            }catch(NumberFormatException nfe) {
                                // Ignore this look for the next one
                            }
                        }  else if (attribute.toUpperCase().startsWith(ENTITLEMENT_ID)) {
                        	String entitlementIdStr = attribute.substring(ENTITLEMENT_ID.length());
                        	try {
                                entitlementId=Integer.parseInt(entitlementIdStr);
                            }catch(NumberFormatException nfe) {
                                // Ignore this look for the next one
                            }
                        } else if (attribute.toUpperCase().startsWith(ACTIVATION_TYPE)) {
                            final String activationTypeStr = attribute.substring(ACTIVATION_TYPE.length());
                            try {
                                activationType = ActivationType.getActivationType(Integer
                                        .parseInt(activationTypeStr));
                            } catch (final NumberFormatException nfe) {
                                // Ignore this look for the next one
                            }
                        } else if (attribute.toUpperCase().startsWith(LICENSE_OPTION)) {
                            final String licenseOptionStr = attribute.substring(LICENSE_OPTION.length());
                            licenseOption = LicenseOption.getLicenseOption(licenseOptionStr);
                        }
                    }
                }
                
                if (token.toUpperCase().startsWith(SERIAL_NUM)) {                 	                   
                    serialNum=token.substring(SERIAL_NUM.length());
 
                    // This is a enterprise license with non-numeric serial number
                    if(!serialNum.equals("STUDENT")) {
                        try {
                            Integer.parseInt(serialNum);
                        } catch (final NumberFormatException nfe2) {
                            nonNumericSerialNum = true;
                        }
                    } else {
                        // This uses the entitlement ID parsed so far. If the SN token comes before
                        // the VENDOR_STRING token, the serial number becomes "0".
                        serialNum=Integer.toString(entitlementId);
                    }
                }
                if (token.toUpperCase().startsWith(HOSTID)) {
                    // Quote joining can put several space-separated IDs in one HOSTID token.
                    final String hostId = token.substring(HOSTID.length()).trim();

                    final String[] hostIdTokens = hostId.split("\\s+");

                    for (final String hostIdToken : hostIdTokens) {
                        // We only care about hostid type hostid=01234". In
                        // particular we need to exclude:
                        // hostid=DEMO,server=xyz,port=12,
                        // hostid=ANY,you can use.."
                        // hostid=id=1234,you can use...
                        // hostid=USER=user1
                        // hostid=INTERNET=*.*.*.* you may run...
                        // hostid=USER=xyz:0123456789abcdef

                        if (hostIdToken.toUpperCase().startsWith(HOSTID_DEMO) ||
                                hostIdToken.toUpperCase().startsWith(HOSTID_ANY) ||
                                hostIdToken.toUpperCase().startsWith(HOSTID_IDNUM) ||
                                hostIdToken.toUpperCase().startsWith(HOSTID_INTERNET) ||
                                hostIdToken.toUpperCase().startsWith(HOSTID_USER)) {
                            // Ignore this token
                        } else {
                            // Multiple hostids aren't properly supported here.
                            final String[] hostIdSplit = hostIdToken.split(":");
                            final int equalsIndex = hostIdSplit[0].indexOf('=');
                            if (equalsIndex>0) {
                                hostIds.add(hostIdSplit[0].substring(equalsIndex+1));
                            } else {
                                hostIds.add(hostIdSplit[0]);
                            }
                            if (hostIdSplit.length > 1) {
                                // When several tokens carry an address, the last one wins.
                                serverIP = hostIdSplit[1];
                            }
                        }
                    }
                }
            }
            
            if (isEnableJITorEUU) {	
                licenseInfos.add(new LicenseInfoImpl(featureName, serialNum, expiryDate,
                        starToken, hostIds, serverIP, entitlementId, activationType, licenseOption, passCode, nonNumericSerialNum));
            }
        }

        return licenseInfos;
    }

    /**
     * Used to parse a license file
     * 
     * @param file
     *            the file to parse
     * @return the list of features for the file
     */
    public Collection<LicenseInfo> parseLicenseFile(final File file) {
        // A missing file gives an empty collection. The inner parse has already closed the reader,
        // and closing it a second time has no effect.
        FileReader fileReader = null;
        Collection<LicenseInfo> features = new ArrayList<LicenseInfo>(0);
        try {
            fileReader = new FileReader(file);
            features = parseLicenseFile(fileReader);
        } catch (final FileNotFoundException e) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (final IOException e) {
                }
            }
        }
        return features;
    }

    /**
     * @param contents
     *            the contents of a license file
     * @return true if the content has a server line
     */
    public boolean containsServerLine(final String contents) {
        // Instead of looking for the server line only at the beginning of the
        // file try to look for it patterns. Pattern = Server followed by a character followed
        // by server IP
        final String pattern = new StringBuilder("(\\n|^)").append("\\s*").append("SERVER").append("\\s+\\S+\\s+[\\w=.*]+\\s*")
                .append("\\d*\\s*").toString(); 
        
        // SERVER is case-sensitive and must start the text or a line. It needs a host token and an
        // ID token after it, and it may appear anywhere in the contents.
        final Pattern serverPattern = Pattern.compile(pattern);
        final Matcher matcher = serverPattern.matcher(contents);

        return matcher.find();
    }

	/**
	 * Group 1 is the line-start alternation and group 2 is the port digits. "SERVER h 0011 27000"
	 * gives "27000"; no port or no SERVER line gives "".
	 */
	public String getServerPortNumber(final String contents) {
		// Instead of looking for the server line only at the beginning of the
        // file try to look for it patterns. Pattern = Server followed by a character followed
        // by server IP
        final String servPattern = new StringBuilder("(\\n|^)").append("\\s*").append("SERVER").append("\\s+[\\S]+\\s+[\\w=.*]+\\s*")
                .append("(\\d*)\\s*").toString();
        final Pattern serverPattern = Pattern.compile(servPattern);
        final Matcher matcher = serverPattern.matcher(contents);
        //matching initiated
        String port = "";
        if(matcher.find()) {
        	try { 
        		port = matcher.group(2);
        	} catch(Exception e) {}
        }
        return port;
	}
    
    /**
     * Checks a license file to see if it has at least one valid increment line.
     * 
     * @param contents
     *            the contents of a license file
     * @return true if the content has a valid increment line
     */
    public boolean hasCountedIncrementLine(final String contents) {
        // Looks for a dd-Mmm-yyyy date, then a count that does not start with 0, then 12 to 20 hex
        // digits. Each must be followed by whitespace or a backslash. DOTALL lets the leading and
        // trailing ".*" span lines, so matches() works as a search over the whole text. A count of
        // 0 never matches.
        final StringBuffer pattern = new StringBuffer();
        pattern.append(".*");
        pattern.append("[\\s\\\\]+"); // Spaces or backslashes
        pattern.append("\\d{2}\\-\\p{Alpha}{3}\\-\\d{4}");
        pattern.append("[\\s\\\\]+"); // Spaces or backslashes
        pattern.append("([1-9]\\d*)");
        pattern.append("[\\s\\\\]+"); // Spaces or backslashes
        pattern.append("\\p{XDigit}{12,20}");
        pattern.append("[\\s\\\\]+"); // Spaces or backslashes
        pattern.append(".*");

        final Pattern incrementPattern = Pattern.compile(pattern.toString(),
                Pattern.DOTALL);
        final Matcher matcher = incrementPattern.matcher(contents);

        return matcher.matches();
    }
}
