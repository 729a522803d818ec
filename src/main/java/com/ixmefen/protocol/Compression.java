package com.ixmefen.protocol;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compression {
    
    /**
     * Produces zlib-format deflate output, read in 8192-byte chunks until finished. end() then
     * releases the deflater's native memory.
     */
    public static byte[] compress(byte[] input){
        Deflater compresser = new Deflater();  
        compresser.setInput(input);  
        compresser.finish();  
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];  
        while (!compresser.finished()) {  
            int i = compresser.deflate(buf);  
            bos.write(buf, 0, i);  
        }  
        compresser.end();
        return bos.toByteArray();
    }
    /**
     * A single inflate call into a buffer ten times the input size, so at most input.length*10
     * bytes come back. Malformed data returns null.
     */
    public static byte[] decompress(byte[] input){
        Inflater decompresser = new Inflater();  
        try{
           decompresser.setInput(input, 0, input.length);  
           byte[] output = new byte[input.length*10];  
           int resultLength = decompresser.inflate(output);  
           byte[] res = new byte[resultLength];
           System.arraycopy(output, 0, res, 0, resultLength);
           return res;
       }catch (DataFormatException e) {
           return null;
       }finally {
           decompresser.end();
       }
    }
}
