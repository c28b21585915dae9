package unnamed;

public class StringBuilderUtil
{
    public static StringBuilder newBuilder(String text)
    {
        return new StringBuilder(text);
    }

    // SafeParcel reader/writer messages for the bundled Play-services copies: text, then the number
    public static String concat(int capacity, String text, int value)
    {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }
}
