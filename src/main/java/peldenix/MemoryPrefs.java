/*
 * Presents an MMKV store, opened by ID in single-process mode, as both SharedPreferences and its
 * own Editor, so reads and writes go straight to the store. Each write, and each read (contains
 * only on a miss), ends in finishEdit, which syncs after writes and then drops the store's memory
 * cache, unless this instance is in the calling thread's open-editor deque. Most methods lock on
 * the instance, so such calls from different threads run one at a time.
 */
package peldenix;

public final class MemoryPrefs implements android.content.SharedPreferences, android.content.SharedPreferences.Editor{
    /**
     * Per-thread stack of instances whose edit is still open; while this instance is in it,
     * finishEdit skips the flush.
     */
    private static final java.lang.ThreadLocal<java.util.Deque<peldenix.MemoryPrefs>> openEditors = new java.lang.ThreadLocal<>();
    private final com.tencent.mmkv.MMKV store;

    public MemoryPrefs(java.lang.String s) {
        store = com.tencent.mmkv.MMKV.mmkvWithID(s, com.tencent.mmkv.MMKV.SINGLE_PROCESS_MODE);
    }

    /**
     * manual is true after writes, asking for a sync before the cache is dropped; reads pass false
     * and only drop the cache.
     */
    private void finishEdit(boolean manual) {
        java.util.Deque<peldenix.MemoryPrefs> openEdits = openEditors.get();
        boolean outerEditInProgress = false;
        // removeLastOccurrence followed by push moves this instance to the head of the deque, so
        // it stays marked open while the flush is skipped.
        if (openEdits != null && openEdits.removeLastOccurrence(this)) {
            openEdits.push(this);
            outerEditInProgress = true;
        }
        if (!outerEditInProgress) {
            if (manual) {
                store.sync();
            }
            // Dropping the memory cache makes the next access reload the store.
            store.clearMemoryCache();
        }   
    }

    public void clearCache(){
        synchronized (this){
            store.clearMemoryCache();
        }
    }

    @Override
    public void apply() {
        synchronized (this){
            // Like commit, this delegates to the store and then syncs through finishEdit.
            store.apply();
            finishEdit(true);
        }
    }

    public void importFrom(android.content.SharedPreferences sp){
        synchronized (this){
            store.importFromSharedPreferences(sp);
            finishEdit(true);
        }
    }

    public void encodeMarker(java.lang.String key){
        synchronized (this){
            // Stores true under the key, so the key then counts as present.
            store.encode(key, true);
            finishEdit(true);
        }
    }

    @Override
    public android.content.SharedPreferences.Editor clear() {
        synchronized (this){
            store.clear();
            finishEdit(true);
            return this;
        }
    }

    @Override
    public boolean commit() {
        synchronized (this){
            final boolean result = store.commit();
            finishEdit(true);
            return result;
        }
    }

    @Override
    public boolean contains(java.lang.String s) {
        // Not synchronized; a hit leaves the cache in place, a miss drops it.
        final boolean result = store.containsKey(s);
        if(!result){
            finishEdit(false);
        }
        return result;
    }

    public void sync(){
        synchronized (this){
            store.sync();
            finishEdit(true);
        }
    }

    @Override
    public android.content.SharedPreferences.Editor edit() {
        // The instance is its own editor, so each put reaches the store at once without waiting
        // for apply or commit.
        return this;
    }

    public long getTotalSize(){
        synchronized (this){
            final long result = store.totalSize();
            finishEdit(false);
            return result;
        }
    }

    @Override
    public java.util.Map<java.lang.String,?> getAll() {
        synchronized (this){
            final java.util.Map<java.lang.String,?> result = store.getAll();
            finishEdit(false);
            return result;
        }
    }

    @Override
    public boolean getBoolean(java.lang.String s, boolean b) {
        synchronized (this){
            final boolean result = store.getBoolean(s, b);
            finishEdit(false);
            return result;
        }
    }

    @Override
    public float getFloat(java.lang.String s, float v) {
        synchronized (this){
            final float result = store.getFloat(s, v);
            finishEdit(false);
            return result;
        }
    }

    @Override
    public int getInt(java.lang.String s, int i) {
        synchronized (this){
            final int result = store.getInt(s, i);
            finishEdit(false);
            return result;
        }
    }

    @Override
    public long getLong(java.lang.String s, long l) {
        synchronized (this){
            final long result = store.getLong(s, l);
            finishEdit(false);
            return result;
        }
    }

    @Override
    public java.lang.String getString(java.lang.String s, java.lang.String s1) {
        synchronized (this){
            final java.lang.String result = store.getString(s, s1);
            finishEdit(false);
            return result;
        }
    }

    @Override
    public java.util.Set<java.lang.String> getStringSet(java.lang.String s, java.util.Set<java.lang.String> set) {
        synchronized (this){
            final java.util.Set<java.lang.String> result = store.getStringSet(s, set);
            finishEdit(false);
            return result;
        }
    }

    @Override
    public android.content.SharedPreferences.Editor putBoolean(java.lang.String s, boolean b) {
        synchronized (this){
            // Every put syncs and drops the cache right away, so n puts cost n syncs before any
            // apply.
            store.putBoolean(s, b);
            finishEdit(true);
            return this;
        }
    }

    @Override
    public android.content.SharedPreferences.Editor putFloat(java.lang.String s, float v) {
        synchronized (this){
            store.putFloat(s, v);
            finishEdit(true);
            return this;
        }
    }

    @Override
    public android.content.SharedPreferences.Editor putInt(java.lang.String s, int i) {
        synchronized (this){
            store.putInt(s, i);
            finishEdit(true);
            return this;
        }
    }

    @Override
    public android.content.SharedPreferences.Editor putLong(java.lang.String s, long l) {
        synchronized (this){
            store.putLong(s, l);
            finishEdit(true);
            return this;
        }
    }

    @Override
    public android.content.SharedPreferences.Editor putString(java.lang.String s, java.lang.String s1) {
        synchronized (this){
            store.putString(s, s1);
            finishEdit(true);
            return this;
        }
    }

    @Override
    public android.content.SharedPreferences.Editor putStringSet(java.lang.String s, java.util.Set<java.lang.String> set) {
        synchronized (this){
            store.putStringSet(s, set);
            finishEdit(true);
            return this;
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        synchronized (this){
            // Only locks and delegates; finishEdit is not called, so the cache is kept.
            store.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    @Override
    public android.content.SharedPreferences.Editor remove(java.lang.String s) {
        synchronized (this){
            store.remove(s);
            finishEdit(true);
            return this;
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        synchronized (this){
            store.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }
}
