package GalraVio;

import java.net.InetAddress;

/**
 * Names the machine the driver runs on (DriverInfo "NodeId").
 */
public class NodeIdentity {
    /** The local host name, or an empty string when it cannot be found. */
    public static String getNodeId() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "";
        }
    }
}
