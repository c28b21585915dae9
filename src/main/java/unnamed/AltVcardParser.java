package unnamed;

/**
 * Reads vCard 3.0, which escapes backslashes, commas, semicolons and line breaks.
 */
public class AltVcardParser extends VcardParser {

    public AltVcardParser() {
        super(null);
    }

    @Override
    public String version() {
        return "3.0";
    }

    @Override
    public String unescape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                sb.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
