/*
 * Enumerates computer architectures. Each constant holds a lowercase identifier that getString
 * returns, such as "glnxa64" for GLNXA64.
 */
package com.mathworks.instutil;

/**
 * Built-in MATLAB Enumeration of Computer Architectures
 */
public enum Arch {

        WIN32("win32"),
        WIN64("win64"),
        MACI("maci"),
        MACI64("maci64"),
        GLNX86("glnx86"),
        GLNXA64("glnxa64"),
        SOL64("sol64");

        private final String archString;

        private Arch(String s){
            archString = s;
        }

        public String getString(){
            return archString;
        }

    }
