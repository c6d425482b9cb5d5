package GalraVio;

import java.util.function.Supplier;

/**
 * A registered SQL function: its name and how a new implementation of it is made.
 */
public class FunctionDefinition {

    private final String name;
    private final Supplier<BaseFunction> factory;

    public FunctionDefinition(String name, Supplier<BaseFunction> factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    /** A new implementation, evaluated over the argument values of a row. */
    public BaseFunction createImplementation() {
        return factory.get();
    }
}
