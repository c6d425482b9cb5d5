/*
 * A single-method task whose execute may throw any exception, so it can be written as a lambda.
 */
package GalraVio;

public interface ThrowingTask {
    void execute() throws Exception;
}
