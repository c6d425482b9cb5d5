/*
 * Returns the 32-bit hashCode of a random UUID in hex without leading zeros, one to eight
 * characters long.
 */
package GalraVio;

import java.util.UUID;

class UniqueIdGenerator {
    public static String newRandomId() {
        return Integer.toHexString(UUID.randomUUID().hashCode());
    }
}
