/*
 * Mutable bundle of request fields; clone() is Object's field-by-field copy, so a clone shares
 * entries, listener, callback and other referenced objects with its original.
 */
package unnamed;

import java.util.List;

public class RequestState2 implements Cloneable
{
	public List entries;
	public ListHolder listener;
	public Loader callback;
	public String label;
	public boolean enabled;
	public boolean flagged;
	public RetryRecord filter;
	public String tag;
	public Options options;
	public long lastUpdated = -1;
	
	public List getEntries()
	{
		return this.entries;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}   
}
