package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A class that performs base 64 encoding
 */
public final class Base64Util
{

    /**
     * One encoder is shared by all calls. encode stores nothing in its fields, so separate calls
     * do not affect each other.
     */
    private static final Base64Encoder base64 = new Base64Encoder();

    /**
     * Encodes a byte array into a base 64 encoded byte array
     * 
     * @param indata -
     *            byte array to be encoded into a base 64 byte array
     * @return A byte array representing the base 64 encoding of the input byte
     *         array
     */

    public static byte[] encode(byte[] indata)
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try
        {
            // A null array fails here with NullPointerException. An empty array yields an empty
            // result.
            base64.encode(indata, 0, indata.length, bo);
        }
        catch (IOException iox)
        {
            // The checked exception is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException("exception encoding base64 string: "
                    + iox);
        }
        return bo.toByteArray();
    }
}
