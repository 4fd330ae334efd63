/*
 * Computes the MD5 digest of a file's bytes, read in 4096-byte blocks. On any exception, including
 * a missing file, it prints the stack trace and returns null instead of throwing.
 */
package General;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Checksum {
    private static final String MD5 = "MD5";

    public static byte[] calc(File input) {
        try (InputStream in = new FileInputStream(input)) {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            byte[] block = new byte[4096];
            int length;
            while ((length = in.read(block)) > 0) {
                digest.update(block, 0, length);
            }
            return digest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
