package GalraVio;

/**
 * Base of model types such as ReportModel.
 */
class ModelObject {
}
