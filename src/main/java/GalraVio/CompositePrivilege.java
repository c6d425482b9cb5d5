package GalraVio;

import java.util.List;

/**
 * A privilege made of a main privilege and the privileges it includes: it grants what any of
 * them grants; grant and applyFlags change the main one.
 */
public class CompositePrivilege extends AbstractPrivilege {
    private final AbstractPrivilege main;

    public CompositePrivilege(List<AbstractPrivilege> included, AbstractPrivilege main) {
        super(main.getName(), main.getComment());
        this.main = main;
        for (AbstractPrivilege privilege : included) {
            getPrivileges().add(privilege.copy());
        }
    }

    @Override
    public AbstractPrivilege copy() {
        return new CompositePrivilege(getPrivileges(), main.copy());
    }

    @Override
    public void applyFlags(int flags) {
        main.applyFlags(flags);
    }

    @Override
    public void grant(PrivilegeType priv) {
        main.grant(priv);
    }

    @Override
    public boolean isGranted(PrivilegeType priv) throws Exception {
        if (main.isGranted(priv)) {
            return true;
        }
        for (AbstractPrivilege privilege : getPrivileges()) {
            if (privilege.isGranted(priv)) {
                return true;
            }
        }
        return false;
    }
}
