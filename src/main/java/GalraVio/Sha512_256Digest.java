/*
 * SHA-512/256 digest built on LongDigest. It sets a 256-bit output length and reloads this
 * variant's eight initial state words on every reset.
 */
package GalraVio;

public class Sha512_256Digest extends LongDigest
{
    public Sha512_256Digest()
    {
        digestBits = 256;
        // reset runs after digestBits is set, so a new instance starts from the initial state.
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        Sha512_256Digest copy = new Sha512_256Digest();
        // copyTo carries the running state into the fresh instance, so the copy continues hashing
        // from the same point.
        copyTo(copy);
        return copy;
    }

    @Override
    public void reset()
    {
        super.reset();

        // SHA-512/256 initial hash value
        state[0] = 2463787394917988140L;
        state[1] = -6965556091613846334L;
        state[2] = 2563595384472711505L;
        state[3] = -7622211418569250115L;
        state[4] = -7626776825740460061L;
        state[5] = -4729309413028513390L;
        state[6] = 3098927326965381290L;
        state[7] = 1060366662362279074L;
    }
}
