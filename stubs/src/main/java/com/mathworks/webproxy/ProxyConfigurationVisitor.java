package com.mathworks.webproxy;

/**
 * Stand-in for the maker's visitor of proxy configurations; the library only hands it on.
 */
public interface ProxyConfigurationVisitor {
}
