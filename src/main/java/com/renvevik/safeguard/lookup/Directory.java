package com.renvevik.safeguard.lookup;

/**
 * Directory interface.
 */
public interface Directory 
{
	/**
	 * Register specified entry.
	 * 
	 * @param e the entry
	 * 
	 * @throws NameBoundException if entry name is already bound
	 */
    public void register(Entry e) throws NameBoundException;
    
	/**
	 * Unregister specified entry. The specified entry name is used
	 * and rest of entry attributes are ignored.
	 * 
	 * @param e the entry
	 * 
	 * @throws NameNotFoundException if entry is not found in the directory
	 */
    public void unregister(Entry e) throws NameNotFoundException;
    
	/**
	 * Update the specified entry. The specified entry name is used
	 * to lookup the entry in the directory and, if found, the current
     * entry is replaced with the new specified one. The name attribute
     * should not change!
	 * 
	 * @param e the new entry
	 * 
	 * @throws NameNotFoundException if entry is not found in the directory
	 */
    public void update(Entry e) throws NameNotFoundException;
    
    /**
     * Search all entries that match a template. The match is evaluated by 
     * attribute. All attributes except <tt>name</tt> must match.
     * 
     * @param template the template to match entries against
     *
     * @return an array with all matching entries
     */
    public Entry[] search(Entry template) throws SearchException;
    
    /**
     * Search all entries that match a template. The match is evaluated by 
     * attribute. All attributes except <tt>name</tt> must match.
     * 
     * @param template the template to match entries against
     * @param maxMatches the maximum number of matches to return
     *
     * @return an array with all matching entries
     */
    public Entry[] search(Entry template, int maxMatches) throws SearchException;
}
