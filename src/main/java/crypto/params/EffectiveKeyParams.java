/*
 * Keeps its own copy of a key together with an effective key size in bits, which is either given
 * by the caller or derived from the key length.
 */
package crypto.params;

import org.bouncycastle.crypto.CipherParameters;

public class EffectiveKeyParams
    implements CipherParameters
{
    private byte[]  key;
    private int     effectiveBits;

    public EffectiveKeyParams(
        byte[]  key)
    {
        // Derives eight bits per byte, capped at 1024 once the key is longer than 128 bytes: a
        // 16-byte key gives 128, and a 200-byte key gives 1024.
        this(key, (key.length > 128) ? 1024 : (key.length * 8));
    }

    public EffectiveKeyParams(
        byte[]  key,
        int     effectiveBits)
    {
        this.key = new byte[key.length];
        this.effectiveBits = effectiveBits;

        System.arraycopy(key, 0, this.key, 0, key.length);
    }

    public int getEffectiveBits()
    {
        return effectiveBits;
    }

    public byte[] getKey()
    {
        return key;
    }
}
