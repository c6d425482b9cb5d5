package GalraVio;

/**
 * Base of the functions that return the value of one of their arguments (COALESCE, IFNULL, NULLIF, IIF,
 * GREATEST, LEAST, CHOOSE): their value can be of any branch's type, so their result type is the combined
 * type of the branch arguments (as a CASE combines its branches) and the value is converted to it.
 */
public abstract class BranchValueFunction extends BaseFunction {

    protected BranchValueFunction(String name, int minArgs, int maxArgs) {
        super(name, -99, minArgs, maxArgs);
    }

    /** Whether the argument at the index is one whose value the function can return. */
    public boolean isBranch(int index) {
        return true;
    }
}
