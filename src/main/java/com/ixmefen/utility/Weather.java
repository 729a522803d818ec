/*
 * Wraps a description string and converts it to and from UTF-8 bytes, falling back to the platform
 * charset if UTF-8 is unsupported.
 */
package com.ixmefen.utility;

import java.io.UnsupportedEncodingException;

public class Weather {
    private String description_ = null;

    public String getDescription() {
        return description_;
    }

    /**
     * Throws NullPointerException if the object was built from a null String, since description_
     * is then null.
     */
    public byte[] getDescriptionBytes() {
        byte[] bts = null;
        try {
            bts = description_.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bts = description_.getBytes();
        }
        return bts;
    }

    public Weather(byte[] bts) {
        try {
            description_ = new String(bts, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            description_ = new String(bts);
        }
    }

    public Weather(String description) {
        description_ = description;
    }
}
