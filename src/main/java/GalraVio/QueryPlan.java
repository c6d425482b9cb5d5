package GalraVio;

/**
 * The plan a result set was read by; the result set may keep it (ResultSetBase.setQuery).
 */
public interface QueryPlan {
}
