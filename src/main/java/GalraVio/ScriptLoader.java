package GalraVio;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the schema scripts (.rsd) of the connection: the files in the folder its Location property
 * names.
 */
public class ScriptLoader {

    /**
     * The scripts named fileName (in any case) in the connection's Location folder; none when the
     * folder does not exist. The vendor and product name the provider the scripts belong to.
     */
    public static ArrayList find(String vendor, String product, String fileName, ResourceContext context) {
        ArrayList<ScriptInfo> list = new ArrayList<ScriptInfo>();
        String location = context.getProperty("Location");
        File[] files = LookupUtils.isEmpty(location) ? null : new File(location).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().equalsIgnoreCase(fileName)) {
                    list.add(new ScriptInfo(file));
                }
            }
        }
        return list;
    }
}
