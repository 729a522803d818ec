/*
 * Base for parsed API responses; both constructors ignore the content passed in.
 */
package com.ixmefen.protocol;

public abstract class ApiResponse {
    public ApiResponse(String content) {
        
    }

    public ApiResponse(byte[] content) {
    }
}
