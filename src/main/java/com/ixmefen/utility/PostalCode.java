/*
 * Holds a code string and converts it to and from bytes as UTF-8. If UTF-8 is reported
 * unsupported, it prints the stack trace and uses the platform default charset instead.
 */
package com.ixmefen.utility;

import java.io.UnsupportedEncodingException;

import junit.framework.Assert;

public class PostalCode {

    /**
     * Stays null after the no-argument constructor; getCodeBytes needs a non-null value.
     */
    private String code_ = null;

    public PostalCode(
    ) {
    }

    public PostalCode(
            String codeWord
    ) {
        code_ = codeWord;
    }

    public PostalCode(
            byte[] codeWord
    ) {
        Assert.assertNotNull(codeWord);
        try {
            code_ = new String(codeWord, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            code_ = new String(codeWord);
        }
    }

    public String getCode(
    ) {
        return code_;
    }

    public byte[] getCodeBytes(
    ) {
        try {
            return code_.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return code_.getBytes();
        }
    }

}
