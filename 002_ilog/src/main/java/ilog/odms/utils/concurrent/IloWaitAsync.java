package ilog.odms.utils.concurrent;

import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class IloWaitAsync {
  private IloWaitAsync() {}
  
  /**
   * Runs the task on a new thread and blocks for at most timeout milliseconds. On timeout or
   * interrupt it logs and returns anyway; the returned thread may still be running, and callers
   * can join it.
   */
  public static Thread runAndWait(final IloOdmsLogger LOG, final String description, long timeout,
      final Runnable asyncTask) {
    // Declared final in order to allow reference from inner classes below
    final CountDownLatch runningLatch = new CountDownLatch(1);

    LOG.info("Waiting for " + description + "...");
    
    Thread spawnedThread = new Thread("Wait" + description) {
      public void run() {
        // The latch is counted down even when the task throws, so the caller is released at once
        // instead of waiting out the timeout.
        try {
          asyncTask.run();
        } finally {
          // Unblock the parent thread
          runningLatch.countDown();
        }
      }
    };
    
    // Start the task
    spawnedThread.start();

    try {
      boolean completed = runningLatch.await(timeout, TimeUnit.MILLISECONDS);

      // If we timed out, post a notice.
      if (!completed) {
        LOG.warning("TimeOut waiting for " + description + "to complete");
      }
    } catch (InterruptedException e) {
      // As in the case of timeout, post a notice
      LOG.warning("InterruptedException waiting for " + description + "to complete");
      Thread.currentThread().interrupt();
    }
    
    return spawnedThread;
  }
}
