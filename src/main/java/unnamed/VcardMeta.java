package unnamed;

import java.util.List;

/**
 * Finds out from a first pass over a vCard file the charset it names (a CHARSET parameter) and the
 * kind of source that wrote it, from the properties only that source writes: version is 0 when
 * unknown, 1 for an Apple address book (UTF-8), 2 for a Japanese mobile phone, 3 for a FOMA phone
 * and 4 for Windows Mobile in Japan (those three write Shift_JIS).
 */
public class VcardMeta implements BackupCallback {
    public String charset = null;
    public int version = 0;
    public String paramType = null;

    @Override
    public void onBegin() {
    }

    @Override
    public void onMessage(String message) {
        if (message.startsWith("X-AB")) {
            version = 1;
        } else if (message.equals("X-GNO") || message.equals("X-GN") || message.equals("X-REDUCTION")) {
            version = 2;
        } else if (message.startsWith("X-SD-")) {
            version = 3;
        } else if (message.startsWith("X-MICROSOFT-")) {
            version = 4;
        }
    }

    @Override
    public void onItems(List<String> files) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(String message) {
        paramType = message;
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
        paramType = null;
    }

    @Override
    public void onWarning(String waringMsg) {
        if ("CHARSET".equals(paramType) && charset == null) {
            charset = waringMsg;
        }
    }

    @Override
    public void start() {
    }
}
