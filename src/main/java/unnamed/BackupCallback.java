/*
 * Callback contract for a backup job: lifecycle events, progress and message text, item file
 * lists, warnings, and a start hook.
 */
package unnamed;

import java.util.List;

public interface BackupCallback {
	void onBegin();

	void onMessage(String message);

	void onItems(List<String> files);

	void onSuccess();

	void onFailure(String message);

	void onCancel();

	void onComplete();

	void onProgress(String text);

	void onIdle();

	void onWarning(String waringMsg);

	void start();

}
