/*
 * Adds no members; it is a distinct ModelObject type with only inherited behaviour.
 */
package GalraVio;

class ReportModel extends ModelObject {
}
