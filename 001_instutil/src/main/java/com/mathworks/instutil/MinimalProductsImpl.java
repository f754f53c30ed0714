/*
 * Stores the minimal product list given by Guice injection and lets callers replace it later.
 */
package com.mathworks.instutil;

import com.google.inject.Inject;

import java.util.List;

public class MinimalProductsImpl implements MinimalProducts {

    private List<String> minimalProductList;

    /**
     * Creates the provider with the given minimal product list.
     */
    @Inject
    public MinimalProductsImpl(final List<String> minimalProductList) {
        // The list reference is kept as given and not copied, so any change the caller makes
        // through it shows up in getMinimalProductList.
        this.minimalProductList = minimalProductList;
    }

    public List<String> getMinimalProductList() {
        return this.minimalProductList;
    }

    public void setMinimalProductList(List<String> minimalProductList) {
        this.minimalProductList = minimalProductList;
    }

}
