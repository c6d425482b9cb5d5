package GalraVio;

/** Array copying for the key-derivation code. */
final class ArrayCopy {

    private ArrayCopy() {
    }

    public static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }
}
