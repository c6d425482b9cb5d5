package GalraVio;

/**
 * How much of a query the connector can answer itself: all of it, part of it (the rest is done
 * locally), or none of it.
 */
enum CompletionState {
   None,
   Partial,
   Complete
}
