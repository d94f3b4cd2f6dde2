/*
 * Reads a PEM public key into a PublicKey, then uses it to decrypt base64 text that was encrypted
 * in RSA blocks, joining the blocks into one UTF-8 string. loadPublicKey supplies the key that
 * decryptWithRSA needs.
 */
package com.video.meng.guo.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用公钥解密服务器以私钥加密的解析地址
 */
public class RSAUtil {
    /**
     * PKCS#1 v1.5 padding in ECB mode, so each 256-byte block is decrypted on its own.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // 2048 位密钥的密文块长度
    private static final int BLOCK_SIZE = 256;

    /**
     * 读取 PEM 格式（X.509）的公钥
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        StringBuilder key = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The header and footer lines start with dashes and are dropped. The base64 lines
                // in between are joined without line breaks.
                if (!line.startsWith("-----")) {
                    key.append(line.trim());
                }
            }
        }
        byte[] encoded = Base64.decode(key.toString(), Base64.DEFAULT);
        // X509EncodedKeySpec expects a SubjectPublicKeyInfo key, the form written under a "BEGIN
        // PUBLIC KEY" header.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * base64 密文按 256 字节分块解密，结果为 UTF-8 文本
     */
    public static String decryptWithRSA(String data, PublicKey publicKey) throws Exception {
        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The input length is expected to be a multiple of BLOCK_SIZE. For example, 512 bytes give
        // two doFinal calls, at offsets 0 and 256.
        for (int offset = 0; offset < encrypted.length; offset += BLOCK_SIZE) {
            // doFinal resets the cipher, so the same instance decrypts the next block.
            out.write(cipher.doFinal(encrypted, offset, Math.min(BLOCK_SIZE, encrypted.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
