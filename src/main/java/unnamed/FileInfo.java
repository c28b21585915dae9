/*
 * Mutable record whose fields stay null or zero until a caller assigns them.
 */
package unnamed;

public class FileInfo
{
	public String name = null;
	public long size = 0;
	public String path = null;   
	public long lastModified = 0;   
	public int flags = 0;

	public FileInfo()
	{

	}
}
