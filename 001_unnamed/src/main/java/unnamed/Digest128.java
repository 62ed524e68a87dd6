package unnamed;

/**
 * 128-bit MD5 message digest implementation for Java ME (CLDC).
 *
 * Input is collected as little-endian 32-bit words into a 16-word
 * (64-byte) block, which is then run through the four-round MD5
 * compression function.
 */
public final class Digest128 extends DigestBase {

    // MD5 internal state: four 32-bit chaining words
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    private int[] buffer2 = new int[16]; // current 64-byte block as 16 little-endian ints
    private int bufferPos;               // number of valid words written so far (0..15)

    /** Lookup table for hexadecimal digit conversion. */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public Digest128() {
        reset();
    }

    /**
     * Reads one little-endian 32-bit word from the provided byte array
     * and appends it to the internal block buffer. When 16 words are
     * collected, the MD5 compression function is applied.
     *
     * @param data the byte array containing the message
     * @param offset starting offset of the word within the array
     */
    public final void processBlock(byte[] data, int offset) {
        // Convert four bytes from little-endian to a 32-bit int and append to buffer
        buffer2[bufferPos++] = data[offset] & 0xff
                | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
        // data must hold four bytes from offset. For example, bytes 01 02 03 04 give the word
        // 0x04030201. computeResult also zeroes buffer2 and bufferPos, so the next word starts a
        // fresh block.
        if (bufferPos == 16) {
            computeResult();
        }
    }

    /**
     * Stores the 64-bit bit-length in the last two words of the block.
     *
     * If there are already more than 14 words in the buffer, the
     * current block is processed first before adding the length.
     *
     * @param bitLength total message length in bits
     */
    public final void processLength(long bitLength) {
        // Words 14 and 15 hold the length. With 15 words already present, word 14 is taken, so
        // that block is compressed with word 15 still zero and the length goes into the next,
        // zeroed block.
        if (bufferPos > 14) {
            computeResult();
        }
        // Low word first. For example, a 1000-bit message gives buffer2[14] = 1000 and buffer2[15]
        // = 0. This method does not compress the block itself.
        buffer2[14] = (int) bitLength;      // low 32 bits
        buffer2[15] = (int) (bitLength >>> 32); // high 32 bits
    }

    /**
     * Converts a byte array to a lowercase hex string.
     *
     * @param data the bytes to convert
     * @return hex string with two characters per byte
     */
    public static String toHex(byte[] data) {
        char[] chars = new char[data.length << 1]; // 2 chars per byte
        int pos = 0;
        for (int i = 0; i < data.length; i++) {
            // Bytes are signed, so data[i] >>> 4 shifts a sign-extended int, and the & 0xf keeps
            // one nibble. For example, byte -1 gives (-1 >>> 4) & 0xf = 15, which prints as "ff".
            chars[pos++] = hexDigits[data[i] >>> 4 & 0xf]; // high nibble
            chars[pos++] = hexDigits[data[i] & 0xf];         // low nibble
        }
        return new String(chars);
    }

    /**
     * Writes a 32-bit integer in little-endian order to a byte array.
     */
    private static void writeInt(int value, byte[] out, int offset) {
        out[offset]     = (byte) value;
        out[offset + 1] = (byte) (value >>> 8);
        out[offset + 2] = (byte) (value >>> 16);
        // The cast to byte keeps only the low 8 bits, so >> and >>> give the same result here.
        out[offset + 3] = (byte) (value >> 24);
    }

    /**
     * Finalizes the MD5 computation and writes the 16-byte digest
     * to the output array. After this call, the digest is reset for reuse.
     *
     * @param out the output byte array (must have at least 16 bytes available)
     * @param offset starting offset within the output array
     * @return the number of bytes written (always 16)
     */
    public final int finish(byte[] out, int offset) {
        // The state words read below are the digest only after this call returns. out needs room
        // for offset + 16 bytes.
        finish(); // let the base class complete the message
        writeInt(stateA, out, offset);
        writeInt(stateB, out, offset + 4);
        writeInt(stateC, out, offset + 8);
        writeInt(stateD, out, offset + 12);
        // Resetting lets the same object hash a new message, and it does not touch the bytes
        // already written to out.
        reset();
        return 16;
    }

    /**
     * Resets the digest state to the MD5 initial values.
     */
    final void reset() {
        super.reset();
        // MD5 initialization constants
        stateA = 0x67452301;  // A
        stateB = 0xefcdab89;  // B  (computed as -0x10325477)
        stateC = 0x98badcfe;  // C  (computed as -0x67452302)
        stateD = 0x10325476;  // D
        bufferPos = 0;
        // Zeroing matters because processLength relies on unwritten words being zero.
        for (int i = 0; i != buffer2.length; i++) {
            buffer2[i] = 0;
        }
    }

    /**
     * 32-bit left bitwise rotation.
     *
     * @param value the value to rotate
     * @param bits number of bits to rotate by
     * @return the rotated value
     */
    private static int rotateLeft(int value, int bits) {
        // Java masks shift counts to 5 bits, so a bits value of 0 returns value unchanged. For
        // example, rotateLeft(0x80000001, 1) = 0x00000003.
        return value << bits | value >>> 32 - bits;
    }

    /**
     * Round F function: x selects between y and z.
     */
    private static int roundF(int x, int y, int z) {
        // For each bit, a set bit in x takes y and a clear bit takes z. For example, x=1100,
        // y=1010, z=0101 gives 1001.
        return x & y | ~x & z;
    }

    /**
     * Round G function: z selects between x and y; used in round 2.
     */
    private static int roundG(int x, int y, int z) {
        return x & z | y & ~z;
    }

    /**
     * The main MD5 compression function.
     *
     * Runs all 64 steps of the MD5 algorithm over the current 16-word block
     * and updates the internal state (stateA..stateD).
     */
    protected final void computeResult() {
        // The steps work on copies, so stateA..stateD change only after all 64 steps. The results
        // are then added back modulo 2^32.
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;

        // Round 1 - F function (16 operations)
        int t00 = rotateLeft(a + roundF(b, c, d) + buffer2[0] - 680876936, 7) + b;
        // Each tNN is the new value of a, d, c or b in turn. Constants above 2^31 appear as
        // negative ints, so -680876936 is 3614090360 unsigned.
        int t01 = rotateLeft(d + roundF(t00, b, c) + buffer2[1] - 389564586, 12) + t00;
        int t02 = rotateLeft(c + roundF(t01, t00, b) + buffer2[2] + 606105819, 17) + t01;
        int t03 = rotateLeft(b + roundF(t02, t01, t00) + buffer2[3] - 1044525330, 22) + t02;
        int t04 = rotateLeft(t00 + roundF(t03, t02, t01) + buffer2[4] - 176418897, 7) + t03;
        int t05 = rotateLeft(t01 + roundF(t04, t03, t02) + buffer2[5] + 1200080426, 12) + t04;
        int t06 = rotateLeft(t02 + roundF(t05, t04, t03) + buffer2[6] - 1473231341, 17) + t05;
        int t07 = rotateLeft(t03 + roundF(t06, t05, t04) + buffer2[7] - 45705983, 22) + t06;
        int t08 = rotateLeft(t04 + roundF(t07, t06, t05) + buffer2[8] + 1770035416, 7) + t07;
        int t09 = rotateLeft(t05 + roundF(t08, t07, t06) + buffer2[9] - 1958414417, 12) + t08;
        int t10 = rotateLeft(t06 + roundF(t09, t08, t07) + buffer2[10] - 42063, 17) + t09;
        int t11 = rotateLeft(t07 + roundF(t10, t09, t08) + buffer2[11] - 1990404162, 22) + t10;
        int t12 = rotateLeft(t08 + roundF(t11, t10, t09) + buffer2[12] + 1804603682, 7) + t11;
        int t13 = rotateLeft(t09 + roundF(t12, t11, t10) + buffer2[13] - 40341101, 12) + t12;
        int t14 = rotateLeft(t10 + roundF(t13, t12, t11) + buffer2[14] - 1502002290, 17) + t13;
        int t15 = rotateLeft(t11 + roundF(t14, t13, t12) + buffer2[15] + 1236535329, 22) + t14;

        // Round 2 - G function (16 operations)
        int t16 = rotateLeft(t12 + roundG(t15, t14, t13) + buffer2[1] - 165796510, 5) + t15;
        // Round 2 reads the message words stepping by 5 modulo 16: 1, 6, 11, 0, 5 and so on.
        int t17 = rotateLeft(t13 + roundG(t16, t15, t14) + buffer2[6] - 1069501632, 9) + t16;
        int t18 = rotateLeft(t14 + roundG(t17, t16, t15) + buffer2[11] + 643717713, 14) + t17;
        int t19 = rotateLeft(t15 + roundG(t18, t17, t16) + buffer2[0] - 373897302, 20) + t18;
        int t20 = rotateLeft(t16 + roundG(t19, t18, t17) + buffer2[5] - 701558691, 5) + t19;
        int t21 = rotateLeft(t17 + roundG(t20, t19, t18) + buffer2[10] + 38016083, 9) + t20;
        int t22 = rotateLeft(t18 + roundG(t21, t20, t19) + buffer2[15] - 660478335, 14) + t21;
        int t23 = rotateLeft(t19 + roundG(t22, t21, t20) + buffer2[4] - 405537848, 20) + t22;
        int t24 = rotateLeft(t20 + roundG(t23, t22, t21) + buffer2[9] + 568446438, 5) + t23;
        int t25 = rotateLeft(t21 + roundG(t24, t23, t22) + buffer2[14] - 1019803690, 9) + t24;
        int t26 = rotateLeft(t22 + roundG(t25, t24, t23) + buffer2[3] - 187363961, 14) + t25;
        int t27 = rotateLeft(t23 + roundG(t26, t25, t24) + buffer2[8] + 1163531501, 20) + t26;
        int t28 = rotateLeft(t24 + roundG(t27, t26, t25) + buffer2[13] - 1444681467, 5) + t27;
        int t29 = rotateLeft(t25 + roundG(t28, t27, t26) + buffer2[2] - 51403784, 9) + t28;
        int t30 = rotateLeft(t26 + roundG(t29, t28, t27) + buffer2[7] + 1735328473, 14) + t29;
        int t31 = rotateLeft(t27 + roundG(t30, t29, t28) + buffer2[12] - 1926607734, 20) + t30;

        // Round 3 - H function (XOR, 16 operations)
        int t32 = t29;
        int t33 = t30;
        int t34 = t31;
        // The lines between computed steps are plain aliases, so only every fourth line does work.
        // Words step by 3 (5, 8, 11, 14, 1 ...), and the XOR order does not change the result.
        int t35 = rotateLeft(t28 + (t31 ^ t33 ^ t32) + buffer2[5] - 378558, 4) + t31;
        int t36 = t30;
        int t37 = t31;
        int t38 = t35;
        int t39 = rotateLeft(t29 + (t35 ^ t37 ^ t36) + buffer2[8] - 2022574463, 11) + t35;
        int t40 = t31;
        int t41 = t35;
        int t42 = t39;
        int t43 = rotateLeft(t30 + (t39 ^ t41 ^ t40) + buffer2[11] + 1839030562, 16) + t39;
        int t44 = t35;
        int t45 = t39;
        int t46 = t43;
        int t47 = rotateLeft(t31 + (t43 ^ t45 ^ t44) + buffer2[14] - 35309556, 23) + t43;
        int t48 = t39;
        int t49 = t43;
        int t50 = t47;
        int t51 = rotateLeft(t35 + (t47 ^ t49 ^ t48) + buffer2[1] - 1530992060, 4) + t47;
        int t52 = t43;
        int t53 = t47;
        int t54 = t51;
        int t55 = rotateLeft(t39 + (t51 ^ t53 ^ t52) + buffer2[4] + 1272893353, 11) + t51;
        int t56 = t47;
        int t57 = t51;
        int t58 = t55;
        int t59 = rotateLeft(t43 + (t55 ^ t57 ^ t56) + buffer2[7] - 155497632, 16) + t55;
        int t60 = t51;
        int t61 = t55;
        int t62 = t59;
        int t63 = rotateLeft(t47 + (t59 ^ t61 ^ t60) + buffer2[10] - 1094730640, 23) + t59;
        int t64 = t55;
        int t65 = t59;
        int t66 = t63;
        int t67 = rotateLeft(t51 + (t63 ^ t65 ^ t64) + buffer2[13] + 681279174, 4) + t63;
        int t68 = t59;
        int t69 = t63;
        int t70 = t67;
        int t71 = rotateLeft(t55 + (t67 ^ t69 ^ t68) + buffer2[0] - 358537222, 11) + t67;
        int t72 = t63;
        int t73 = t67;
        int t74 = t71;
        int t75 = rotateLeft(t59 + (t71 ^ t73 ^ t72) + buffer2[3] - 722521979, 16) + t71;
        int t76 = t67;
        int t77 = t71;
        int t78 = t75;
        int t79 = rotateLeft(t63 + (t75 ^ t77 ^ t76) + buffer2[6] + 76029189, 23) + t75;
        int t80 = t71;
        int t81 = t75;
        int t82 = t79;
        int t83 = rotateLeft(t67 + (t79 ^ t81 ^ t80) + buffer2[9] - 640364487, 4) + t79;
        int t84 = t75;
        int t85 = t79;
        int t86 = t83;
        int t87 = rotateLeft(t71 + (t83 ^ t85 ^ t84) + buffer2[12] - 421815835, 11) + t83;
        int t88 = t79;
        int t89 = t83;
        int t90 = t87;
        int t91 = rotateLeft(t75 + (t87 ^ t89 ^ t88) + buffer2[15] + 530742520, 16) + t87;
        int t92 = t83;
        int t93 = t87;
        int t94 = t91;
        int t95 = rotateLeft(t79 + (t91 ^ t93 ^ t92) + buffer2[2] - 995338651, 23) + t91;

        // Round 4 - I function (16 operations)
        int t96 = rotateLeft(t83 + (t91 ^ (t95 | ~t87)) + buffer2[0] - 198630844, 6) + t95;
        // The round 4 term is y ^ (x | ~z). Words step by 7: 0, 7, 14, 5 and so on.
        int t97 = rotateLeft(t87 + (t95 ^ (t96 | ~t91)) + buffer2[7] + 1126891415, 10) + t96;
        int t98 = rotateLeft(t91 + (t96 ^ (t97 | ~t95)) + buffer2[14] - 1416354905, 15) + t97;
        int t99 = rotateLeft(t95 + (t97 ^ (t98 | ~t96)) + buffer2[5] - 57434055, 21) + t98;
        int t100 = rotateLeft(t96 + (t98 ^ (t99 | ~t97)) + buffer2[12] + 1700485571, 6) + t99;
        int t101 = rotateLeft(t97 + (t99 ^ (t100 | ~t98)) + buffer2[3] - 1894986606, 10) + t100;
        int t102 = rotateLeft(t98 + (t100 ^ (t101 | ~t99)) + buffer2[10] - 1051523, 15) + t101;
        int t103 = rotateLeft(t99 + (t101 ^ (t102 | ~t100)) + buffer2[1] - 2054922799, 21) + t102;
        int t104 = rotateLeft(t100 + (t102 ^ (t103 | ~t101)) + buffer2[8] + 1873313359, 6) + t103;
        int t105 = rotateLeft(t101 + (t103 ^ (t104 | ~t102)) + buffer2[15] - 30611744, 10) + t104;
        int t106 = rotateLeft(t102 + (t104 ^ (t105 | ~t103)) + buffer2[6] - 1560198380, 15) + t105;
        int t107 = rotateLeft(t103 + (t105 ^ (t106 | ~t104)) + buffer2[13] + 1309151649, 21) + t106;
        int t108 = rotateLeft(t104 + (t106 ^ (t107 | ~t105)) + buffer2[4] - 145523070, 6) + t107;
        int t109 = rotateLeft(t105 + (t107 ^ (t108 | ~t106)) + buffer2[11] - 1120210379, 10) + t108;
        int t110 = rotateLeft(t106 + (t108 ^ (t109 | ~t107)) + buffer2[2] + 718787259, 15) + t109;
        int t111 = rotateLeft(t107 + (t109 ^ (t110 | ~t108)) + buffer2[9] - 343485551, 21) + t110;

        // Update internal state with the results of this block
        stateA += t108;
        // The last four step results are the final a, d, c and b in that order, which is why t108
        // goes to A, t109 to D, t110 to C and t111 to B.
        stateB += t111;
        stateC += t110;
        stateD += t109;

        // Reset buffer for next block
        bufferPos = 0;
        // Clearing the buffer here means words the caller does not write are zero in the next
        // block.
        for (int i = 0; i != buffer2.length; i++) {
            buffer2[i] = 0;
        }
    }
}
