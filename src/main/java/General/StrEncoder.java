package General;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.Arrays;

/**
 * Encode Java {@link String}s into {@code byte[]} according to the provided {@link Charset}.
 * 
 */
public class StrEncoder {

    /**
     * Encodes the provided {@link String} by allocating and returning a new {@code byte[]}.
     * 
     * @param str
     * @param charset
     */
    public static byte[] run(String str, Charset charset) {
        if (str == null)
            throw new IllegalArgumentException("str is null");

        CharBuffer in = CharBuffer.wrap(str.toCharArray());
        // The buffer holds the encoder's maximum number of bytes per char, so any string that
        // can be encoded fits.
        CharsetEncoder encoder = charset.newEncoder();
        ByteBuffer out = ByteBuffer.allocate((int) Math.ceil(encoder.maxBytesPerChar() * str.length()));

        CoderResult coderResult = encoder.encode(in, out, true);
        // Anything but underflow means overflow or an unmappable or malformed input.
        // CharsetEncoder reports these here instead of substituting.
        if (!coderResult.isUnderflow()) {
            throw new RuntimeException("bad string --> bytes conversion");
        }
        coderResult = encoder.flush(out);
        if (!coderResult.isUnderflow()) {
            throw new RuntimeException("bad string --> bytes conversion");
        }

        // The buffer is trimmed to the bytes actually written. The backing array is returned
        // uncopied only when it was filled exactly.
        if (out.remaining() == 0)
            return out.array();
        else
            return Arrays.copyOf(out.array(), out.position());
    }

    /**
     * Encodes the provided {@link String} into the provided {@code byte[]}, from offset 0
     * onwards.
     * 
     * @return number of encoded bytes. Note that the encoded string must fit in the provided array size,
     *         or else an exception is thrown.
     *         <p>
     *         Use of this method should be done only if the underlying array size is known to be sufficient.
     * @param str
     * @param bytes
     * @param charset
     */
    public static int run(String str, byte[] bytes, Charset charset) {
        if (bytes == null)
            throw new IllegalArgumentException("bytes is null");

        return run(str, bytes, 0, bytes.length, charset);
    }

    /**
     * Encodes the provided {@link String} into the provided {@code byte[]}, from offset
     * onwards, using at most length bytes.
     * 
     * @return number of encoded bytes. Note that the encoded string must fit in the provided array size,
     *         or else an exception is thrown.
     * @param str
     * @param bytes
     * @param offset
     * @param length
     * @param charset
     */
    public static int run(String str, byte[] bytes, int offset, int length, Charset charset) {
        if (str == null)
            throw new IllegalArgumentException("str is null");

        if (bytes == null)
            throw new IllegalArgumentException("bytes is null");

        if (charset == null)
            throw new IllegalArgumentException("charset is null");

        if (offset < 0)
            throw new IllegalArgumentException("offset < 0");

        // This only rejects a length shorter than the char count. Charsets that use several bytes
        // per char can still overflow, and encode reports that.
        if (length < str.length())
            throw new IllegalArgumentException("length < str.length()");

        if (offset + length > bytes.length)
            throw new IllegalArgumentException("offset + length > bytes.length");

        CharBuffer in = CharBuffer.wrap(str.toCharArray());
        ByteBuffer out = ByteBuffer.wrap(bytes, offset, length);
        CharsetEncoder encoder = charset.newEncoder();

        CoderResult coderResult = encoder.encode(in, out, true);
        if (!coderResult.isUnderflow())
            throw new RuntimeException("bad string --> bytes conversion");

        coderResult = encoder.flush(out);
        if (!coderResult.isUnderflow())
            throw new RuntimeException("bad string --> bytes conversion");

        // wrap sets position to offset, so subtracting offset gives just the bytes written.
        return out.position() - offset;
    }

    /**
     * ISO-8859-1 encoding version: each character is stored as a single byte.
     * 
     * @param str
     * @param nocheck whether to skip checking for non-ISO-8859-1 character(s) in the string.
     * <p>
     * If {@code nocheck == false} an exception is thrown for characters outside ISO-8859-1.
     *
     */
    public static byte[] runISO_8859_1(String str, boolean nocheck) {
        if (str == null)
            throw new IllegalArgumentException("str is null");

        int strLen = str.length();
        byte[] bytes = new byte[strLen];

        if (nocheck) {
            for (int i = 0; i < strLen; i++)
                bytes[i] = (byte) str.charAt(i);
        } else {
            for (int i = 0; i < strLen; i++) {
                char c = str.charAt(i);
                // Characters above U+00FF have a nonzero high byte. With nocheck set, the cast
                // silently drops that byte.
                if ((c & 0xFF00) != 0)
                    throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");

                bytes[i] = (byte) str.charAt(i);
            }
        }

        return bytes;
    }

    /**
     * ISO-8859-1 encoding version, checking for non-ISO-8859-1 characters.
     * 
     * @param str
     * @param bytes
     *
     */
    public static void runISO_8859_1(String str, byte[] bytes) {
        runISO_8859_1(str, bytes, 0, false);
    }

    /**
     * ISO-8859-1 encoding version: each character is stored as a single byte.
     * 
     * @param str
     * @param bytes
     * @param offset
     * @param nocheck whether to skip checking for non-ISO-8859-1 character(s) in the string.
     * <p>
     * If {@code nocheck == false} an exception is thrown for characters outside ISO-8859-1.
     */
    public static void runISO_8859_1(String str, byte[] bytes, int offset, boolean nocheck) {
        if (str == null)
            throw new IllegalArgumentException("str is null");

        int strLen = str.length();

        if (bytes == null)
            throw new IllegalArgumentException("bytes is null");

        if (offset < 0)
            throw new IllegalArgumentException("offset < 0");

        // The whole string must fit, because one byte is written per char.
        if (offset + strLen > bytes.length)
            throw new IllegalArgumentException("offset + str.length() > bytes.length");

        if (nocheck) {
            for (int i = 0; i < strLen; i++)
                bytes[offset + i] = (byte) str.charAt(i);

        } else {
            for (int i = 0; i < strLen; i++) {
                char c = str.charAt(i);
                if ((c & 0xFF00) != 0)
                    throw new IllegalArgumentException("string contains non ISO-8859-1 character(s)");

                bytes[offset + i] = (byte) str.charAt(i);
            }
        }

    }
}
