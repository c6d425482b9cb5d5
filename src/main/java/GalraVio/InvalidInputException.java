package GalraVio;

/** An argument that must be given was missing (for example null input data). */
public class InvalidInputException extends IllegalArgumentException {

    public InvalidInputException(String message) {
        super(message);
    }
}
