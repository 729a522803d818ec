package com.ixmefen.widget;

/**
 * Applies a press state to its owner when run, unless it has been replaced
 * by a newer task.
 */
public class TimeoutTask implements Runnable {
	private PressState pressState;
	final CalendarDateUnit owner;

	public TimeoutTask(CalendarDateUnit owner, PressState pressState) {
		this.owner = owner;
		this.pressState = pressState;
		owner.view.invalidate();
	}

	public PressState getPressState() {
		return pressState;
	}

	@Override
	public void run() {
		// A replaced task that still runs does nothing. The field is cleared before the state is
		// applied.
		if (this == this.owner.pressTask) {
			this.owner.pressTask = null;
			this.owner.setPressState(pressState);
		}
	}
}
