/*
 * A growable list of primitive ints in one array that starts with 8 slots and doubles when it is
 * full.
 */
package kr.co.rensafen.sticker.util;

public class IntArrayList {
    private int[] items = new int[8];
    private int size = 0;

    public void add(int value) {
        if (items.length == size) {
            // Doubles the capacity, going 8, 16, 32, and so on.
            int[] newItems = new int[size + size];
            System.arraycopy(items, 0, newItems, 0, size);
            items = newItems;
        }
        items[size++] = value;
    }

    public int getSize() {
        return size;
    }

    public int[] getItems() {
        // Returns the backing array itself. Only the first getSize() entries are valid, and later
        // slots hold old values or zeros.
        return items;
    }

    public void clear() {
        size = 0;
        // After growth, a clear also goes back to a fresh 8-slot array.
        if (items.length != 8) {
            items = new int[8];
        }
    }
}
