/*
 * Walks a parsed statement as a NodeRewriter and sets one of two flags in two cases: an
 * unqualified, unquoted column name that SqlSafety lists as an unsafe function or procedure, or a
 * TableGroup name it lists as an unsafe table. isClean is true only while neither flag is set, and
 * nothing resets them, so each instance reports a single walk.
 */
package GalraVio;

class FlagTracker extends NodeRewriter {
  private boolean foundUnsafeFunction = false;
  private boolean foundUnsafeTable = false;

  public boolean isClean() {
    return !foundUnsafeFunction && !foundUnsafeTable;
  }

  @Override
  protected Column rewriteColumn(Column cRef) throws Exception {
    if (cRef != null && !cRef.isQualified() && !cRef.isQuoted()) {
      String name = cRef.getName();
      if (SqlSafety.isUnsafeFunction(name) || SqlSafety.isUnsafeProcedure(name)) {
        foundUnsafeFunction = true;
        // Returning here skips the base class rewrite for the flagged node.
        return cRef;
      }
    }

    return super.rewriteColumn(cRef);
  }

  @Override
  protected AbstractNamedElement rewriteElement(AbstractNamedElement e) throws Exception {
    // Only TableGroup elements are checked as table names.
    if (e instanceof TableGroup) {
      TableGroup fRef = (TableGroup) e;
      String name = fRef.getName();

      if (SqlSafety.isUnsafeTable(name)) {
        foundUnsafeTable = true;
        return fRef;
      }
    }

    return super.rewriteElement(e);
  }
}
