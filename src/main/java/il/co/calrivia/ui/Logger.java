/*
 * Static logging entry points, plus getCallerTag, which formats a stack frame as
 * "Class.method(line)" for use as a tag.
 */
package il.co.calrivia.ui;

public class Logger {

    public static void log(String message) {
    }

    public static void flush(){
    }

    public static void logError(String message) {
    }

    public static void logWithTag(String callerTag, String message) {
    }

    public static String getCallerTag() {
        // The depth counts from the top of Thread.getStackTrace, whose first entries include the
        // stack-reading calls and this method itself, so changing the call chain shifts which
        // frame is named.
        return getCallerInfo(5);
    }

    // Formats the stack frame at the given depth as "Class.method(line)".
    private static String getCallerInfo(int level) {
        try{
        StringBuilder toReturn = new StringBuilder();

        final StackTraceElement caller = Thread.currentThread().getStackTrace()[level];
        final String callerName = caller.getMethodName();
        final String[] parts = caller.getClassName().split("\\.");
        final String className = parts[parts.length - 1];
        int lineNumber = caller.getLineNumber();

        final String name = callerName.trim().equals("<init>".trim()) ? "Constructor" : callerName;
        String dollar = "\\$";
        final String replacement = className.replaceAll(dollar, "\\\\");
        toReturn.append(replacement).append(".").append(name).append("(").append(String.valueOf(lineNumber)).append(")");

        return toReturn.toString();
        }catch (Exception ex){
            FileUtils.logError(ex, getCallerTag());
        }
        return "error";
    }
}
