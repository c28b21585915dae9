package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads vCard 2.1 and reports it to a BackupCallback: start and onComplete around the file,
 * onBegin and onSuccess around each entry, and for each property line onIdle, onProgress(group),
 * onMessage(name), onFailure(parameter name) with onWarning(parameter value) for each parameter,
 * onItems(values), onCancel. Values are unescaped but not decoded: VcardImporter decodes them.
 * An entry of another version throws MessageException2; AltVcardParser reads 3.0.
 */
public class VcardParser {
    /** The source found by a first pass; a parser that has one reads nested entries too. */
    public final VcardMeta meta;

    public VcardParser(VcardMeta meta) {
        this.meta = meta;
    }

    public String version() {
        return "2.1";
    }

    public void parse(InputStream is, String charset, BackupCallback callback, boolean canceled)
            throws IOException, TextBase, MessageException2 {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
        callback.start();
        int depth = 0;
        String next = reader.readLine();
        while (next != null && !canceled) {
            StringBuilder line = new StringBuilder(next);
            next = reader.readLine();
            // folded lines go on with a space or tab; a quoted-printable value with a final '='
            while (next != null) {
                if (next.length() > 0 && (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
                    line.append(next, 1, next.length());
                } else if (line.length() > 0 && line.charAt(line.length() - 1) == '=' && isQuotedPrintable(line)) {
                    line.setLength(line.length() - 1);
                    line.append(next);
                } else {
                    break;
                }
                next = reader.readLine();
            }
            int colon = line.indexOf(":");
            if (colon < 0) {
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            String value = line.substring(colon + 1);
            String name = head[0];
            String group = null;
            int dot = name.indexOf('.');
            if (dot >= 0) {
                group = name.substring(0, dot);
                name = name.substring(dot + 1);
            }
            name = name.trim().toUpperCase();
            if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
                if (depth > 0 && meta == null) {
                    throw new VcardParseException("Nested vCard");
                }
                depth++;
                callback.onBegin();
            } else if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
                depth--;
                callback.onSuccess();
            } else if (name.equals("VERSION")) {
                if (!value.trim().equals(version())) {
                    throw new MessageException2("Incompatible version: " + value);
                }
            } else if (depth > 0) {
                callback.onIdle();
                if (group != null) {
                    callback.onProgress(group);
                }
                callback.onMessage(name);
                for (int i = 1; i < head.length; i++) {
                    int equals = head[i].indexOf('=');
                    // a 2.1 parameter may be a bare type, such as CELL
                    callback.onFailure(equals < 0 ? "TYPE" : head[i].substring(0, equals).trim().toUpperCase());
                    for (String paramValue : head[i].substring(equals + 1).split(",")) {
                        callback.onWarning(paramValue.trim().replace("\"", ""));
                    }
                }
                callback.onItems(values(name, value));
                callback.onCancel();
            }
        }
        callback.onComplete();
    }

    /** N is a list separated by unescaped semicolons; other values are one item. */
    public List<String> values(String name, String value) {
        List<String> values = new ArrayList<>();
        boolean structured = name.equals("N");
        int start = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == ';' && structured) {
                values.add(unescape(value.substring(start, i)));
                start = i + 1;
            }
        }
        values.add(unescape(value.substring(start)));
        return values;
    }

    /** vCard 2.1 escapes only semicolons. */
    public String unescape(String value) {
        return value.replace("\\;", ";");
    }

    public static boolean isQuotedPrintable(CharSequence line) {
        String text = line.toString();
        int colon = text.indexOf(':');
        return colon > 0 && text.substring(0, colon).toUpperCase().contains("QUOTED-PRINTABLE");
    }
}
