/*
 * Keeps a PrivilegeRecord of privilege values and answers grant checks against it. applyFlags and
 * grant only ever set entries to YES, and isGranted treats a YES on All_priv as granting every
 * type. copy and clone both produce a CompositePrivilege joining getPrivileges() with a new set
 * over a cloned record.
 */
package GalraVio;

/**
 * Privileges set.
 */
final class PrivilegeSet extends AbstractPrivilege {

    private final PrivilegeRecord privileges;

    public PrivilegeSet(String name, String comment) {
        // The name and comment go through orEmpty for the superclass, while the record receives
        // the name unchanged.
        super(LookupUtils.orEmpty(name, ""), LookupUtils.orEmpty(comment, ""));
        this.privileges = new PrivilegeRecord(name);
    }

    /**
     * Used by copy, where the wrapped set is given no name or comment of its own.
     */
    private PrivilegeSet(PrivilegeRecord privs) {
        super(null, null);
        this.privileges = privs;
    }

    /** {@inheritDoc} */
    @Override
    public AbstractPrivilege copy() {

        return new CompositePrivilege(getPrivileges(), new PrivilegeSet((PrivilegeRecord)privileges.clone()));
    }

    /**
     * Converts flags to the privileges set.
     *
     * @param flags integer containing flags.
     */
    @Override
    public void applyFlags(int flags) {

        // Bits map as 1 Insert, 2 Update, 4 Delete, 8 Select, 0x10 Show db and Show view, 0x20
        // Create and Create user, 0x40 Drop, 0x80 Grant. Flags 0x09 thus grant Insert and Select.
        // Clear bits revoke nothing already set.
        if ((0x20 & flags) > 0) {
            privileges.set(PrivilegeType.Create_priv, PrivilegeValue.YES);
            privileges.set(PrivilegeType.Create_user_priv, PrivilegeValue.YES);
        }

        if ((0x40 & flags) > 0) {
            privileges.set(PrivilegeType.Drop_priv, PrivilegeValue.YES);
        }

        if ((0x80 & flags) > 0) {
            privileges.set(PrivilegeType.Grant_priv, PrivilegeValue.YES);
        }

        if ((1 & flags) > 0) {
            privileges.set(PrivilegeType.Insert_priv, PrivilegeValue.YES);
        }

        if ((2 & flags) > 0) {
            privileges.set(PrivilegeType.Update_priv, PrivilegeValue.YES);
        }

        if ((4 & flags) > 0) {
            privileges.set(PrivilegeType.Delete_priv, PrivilegeValue.YES);
        }

        if ((8 & flags) > 0) {
            privileges.set(PrivilegeType.Select_priv, PrivilegeValue.YES);
        }

        if ((0x10 & flags) > 0) {
            privileges.set(PrivilegeType.Show_db_priv, PrivilegeValue.YES);
            privileges.set(PrivilegeType.Show_view_priv, PrivilegeValue.YES);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void grant(PrivilegeType priv) {

        privileges.set(priv, PrivilegeValue.YES);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isGranted(PrivilegeType priv) throws Exception {

        if (PrivilegeValue.YES == privileges.get(PrivilegeType.All_priv))
            return true;

        return (privileges.get(priv) == PrivilegeValue.YES);
    }

    /**
     * Returns a copy of this object.
     *
     * @return the copy.
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return copy();
    }


}
