package com.renvevik.safeguard.service.transport.tcp;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

public class Reactor {
    private final Selector _selector;

    /**
     * Creates a reactor with an open selector.
     * 
     * @throws IOException
     */
    public Reactor() throws IOException {
        super();
        this._selector = Selector.open();
    }

    /**
     * @throws IOException
     */
    public void close() throws IOException {
        _selector.close();
    }
    
    public Selector getSelector() {
    	return _selector;
    }

    /**
     * Runs the select method once.
     * 
     * @param timeout
     *            the timeout to be set for the select() call
     * @return the number of channels whose selected operations have changed
     *         state
     */
    public int runEventLoop(long timeout) throws IOException {
        int toProcess = _selector.select(timeout);

        if (toProcess > 0) {
        	// The set of selected keys can only be larger than 0 
        	// after a previous select call
            Set keys = _selector.selectedKeys();
            Iterator itr = keys.iterator();
    
            while (itr.hasNext()) {
                SelectionKey key = (SelectionKey) itr.next();
                // Dispatch the ready operations to the key attachment
                dispatch(key);
            }
            keys.clear();
        }
        return toProcess;
    }

    /**
     * Dispatch the ready operations to the key attachment
     * 
     * @param key
     */
    private void dispatch(SelectionKey key) {
        if (!key.isValid()) {
            return;
        }

        Runnable runnable = (Runnable) key.attachment();
        if (runnable != null) {
            runnable.run();
        }
    }
}
