/*
 * Wraps a FileSession that open creates and loads. Every other method reads that session, so open
 * must run first or they fail with a NullPointerException. Pages are read through the session's
 * page table, while updatePages and truncatePage write into a caller-supplied PageStore.
 */
package GalraVio;

class PageFile {
    private FileSession session = null;
    
    public PageFile() {
    }
    
    public void open(PageKey key, String script) {
        session = new FileSession(key, script);
        session.load();
    }
    
    public int getPageCount() {
        return session.pageTable.getCount();
    }
    
    public ConnectionState getPage(int pageNum) {
        return session.pageTable.getPage(pageNum);
    }
    
    public void updatePages(PageStore store, String optionName, PageKey optionKey) {
        for (int i = 0; i < session.segments.count(); i++) {
            PageSegment segment = session.segments.get(i);
            boolean match = false;
            
            for (int j = 0; j < segment.keys.count(); j++) {
                if (store.hasPage(segment.keys.get(j))) {
                    match = true;
                    break;
                }
            }
            
            // A segment is rewritten only if the store holds at least one of its keys; it is
            // written first, then copied from its first page through a PageWriter that is closed
            // afterwards.
            if (match) {
                FileSession.writePageSegment(segment, i, store, false, "");
                PageWriter writer = new PageWriter(segment, session.pageTable, store);
                FileSession.copySegment(segment, segment.firstPage, optionName, optionKey, writer);
                writer.close();
            }
        }
    }
    
    public void truncatePage(PageStore store, int pageNum) {
        ConnectionState state = getPage(pageNum);
        
        // A page whose state is still valid is refused before the store is touched; a page missing
        // from the store is skipped silently.
        if (state.getIsValid()) {
            throw new PacketException("The file is not empty:" + state.label);
        }
        
        if (!store.hasPage(pageNum)) {
            return;
        }
        
        store.setClosed(pageNum, state.closed);
        
        if (!state.closed) {
            store.writeBytes(pageNum, new byte[0], 0, 0);
        }
        
        store.truncate(pageNum, -1);
    }
    
    public void flush() {
        session.sync();
    }
    
    public void close(PageKey key) {
        session.release(key);
    }
}
