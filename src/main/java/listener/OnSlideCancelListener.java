package listener;

/**
 * Hears that a new touch cancelled a slider's running motion.
 */
public interface OnSlideCancelListener {
    void onCancel();
}
