/*
 * Builds license file locations by asking a delegate factory and wrapping each result in an
 * OverrideableLicenseFileLocation. Every interface method forwards its arguments unchanged to the
 * delegate and then passes the returned location through decorateLocation. The delegate is
 * LicenseLocationFactoryImpl when the public constructor is used, or any factory given to the
 * package-private one. All wrappers built by one instance share the same properties object, so
 * every location it returns sees the same overrides.
 */
package com.mathworks.instutil.licensefiles;

import java.util.Properties;

/**
 * Class used to create {@link LicenseFileLocation} instances that can be
 * modified if the location matches a pattern. This is performed by wrapping the
 * {@link LicenseFileLocation} output of a {@link LicenseLocationFactory} in a
 * {@link OverrideableLicenseFileLocation}.
 */
public final class OverrideableLicenseLocationFactory
    implements LicenseLocationFactory {

    /**
     * Computes every raw location; this class changes neither the arguments nor the result beyond
     * wrapping it.
     */
    private final LicenseLocationFactory factory;

    /**
     * A new Properties whose defaults are the caller's object, so keys set here do not reach the
     * caller, but lookups still fall through to the caller's entries.
     */
    private final Properties props;

    public OverrideableLicenseLocationFactory(final Properties properties) {
        // LicenseLocationFactoryImpl supplies the unwrapped locations.
        this (new LicenseLocationFactoryImpl(), properties);
    }

    /**
     * Accepts any delegate; null properties give a Properties with no defaults, so no overrides
     * are found.
     */
    OverrideableLicenseLocationFactory(final LicenseLocationFactory factory,
                                       final Properties properties) {

        this.factory = factory;

        // Use the given properties as defaults so the caller's copy is not edited.
        props = new Properties (properties);
    }

    @Override
    public LicenseFileLocation getMachineLicenseLocation(final String matlabRoot,
                                                         final String productVersion,
                                                         final String licenceNumber) {

        return decorateLocation(factory.getMachineLicenseLocation(matlabRoot, productVersion, licenceNumber));
    }

    @Override
    public LicenseFileLocation getNetworkClientLicenseLocation(final String matlabRoot) {
        return decorateLocation(factory.getNetworkClientLicenseLocation(matlabRoot));
    }

    @Override
    public LicenseFileLocation getNetworkServerLicenseLocation(final String matlabRoot) {
        return decorateLocation(factory.getNetworkServerLicenseLocation(matlabRoot));
    }

    @Override
    public LicenseFileLocation getStandaloneTSURLicenseLocation(final String matlabRoot,
                                                                final String productVersion,
                                                                final String entitlementID) {

        return decorateLocation(factory.getStandaloneTSURLicenseLocation(matlabRoot, productVersion, entitlementID));
    }

    @Override
    public LicenseFileLocation getUserLicenseLocation(final String libFolder,
                                                      final String productVersion,
                                                      final String licenceNumber) {

        return decorateLocation(factory.getUserLicenseLocation(libFolder, productVersion, licenceNumber));
    }

    @Override
    public LicenseFileLocation getOtherUserLicenseLocation(final String matlabRoot,
                                                           final String productVersion,
                                                           final String licenceNumber) {

        return decorateLocation(factory.getOtherUserLicenseLocation(matlabRoot, productVersion, licenceNumber));
    }

    @Override
    public LicenseFileLocation getAddOnsTrialLicenseLocation(final String libFolder,
                                                             final String productVersion,
                                                             final String licenceNumber,
                                                             final String entitlementID) {

        return decorateLocation(factory.getAddOnsTrialLicenseLocation(libFolder, productVersion, licenceNumber, entitlementID));
    }

    /**
     * A fresh wrapper is built on each call, even for identical arguments, and the delegate's
     * result is wrapped without a null check.
     */
    private LicenseFileLocation decorateLocation(final LicenseFileLocation location) {
        return new OverrideableLicenseFileLocation(location, props);
    }
}
