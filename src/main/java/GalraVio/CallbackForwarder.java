/*
 * Wraps a Settings engine, seeds it with default values at construction, and sends text and row
 * messages and command-line queries through it, rethrowing its checked PacketException as
 * RuntimeWrapper. The forwarder is itself the EventSink given to Settings, so engine callbacks
 * come back here and each is relayed to the optional Listener or dropped when none is set.
 */
package GalraVio;

public class CallbackForwarder implements EventSink {
	
	private Settings engine = null;
	private Listener listener = null;
	
	public CallbackForwarder() {
		this(null);
	}
	
	public CallbackForwarder(Listener listener) {
		this(listener, null);
	}
	
	public CallbackForwarder(Listener listener, Object userdata) {
		this.listener = listener;
		
		try {
			// This forwarder is the sink, and also the userdata when the caller passes null.
			engine = new Settings(this, userdata == null ? this : userdata);
			
			// The initializing flag stays true while the defaults below are applied and is cleared
			// afterwards.
			engine.initializing = true;
			
            // If any setter throws PacketException, the remaining setters are skipped and the
            // exception is swallowed with no error.
            engine.setEnabled(false);
            
            engine.setPort(0);
            engine.setUser("");
            engine.setPassword("");
            engine.setMode(0);
            engine.setFlags(0);
            engine.setHost("");
            engine.setSecure(false);
            engine.setPath("");
            engine.setCountry("us");
            
			engine.setLogLevel(0);
			engine.setTimeout(60);
		} catch (PacketException e) {
		}
		
		engine.initializing = false;
	}
	
	public void append(String contents) {
        try {
			// Wraps bare text with no id, timestamp or remote.
			engine.addMessage(new EngineMessage(contents));
		} catch (PacketException e) {
			throw new RuntimeWrapper(e);
		}
	}
	
	public void addRow(int id, String dt, String remote, String contents) {
	    try {
			// The timestamp travels as the caller's string and is not parsed here.
			engine.addMessage(new EngineMessage(id, dt, remote, contents));
		} catch (PacketException e) {
			throw new RuntimeWrapper(e);
		}
	}
	
	public String query(String cmdline) {
		try {
			// Returns the engine's answer for the command line unchanged.
			return engine.query(cmdline);
		} catch (PacketException e) {
			throw new RuntimeWrapper(e);
		}
	}

	@Override
	public void onProgress(int phase) {
		if (listener != null)
			listener.onProgress(phase);
	}
    
	@Override
    public void onMessage(int type, String messages) {
    	if (listener != null)
    		listener.onMessage(type, messages);
    }

	@Override
	public void onFlags(int key, int predicate, boolean[] impactFields) {
    	if (listener != null)
    		listener.onFlags(key, predicate, impactFields);
    }
    
	@Override
	public void onPair(String key, String predicate) {
    	if (listener != null)
    		listener.onPair(key, predicate);
    }
    
	@Override
	public void onRecord(int key, String column, String predicate) {
    	if (listener != null)
    		listener.onRecord(key, column, predicate);
    }

	@Override
	public void onDetail(int key, String left, String predicate, long operands, String formula, String hash, String key2) {
    	if (listener != null)
    		listener.onDetail(key, left, predicate, operands, formula, hash, key2);
    }
    
	@Override
	public void onRange(int key, long lower, long upper, int totalRecords) {
    	if (listener != null)
    		listener.onRange(key, lower, upper, totalRecords);
    }

	@Override
	public void onBlob(byte[] key, String column, String predicate, String partitionValue, boolean[] impactFields) {
    	if (listener != null)
    		listener.onBlob(key, column, predicate, partitionValue, impactFields);
    }

	@Override
	public void onText(String key) {
    	if (listener != null)
    		listener.onText(key);
    }
    
	@Override
	public void onCount(int totalRecords) {
    	if (listener != null)
    		listener.onCount(totalRecords);
    }

	@Override
	public void onData(int status, long cur, int total, byte[] datum) {
    	// The datum array is passed as the same reference, so the listener sees the caller's
    	// bytes, not a copy.
    	if (listener != null)
    		listener.onData(status, cur, total, datum);
    }
}
