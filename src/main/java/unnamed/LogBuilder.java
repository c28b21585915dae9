package unnamed;

public class LogBuilder
{
    public static StringBuilder start(String text)
    {
        return new StringBuilder(text);
    }
}
