package GalraVio;

class ForwardingListener extends ProgressAdapter {

    // Instance Variables
    private ProgressReceiver target = null;

    /**
     * Construct a instance of this object.
     *
     * @param options The receiver the events are passed on to.
     * @param monitor The monitor handed to the base class.
     * @param arg     The argument handed to the base class.
     */
    public ForwardingListener(ProgressReceiver options,
                              ActivityMonitor monitor,
                              Object arg) {
        super(monitor, arg);
        target = options;
    }

    // The following overridden methods pass the events on.

    @Override
    public void progress(int numerator, String message) {
        // Events are passed on to the receiver only; the base class is not called.
        target.onProgress(numerator, message);
    }

    @Override
    public void done() {
        target.onDone();
    }

}
