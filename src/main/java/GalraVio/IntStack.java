/*
 * Stack of ints backed by an array that starts at 16 slots and doubles when full.
 */
package GalraVio;

class IntStack
{
    private int[] items = new int[16];
    private int capacity = 16;
    private int size = 0;

    public IntStack()
    {
    }

    public void clear()
    {
        size = 0;
    }

    public void push(int n)
    {
        items[size++] = n;
        // Growth happens right after the push that fills the array, so the next push always has a
        // free slot; e.g. the 16th push raises capacity to 32.
        if (size == capacity)
        {
            // Grow the array
            capacity *= 2;
            int[] newItems = new int[capacity];
            System.arraycopy(items, 0, newItems, 0, size);
            items = newItems;
        }
    }

    public int pop()
    {
        return items[--size];
    }

    public int peek()
    {
        return items[size - 1];
    }

    public int size()
    {
        return size;
    }
}
