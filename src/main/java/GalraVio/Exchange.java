package GalraVio;

/**
 * One exchange an Endpoint handles.
 */
class Exchange {
}
