package com.mathworks.instutil;

/**
 * Get and set Windows Registry Values.
 */
public interface Registry{

    /**
     * retrieve name-value pairs from the registry.
     * @param  regRoot      - root directory to search.
     * @param  regKeyString - Key name to read.
     * @param  valueName    - Value name to read.
     * @return String value of the passed value.
     */
    String getRegKeyValue( String regRoot,
                                  String regKeyString,
                                  String valueName );

    /**
     * Set a name value pair in the registry.
     *
     * @param regRoot - root directory to search.
     * @param regKeyString - Key name to write.
     * @param valueName - Value name to write.
     * @param valueData - Value to write.
     */
    void setRegKeyValue( String regRoot,
                                String regKeyString,
                                String valueName,
                                String valueData );

    /**
     * Create a registry entry, without supplying any values
     *
     * @param regRoot - root directory to search.
     * @param regKeyString - Key name to write.
     */
    void createRegKey( String regRoot, String regKeyString );

    /**
     * delete the whole registry KEY entry.
     *
     * @param regRoot - root directory to search.
     * @param regKeyName - Key name to delete.
     */
    int deleteRegKey( String regRoot,
                            String regKeyName );

    /**
     * delete the whole registry KEY entry if a particular value exists
     */
    void deleteRegKeyIfValueMatches( String regRoot,
            String regKeyName, String valueName, String valueData);
}
