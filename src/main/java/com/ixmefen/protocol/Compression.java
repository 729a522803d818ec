/*
 * Compresses and decompresses byte arrays in the zlib format with java.util.zip's Deflater and
 * Inflater, calling end() on each when done so its native memory is released.
 */
package com.ixmefen.protocol;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compression {
    
    public static byte[] compress(byte[] input){
        Deflater compresser = new Deflater();  
        compresser.setInput(input);  
        compresser.finish();  
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];  
        // Drains the deflater in 8 KB chunks; the finish() call above is required, or finished()
        // would never become true.
        while (!compresser.finished()) {  
            int i = compresser.deflate(buf);  
            bos.write(buf, 0, i);  
        }  
        compresser.end();
        return bos.toByteArray();
    }
    /**
     * Inflates in chunks of ten times the input size until the inflater gives no more bytes.
     * Malformed data returns null.
     */
    public static byte[] decompress(byte[] input){
        Inflater decompresser = new Inflater();  
        try{
           decompresser.setInput(input, 0, input.length);  
           byte[] output = new byte[input.length*10];  
           ByteArrayOutputStream bos = new ByteArrayOutputStream();
           int resultLength;
           // The loop also stops when inflate returns 0 for lack of input, so truncated data
           // yields the bytes inflated so far; empty input gives a zero-length buffer and an empty
           // result.
           while ((resultLength = decompresser.inflate(output)) > 0) {
               bos.write(output, 0, resultLength);
           }
           return bos.toByteArray();
       }catch (DataFormatException e) {
           return null;
       }finally {
           decompresser.end();
       }
    }
}
