/*
 * getFile returns a file of the given name in the process manager's external data directory. It
 * creates the file empty if it is absent, and an IOException from creation propagates to the
 * caller. logError hands off to Logger.flush.
 */
package il.co.calrivia.ui;

import il.co.calrivia.base.BaseApplication;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static File getFile(String fileName) throws IOException{
        File logFile = new File(BaseApplication.getInstance().createProcessManager().getExternalDataPath(), fileName);
        if (!logFile.exists()) {
            logFile.createNewFile();
        }
        return logFile;
    }

    public static void logError(Exception e, String methodName) {
        Logger.flush();
    }

    private static int lastErrorCount;
}
