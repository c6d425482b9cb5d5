/*
 * Holds a data array, a 64-byte scratch array, position and count fields, and a slot array.
 */
package GalraVio;

class SlotBuffer {

	public byte[] data = null;

	public byte[] scratch = new byte[64];

	public int position = 0;

	public int count = 0;

	// slot array

	public Slot[] slots = null;

	public SlotBuffer(int slots) {

		this.slots = new Slot[slots];

		// Every slot is created up front, so no entry starts out null.
		for (int i = 0; i < slots; i++) {

			this.slots[i] = new Slot();
		}
	}
}
