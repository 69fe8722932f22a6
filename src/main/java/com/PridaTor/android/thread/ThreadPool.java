package com.PridaTor.android.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared cached thread pool: tasks run at once, side by side, since many of them block for
 * seconds (polls, sockets, waits for a push).
 */
public class ThreadPool {

	/**
	 * Null until initThreadPool runs. It is only written under the class lock, and only while
	 * still null.
	 */
	private static ExecutorService pool;

	/**
	 * 线程池初始化
	 */
	public static synchronized void initThreadPool() {
		if (pool == null) {
			// There is no thread limit. Threads idle for 60 seconds end.
			pool = Executors.newCachedThreadPool();
		}
	}

	/**
	 * Runs r on the pool, creating the pool first if initThreadPool has not run.
	 */
	public static void execute(Runnable r) {
		initThreadPool();
		pool.execute(r);
	}
}
