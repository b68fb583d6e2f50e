/*
 * Declares parameterless callbacks for the lifecycle changes of a job.
 */
package app.job;

public interface JobStateListener {

    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onFinish();
}
