/*
 * One key/value pair split from a colon-separated response line.
 */
package unnamed;

public class ResultPair
{     
    public String key;
    public String value;
     
    public ResultPair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
