/*
 * Counts progress notifications: each onProgress call adds one, whatever its arguments, and
 * getCallCount returns the running total from zero.
 */
package GalraVio;

class CallCounter implements ProgressListener 
{    
    private int callCount = 0;

    public CallCounter()
    {
    }

    @Override
    public void onProgress(int maxRows, String serviceName, int totalResult, String defaultCompany, String firstKey, String lastKey, String queryName, int actualResult, int strength, int estimatedRowCount)
    {   
        callCount++;
    }
    
    public int getCallCount()
    {
        return callCount;
    }
}
