/*
 * Keeps its own copy of an RC5 key of at most 255 bytes, with a round count that is stored without
 * checks.
 */
package crypto.params;

import org.bouncycastle.crypto.CipherParameters;

public class Rc5Params
    implements CipherParameters
{
    private byte[] key;
    private int rounds;

    public Rc5Params(
        byte[]  key,
        int     rounds)
    {
        if (key.length > 255)
        {
            throw new IllegalArgumentException("RC5 key length can be no greater than 255");
        }

        // Because of the copy, later changes to the caller's array do not reach this object, while
        // getKey hands out the copy itself.
        this.key = new byte[key.length];
        this.rounds = rounds;

        System.arraycopy(key, 0, this.key, 0, key.length);
    }

    public byte[] getKey()
    {
        return key;
    }

    public int getRounds()
    {
        return rounds;
    }
}
