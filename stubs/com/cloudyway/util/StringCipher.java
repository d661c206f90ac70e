// Stand-in for the cloudyway SDK's string decoder (not served by any registry).
package com.cloudyway.util;

/** Decodes nothing, by design: hidden strings stay hidden, so no plain text is returned. */
public class StringCipher {
    public String decrypt(String hidden) {
        return "";
    }
}
