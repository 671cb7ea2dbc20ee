/*
 * One static signing helper; the key and the data are both read as UTF-8 bytes.
 */
package cn.renrador.app.module.recog;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request's base string: HMAC-SHA1 with the key, Base64-encoded.
 */
public class MacSignature {

    public static String macUrlSignature(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        // The 20-byte SHA-1 MAC encodes to 28 Base64 characters, the last of which is a padding
        // sign.
        return new String(Base64.encodeBase64(mac.doFinal(data.getBytes("UTF-8"))), "UTF-8");
    }
}
