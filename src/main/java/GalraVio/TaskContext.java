package GalraVio;

/**
 * The internal context a query task is given (AbstractQueryTask.setContext).
 */
interface TaskContext {
}
