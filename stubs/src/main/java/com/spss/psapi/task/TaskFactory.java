// Stand-in for the predictive-analytics server API: the factory of a session's tasks.
package com.spss.psapi.task;

import com.spss.clementine.component.Stream;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TaskFactory {
  /** A task that reads a stream file (see Stream) and closes the input. */
  public Task createOpenStreamTask(final InputStream in) {
    return new Task(() -> {
      try (InputStream i = in) {
        return new Stream(new String(i.readAllBytes(), StandardCharsets.UTF_8));
      }
    });
  }
}
