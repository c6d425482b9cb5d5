package GalraVio;

/**
 * The parameters handed to RequestFactory.createRequest.
 */
interface RequestParams {
}
