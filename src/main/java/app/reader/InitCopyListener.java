/*
 * Adapter from copy events to the init task: every decision is logged, and only finished copies
 * move the progress on.
 */
package app.reader;

/**
 * Moves the progress dialog of the engine init task one step for each copied file.
 */
class InitCopyListener implements CopyListener {
	final EngineInitTask task;

	InitCopyListener(EngineInitTask task) {
		this.task = task;
	}

	@Override
	public void onFileAction(String name, CopyAction action) {
		DebugLog.log(action + ": " + name);
	}

	@Override
	public void onFileCopied() {
		this.task.incrementProgress();
	}
}
