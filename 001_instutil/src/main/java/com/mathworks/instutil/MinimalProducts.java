/*
 * Reads and replaces a list of strings naming the minimal products.
 */
package com.mathworks.instutil;

import java.util.List;

public interface MinimalProducts {
    public List<String> getMinimalProductList();

    public void setMinimalProductList(List<String> minimalProductList);

}
