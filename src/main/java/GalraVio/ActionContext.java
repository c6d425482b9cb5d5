package GalraVio;

/**
 * Owner of a TargetedTask.
 */
interface ActionContext {
}
