package GalraVio;

import java.util.ArrayList;
import java.util.List;

/**
 * A named privilege (with a comment) that can be granted, set from flags and asked whether it
 * grants a privilege type; getPrivileges lists the privileges it includes beside its own.
 */
public abstract class AbstractPrivilege implements Cloneable {
    private final String name;
    private final String comment;
    private final List<AbstractPrivilege> privileges = new ArrayList<AbstractPrivilege>();

    protected AbstractPrivilege(String name, String comment) {
        this.name = name;
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public List<AbstractPrivilege> getPrivileges() {
        return privileges;
    }

    public abstract AbstractPrivilege copy();

    public abstract void applyFlags(int flags);

    public abstract void grant(PrivilegeType priv);

    public abstract boolean isGranted(PrivilegeType priv) throws Exception;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
