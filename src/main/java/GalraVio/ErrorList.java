package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * Error messages collected while decoding.
 */
class ErrorList {
	private final List<String> errors = new ArrayList<String>();

	public void add(String message) {
		errors.add(message);
	}

	public int size() {
		return errors.size();
	}

	public String get(int index) {
		return errors.get(index);
	}
}
