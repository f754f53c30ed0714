/*
 * Names the property keys the installer utilities read. Lookups try each constant's names in order
 * and fall back to a default.
 */
package com.mathworks.instutil;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public enum InstUtilPropertyKey {

	ROOTDIR("root"),
    TMPDIR("tmpdir"),
    JIT("jit"),
    JIT_ADMIN("jitadmin");

	private final List<String> valueList;

	InstUtilPropertyKey(final String... valueArray) {
		this.valueList = Arrays.asList(valueArray);
	}

	public String get() {
		return valueList.get(0);
	}

	public boolean matches(String key) {
		for (String v : valueList)
			if (v.equalsIgnoreCase(key))
				return true;
		return false;
	}

	public String getProperty(Properties prop) {
		 return getProperty(prop, "");
	}

	public String getProperty(Properties prop, String defaultValue) {
		// matches ignores case, but this lookup uses containsKey, which is case-sensitive and does
		// not see a Properties object's defaults.
		for (String valId : valueList)
			if (prop.containsKey(valId))
				return prop.getProperty(valId);
		return defaultValue;
	}

}
