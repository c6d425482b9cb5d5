package GalraVio;

/**
 * One slot of a SlotBuffer.
 */
class Slot {
}
