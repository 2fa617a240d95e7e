/*
 * Holds the merchant's secret key and derives MACs from it. getParametricMAC collects the object's
 * declared fields, plus its ancestors' fields unless the class is excluded, and has
 * ApiUtils.getParametersByAPI turn them into ordered MacPair entries. It then joins those entries,
 * appends the key and hashes the text.
 */
package it.evroza.xpay.Models.WebApi.Config;

import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameterBaseExclusion;
import it.evroza.xpay.WebApi.Utils.ApiUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

/**
 * Computes MACs with the merchant's secret key: the SHA-1 (lower-case hex) of the object's
 * MacParameter pairs written as "key=value" one after another by priority, followed by the key.
 */
public class MacConfig {

    private final String secretKey;

    public MacConfig(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * MAC of a request or response. The fields of its superclasses count too, unless the class
     * carries MacParameterBaseExclusion.
     */
    public String getParametricMAC(Object object) throws UnsupportedEncodingException {
        Class<?> type = object.getClass();
        Field[] fields = type.getDeclaredFields();
        if (!type.isAnnotationPresent(MacParameterBaseExclusion.class)) {
            for (Class<?> parent = type.getSuperclass(); parent != null; parent = parent.getSuperclass()) {
                fields = GenericUtils.joinArrayGeneric(fields, parent.getDeclaredFields());
            }
        }
        StringBuilder text = new StringBuilder();
        for (MacPair pair : ApiUtils.getParametersByAPI(fields, object)) {
            // Pairs are joined with no separator: ("codTrans","A1") followed by ("divisa","EUR")
            // gives "codTrans=A1divisa=EUR", and the key follows directly after.
            text.append(pair.getKey()).append('=').append(pair.getValue());
        }
        // A missing key throws NullPointerException, which the callers report as a MacException.
        text.append(Objects.requireNonNull(secretKey));
        try {
            StringBuilder mac = new StringBuilder();
            // The text is encoded as UTF-8. Each of the 20 SHA-1 bytes becomes two lower-case hex
            // digits, negative bytes included, because Formatter prints a Byte as unsigned for %x.
            // The result is 40 characters long.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes("UTF-8"))) {
                mac.append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide SHA-1, so this exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
