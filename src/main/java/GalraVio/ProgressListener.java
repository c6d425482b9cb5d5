package GalraVio;

/**
 * Progress of a row scan.
 */
interface ProgressListener {
    void onProgress(int maxRows, String serviceName, int totalResult, String defaultCompany, String firstKey,
            String lastKey, String queryName, int actualResult, int strength, int estimatedRowCount);
}
