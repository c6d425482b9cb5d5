package GalraVio;

/**
 * Asked whether work may go on.
 */
interface ActiveCheck {
    boolean check();
}
