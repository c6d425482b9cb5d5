package GalraVio;

/**
 * Receives progress passed on by a ForwardingListener.
 */
interface ProgressReceiver {
    void onProgress(int numerator, String message);

    void onDone();
}
