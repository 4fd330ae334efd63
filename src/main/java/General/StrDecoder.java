package General;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Decode {@code byte[]} into Java {@link String}s according to the provided {@link Charset};
 * the decoding twin of {@link StrEncoder}.
 */
public class StrDecoder {

    /**
     * Decodes length bytes from offset on.
     */
    public static String run(byte[] bytes, int offset, int length, Charset charset) {
        // Bytes that are invalid in the charset are replaced, not reported. An offset or length
        // out of range throws IndexOutOfBoundsException.
        return new String(bytes, offset, length, charset);
    }

    /**
     * ISO-8859-1 decoding version: each byte gives one character.
     */
    public static String runISO_8859_1(byte[] bytes) {
        return runISO_8859_1(bytes, 0, bytes.length);
    }

    /**
     * ISO-8859-1 decoding version: each of the length bytes from offset on gives one character.
     */
    public static String runISO_8859_1(byte[] bytes, int offset, int length) {
        // Never fails on content: every byte value 0..255 maps to the character with the same
        // code.
        return run(bytes, offset, length, StandardCharsets.ISO_8859_1);
    }
}
