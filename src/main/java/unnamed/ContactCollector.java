package unnamed;

import java.util.List;

/**
 * Counts the entries of a vCard file (see VcardParser for the calls).
 */
public class ContactCollector implements BackupCallback {
    public int count = 0;

    @Override
    public void onBegin() {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onItems(List<String> files) {
    }

    @Override
    public void onSuccess() {
        count++;
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onProgress(String text) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onWarning(String waringMsg) {
    }

    @Override
    public void start() {
    }
}
