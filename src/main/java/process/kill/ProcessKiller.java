/*
 * Passes one kill-process signal on to every registered handler. A single shared instance receives
 * onKillProcess, flushes app preferences first, then calls each handler registered through the
 * static registerKillProcess in registration order. Trace markers wrap the flush, each handler and
 * the whole call.
 */
package process.kill;

import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import prefstore.AppPrefs;

import java.util.ArrayList;

public final class ProcessKiller
  implements IKillProcess
{
  private static final String TAG = RuleUtil.genTag(ProcessKiller.class);
  private static final ArrayList<IKillProcess> processes = new ArrayList<>();

  private ProcessKiller()
  {
  }

  public static ProcessKiller getInstance()
  {
    return Holder.INSTANCE;
  }

  /**
   * Null is rejected with a log line, and a handler that is already registered is not added again,
   * so each is called once per kill signal.
   */
  public static void registerKillProcess(IKillProcess process)
  {
    if (process == null)
    {
      LogUtil.e(TAG, "registerKillProcess invalid params");
      return;
    }
    synchronized (processes)
    {
      if (!processes.contains(process))
        processes.add(process);
    }
  }

  @Override
  public final void onKillProcess()
  {
    TraceUtil.begin(TAG, "onKillProcess");
    TraceUtil.begin(TAG, "onKillProcess PrefsManager");
    AppPrefs.flushPrefs();
    TraceUtil.end(TAG, "onKillProcess PrefsManager");
    // The list lock is held through all callbacks, so a registration from another thread waits
    // until every handler has run.
    synchronized (processes)
    {
      for (IKillProcess process : processes)
      {
        if (process != null)
        {
          TraceUtil.begin(TAG, "onKillProcess " + process);
          process.onKillProcess();
          TraceUtil.end(TAG, "onKillProcess " + process);
        }
      }
    }
    TraceUtil.end(TAG, "onKillProcess");
  }

  private static final class Holder
  {
    private static final ProcessKiller INSTANCE = new ProcessKiller();
  }
}
