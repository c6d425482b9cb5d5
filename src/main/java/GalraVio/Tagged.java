/*
 * Declares no methods, so implementing it only marks a type.
 */
package GalraVio;

interface Tagged {
}
