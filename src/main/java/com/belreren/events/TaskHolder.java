/*
 * Holds at most one Cancellable in a public field. set() returns its argument, so a task can be
 * stored and used in one expression; cancel() stops the task and forgets it, while clear() only
 * forgets it.
 */
package com.belreren.events;

import com.evlalio.util.Cancellable;

public final class TaskHolder {
	public Cancellable task;

	public TaskHolder() {
	}

	public TaskHolder(Cancellable task) {
		this.task = task;
	}

	public Cancellable set(Cancellable task) {
		this.task = task;
		return task;
	}

	public Cancellable get() {
		return task;
	}
	
	/**
	 * The field is nulled after cancelling, so a second cancel() does nothing.
	 */
	public void cancel() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Drops the reference without calling cancel() on the task.
	 */
	public void clear() {
		if (task != null) {
			task = null;
		}
	}
}
