/*
 * Buffers incoming bytes into fixed-size blocks and passes each full block to a subclass, which
 * also receives the total length and produces the result. update feeds data, finish pads and
 * closes the message, and reset clears the count and buffer for reuse. The block size is the
 * length of buffer.
 */
package unnamed;

public abstract class DigestBase 
{
    DigestBase() 
    {
        byteCount = 0;
        bufferOffset = 0;
    }
    
    private void updateByte( byte inByte) 
    {
        buffer[bufferOffset++] = inByte;
        if (bufferOffset== buffer.length) 
        {
            processBlock(buffer, 0);
            bufferOffset= 0;
        }
        byteCount++;
    }
    /**
     * Tops up a partly filled buffer byte by byte first, then passes whole blocks straight from
     * the input without copying, then buffers the remainder.
     */
    public final void update(byte[] inData, int inOffset, int length) 
    {
        while (bufferOffset!= 0 && length> 0) 
        {
            updateByte(inData[inOffset++]);
            --length;
        }
        while (length> buffer.length) 
        {
            processBlock(inData, inOffset);
            inOffset+= buffer.length;
            length-= buffer.length;
            byteCount+= buffer.length;
        }
        while (length> 0) 
        {
            updateByte(inData[inOffset++]);
            --length;
        }
    }
    // pads with 0x80 and zeros, then appends the message length in bits
    final void finish() 
    {
        // The bit count is taken before padding, because updateByte also increments byteCount; 5
        // bytes give 40 bits.
        long bitCount = byteCount<< 3;
        updateByte((byte)0x80);
        // Zeros are added until the buffer fills, is processed and its offset wraps back to 0.
        while (bufferOffset!= 0) 
            updateByte((byte) 0x00);
        processLength(bitCount);
        computeResult();
    }
    void reset() 
    {
        byteCount = 0;
        bufferOffset = 0;
        for (int i = 0; i< buffer.length; i++) 
        {
            buffer[i] = 0;
        }
    }
    protected abstract void processBlock( byte[] inData, int offset);
    protected abstract void processLength(long length);
    protected abstract void computeResult();
    
    private byte[] buffer = new byte[4];
    private long byteCount;
    private int bufferOffset;
}
