package unnamed;

/**
 * A vCard nested in another, met by a parser that was not told the source (VcardMeta).
 */
public class VcardParseException extends TextBase {

    public VcardParseException(String message) {
        super(message);
    }
}
