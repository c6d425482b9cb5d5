/*
 * Immutable holder of one character and two flags, first and last, set once by the constructor and
 * read through getters.
 */
package GalraVio;

class CharFlags {
	private char symbol;

	private boolean first;

	private boolean last;

	public CharFlags(char symbol, boolean first, boolean last) {
		this.symbol = symbol;
		this.first = first;
		this.last = last;
	}

	public char getSymbol() {
		return symbol;
	}

	public boolean isFirst() {
		return first;
	}

	public boolean isLast() {
		return last;
	}
}
