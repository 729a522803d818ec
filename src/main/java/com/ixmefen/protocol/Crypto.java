/*
 * Static helpers for hashing, hex output, RSA-OAEP encryption with an X.509 public key, AES-CBC
 * without padding, AES key generation and PEM decoding. Each method catches its checked crypto
 * exceptions and returns null, so callers must test for null rather than catch.
 */
package com.ixmefen.protocol;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static byte[] newAesKey() {
        return generateAesKey();
    }

    public static String ALGO_RSA = "RSA";
    public static String ALGO_AES = "AES";
    public static String RSA_TRANSFORM = "RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING";
    public static String AES_TRANSFORM = "AES/CBC/NoPadding";
    
    public static String CIPHER_TAG = "JYCipher";

    /**
     * Two lowercase hex digits per byte, so a byte of -1 becomes "ff" and the string is twice the
     * array length.
     */
    public static String toHex(byte[] buf) { 
        String result = new String();
        for (int i=0; i<buf.length; i++) { 
            result += String.format("%02x", buf[i]);
        } 
        return result; 
    }
    
    /**
     * Returns the 20-byte digest, or null if the platform lacks SHA-1.
     */
    public static byte[] sha1(byte[] data){
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
    
    /**
     * Rounds a up to the next multiple of align, which must be a power of two for the mask to
     * work; alignUp(13, 16) gives 28 & ~15 = 16, and alignUp(16, 16) gives 16.
     */
    public static int alignUp(int a,int align){
        return (a+align-1)&(~(align-1));
    }
    
    /**
     * publicKey must be DER-encoded X.509 SubjectPublicKeyInfo; with OAEP and SHA-1, a 2048-bit
     * key accepts at most 214 bytes of src, and larger input makes doFinal fail and return null.
     */
    public static byte[] encryptRsa(byte[] publicKey,byte[] src) {
        byte[] ret = null;
        try {
            final X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGO_RSA);
            PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORM);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            ret = cipher.doFinal(src);
        } catch (BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException
                | InvalidKeySpecException | NoSuchAlgorithmException | InvalidKeyException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * With NoPadding, plain must be a multiple of 16 bytes and iv exactly 16 bytes, or null comes
     * back; secretKey must be 16, 24 or 32 bytes long.
     */
    public static byte[] encryptAes(byte[] secretKey, byte[] iv, byte[] plain) {
        byte[] ret = null;
        try {
            final SecretKeySpec key = new SecretKeySpec(secretKey, ALGO_AES);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            ret = cipher.doFinal(plain);
        } catch(IllegalArgumentException|NoSuchAlgorithmException|NoSuchPaddingException|InvalidKeyException|InvalidAlgorithmParameterException|IllegalBlockSizeException|BadPaddingException e){
            ret = null;
        }
        return ret;
    }

    /**
     * Output has the same length as crypted, so any padding added before encryption remains and
     * the caller must strip it.
     */
    public static byte[] decryptAes(byte[] secretKey, byte[] iv, byte[] crypted) {
        byte[] ret = null;
        try {
            final SecretKeySpec key = new SecretKeySpec(secretKey, ALGO_AES);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORM);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            ret = cipher.doFinal(crypted);
        } catch(IllegalArgumentException|NoSuchAlgorithmException|NoSuchPaddingException|InvalidKeyException|InvalidAlgorithmParameterException|IllegalBlockSizeException|BadPaddingException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * A 128-bit key, so the raw encoding is 16 bytes.
     */
    public static byte[] generateAesKey() {
        byte[] raw = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance(ALGO_AES);
            kgen.init(128);
            SecretKey skey = kgen.generateKey();
            raw = skey.getEncoded();
        }catch (NoSuchAlgorithmException e) {
            raw = null;
        }
        return raw;
    }

    /**
     * Strips the first line (the header), drops the final newline, cuts from the last remaining
     * newline to the end (the footer), removes the other newlines and Base64-decodes the rest. It
     * expects a newline after the footer: "H\nAAAA\nBBBB\nF\n" becomes "AAAABBBB". Returns null
     * when any of the first three newline searches finds nothing.
     */
    public static byte[] decodePem(String pem) {
        StringBuilder pemBuff = new StringBuilder(pem);
        int cutIn = pemBuff.indexOf("\n");
        if (cutIn != -1) {
            pemBuff.delete(0, cutIn + 1);
            int cutOut = pemBuff.lastIndexOf("\n");
            if (cutOut != -1) {
                pemBuff.deleteCharAt(cutOut);
                cutOut = pemBuff.lastIndexOf("\n");
                if (cutOut != -1) {
                    pemBuff.delete(cutOut, pemBuff.length());
                    while ((cutOut = pemBuff.indexOf("\n")) != -1) {
                        pemBuff.deleteCharAt(cutOut);
                    }
                    return Base64.decode(pemBuff.toString(), Base64.DEFAULT);
                }
            }
        }
        return null;
    }
}
