/*
 * Holds one delivery-rate sample as public mutable fields. toString renders them as tab-separated
 * name=value pairs.
 */
package GalraVio;

/**
 * A structure for keeping sample state.
 * 
 */

class RateSample
{
	public double  deliveryRate;
    public boolean appLimited;
    public double  interval;
    public long delivered;
    public long priorDelivered;
    public double  rtt;
    public double  sendElapsed;
    public double  ackElapsed;
    public long lastSentTime;
    
    @Override
    public String toString()
    {
    	StringBuilder sb = new StringBuilder();
    	// rtt and lastSentTime are not included in this text.
    	sb.append("[")
    	  .append("is_app_limited=" + appLimited)
    	  .append("\tinterval=" + interval)
    	  .append("\tprior_delivered=" + priorDelivered)
    	  .append("\tdelivered=" + delivered)
    	  .append("\tdelivery_rate=").append(deliveryRate)
    	  .append("\tsend_elapsed=" + sendElapsed)
    	  .append("\tack_elapsed=" + ackElapsed);
    	return sb.toString();
    }
}
