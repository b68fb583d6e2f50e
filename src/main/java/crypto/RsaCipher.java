/*
 * Encrypts bytes with an RSA public key and no padding, cutting input longer than 245 bytes into
 * chunks whose cipher outputs are joined in order. The static initializer registers the Bouncy
 * Castle provider by reflection when it can and records its name. encryptRsa then asks that
 * provider for the cipher, or uses the platform default when registration failed.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaCipher {

    public static final int defaultMode;

    /**
     * Holds "BC" once Bouncy Castle is registered, otherwise null, which selects the default
     * provider lookup.
     */
    private static final String provider;

    static {
        defaultMode = 0;
        String bcProvider = null;
        // Loading by class name needs the library only at run time; any failure leaves the
        // provider null.
        try {
            Security.addProvider((Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
            bcProvider = "BC";
        } catch (Exception ignore) {
        }
        provider = bcProvider;

        // Looks up an RSA KeyFactory once; the result is discarded and lookup failures are
        // ignored.
        if (null == RsaCipher.provider) {
            try {
                KeyFactory.getInstance("RSA");
            } catch (NoSuchAlgorithmException ignore) {
            }
        } else {
            try {
                KeyFactory.getInstance("RSA", RsaCipher.provider);
            } catch (NoSuchAlgorithmException | NoSuchProviderException ignore) {
            }
        }
    }

    public static byte[] encryptRsa(byte[] bytes, PublicKey key) throws NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, InvalidKeySpecException {
        Cipher cipher = null;
        // A null input or key returns an empty array instead of throwing.
        if (bytes != null && key != null) {
            if (null == provider) {
                cipher = Cipher.getInstance("RSA/NONE/NoPadding");
            } else {
                cipher = Cipher.getInstance("RSA/NONE/NoPadding", provider);
            }
            // 0 + 1 is 1, the value of Cipher.ENCRYPT_MODE.
            cipher.init(defaultMode + 1, key);
            int inputLen = bytes.length;
            int maxEncryptBlock = 245;
            if (inputLen <= maxEncryptBlock) {
                try {
                    return cipher.doFinal(bytes);
                } catch (BadPaddingException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // 超过单块长度时分块加密后拼接
                try (ByteArrayOutputStream encryptBytes = new ByteArrayOutputStream()) {
                    int offSet = 0;
                    int descryptBlockIndex = 0;
                    // Example: 500 bytes are encrypted as chunks of 245, 245 and 10 bytes at
                    // offsets 0, 245 and 490; the next offset, 735, leaves a negative remainder,
                    // so the joined output is returned.
                    while (true) {
                        int ramain = inputLen - offSet;
                        if (ramain > 0) {
                            byte[] cache;
                            if (ramain > maxEncryptBlock) {
                                cache = cipher.doFinal(bytes, offSet, maxEncryptBlock);
                            } else {
                                cache = cipher.doFinal(bytes, offSet, ramain);
                            }
                            encryptBytes.write(cache, 0, cache.length);
                            descryptBlockIndex++;
                            offSet = descryptBlockIndex * maxEncryptBlock;
                        } else {
                            return encryptBytes.toByteArray();
                        }
                    }
                } catch (BadPaddingException | IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            return new byte[0];
        }
    }
}
