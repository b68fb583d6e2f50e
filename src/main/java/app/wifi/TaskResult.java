/*
 * Pairs a detection type (what) with its outcome (arg), matching Message.what and arg1.
 */
package app.wifi;

public class TaskResult {
    public int what;
    public int arg;

    public TaskResult(int what, int arg) {
        this.what = what;
        this.arg = arg;
    }
}
