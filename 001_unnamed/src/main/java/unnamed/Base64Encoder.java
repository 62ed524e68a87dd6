package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A class that performs base64 encoding
 */
final class Base64Encoder
{
    /**
     * Encodes the given input and writes it to the provided OutputStream
     * 
     * @param i
     *            the Indata stored in a byte array
     * @param offset
     *            not used; encoding always starts at index 0 of the indata
     * @param len
     *            the length in the indata to be encoded
     * @param outputstream
     *            the OutputStream to which the data should be written
     * @return number of bytes written
     * @exception java.io.IOException
     *                if writing to the OutputStream fails
     */
    public final int encode(byte[] i, int offset, int len,
            OutputStream outputstream) throws IOException
    {
        // Bytes after the last whole group of three go to the padded tail. For len 7, remainder is
        // 1 and fullLen is 6.
        int remainder = len % 3;
        int fullLen = len - remainder;

        // Each chunk of three input bytes is split into four
        // six-bit values, each written as one alphabet character.
        for (int inlen1 = 0; inlen1 < fullLen; inlen1 += 3)
        {
            // Masking with 0xFF undoes the sign extension of Java's signed byte, so 0x80 becomes
            // 128 rather than -128 before shifting.
            int firstByte = i[inlen1] & 0xFF;
            int secondByte = i[inlen1 + 1] & 0xFF;
            int thirdByte = i[inlen1 + 2] & 0xFF;
            outputstream.write(alphabet[firstByte >>> 2 & 0x3F]);
            // Four low bits of the first byte join the four high bits of the second. The 0x3F mask
            // drops the bits shifted above six.
            outputstream.write(alphabet[(firstByte << 4 | secondByte >>> 4) & 0x3F]);
            outputstream.write(alphabet[(secondByte << 2 | thirdByte >>> 6) & 0x3F]);
            outputstream.write(alphabet[thirdByte & 0x3F]);
        }
        switch (remainder)
        {
            case 1:
            {
                // If there is only one byte left to be encoded
                int lastByte = i[fullLen] & 0xFF;
                int sixBitInput = lastByte >>> 2 & 0x3F;
                // The last two bits move to the top of the second six-bit value, and its low four
                // bits are zero.
                int nextA6 = lastByte << 4 & 0x3F;
                outputstream.write(alphabet[sixBitInput]);
                outputstream.write(alphabet[nextA6]);
                // Two pad characters keep the output a multiple of four characters.
                outputstream.write(padChar);
                outputstream.write(padChar);
                break;
            }
            case 2:
            {
                // If there are exactly 2 bytes left to be encoded
                int firstByte = i[fullLen] & 0xFF;
                int secondByte = i[fullLen + 1] & 0xFF;
                int sixBitInput = firstByte >>> 2 & 0x3F;
                int nextA6 = (firstByte << 4 | secondByte >>> 4) & 0x3F;
                // The low four bits of the second byte are followed by two zero bits. One pad
                // character then completes the group.
                int nextB6 = secondByte << 2 & 0x3F;
                outputstream.write(alphabet[sixBitInput]);
                outputstream.write(alphabet[nextA6]);
                outputstream.write(alphabet[nextB6]);
                outputstream.write(padChar);
                break;
            }
            default:
                break;
        }
        // Four characters for each full group, plus four for a padded group if any bytes remain.
        // For len 7 this is 8 + 4 = 12.
        return (fullLen / 3 << 2) + (remainder == 0 ? 0 : 4);
    }
    
    public Base64Encoder()
    {
        // Field initializers run before this constructor body, so alphabet is already filled when
        // the table is built.
        buildDecodeTable();
    }
    
    private void buildDecodeTable()
    {
        // Every alphabet character is below 128, so it fits as an index. The stored value is its
        // six-bit position.
        for (int i = 0; i < alphabet.length; i++)
            decodeTable[alphabet[i]] = (byte) i;
    }
    
    /**
     * Each character's position is the six-bit value it encodes, so reordering changes every
     * output.
     */
    private final byte[] alphabet =
    { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
            (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K',
            (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U',
            (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e',
            (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j',
            (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o',
            (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't',
            (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y',
            (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
            (byte) '9', (byte) '+', (byte) '/' };
    
    private byte padChar = (byte) '=';
    
    final private byte[] decodeTable = new byte[128];
}
