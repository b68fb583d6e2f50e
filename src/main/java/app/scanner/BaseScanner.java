/*
 * Shared state for the scanners: context, result handler and result code.
 */
package app.scanner;

import android.content.Context;
import android.os.Handler;

public abstract class BaseScanner implements Runnable {
  protected Context context;
  protected Handler handler;
  protected int result;
}
