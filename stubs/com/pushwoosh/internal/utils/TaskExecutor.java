// Stand-in for the push SDK's task executor: runs the registrar's blocking work one task at a time
// on a background (daemon) thread.
package com.pushwoosh.internal.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "push-tasks");
		thread.setDaemon(true);
		return thread;
	});

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
