/*
 * Returns one shared String for each distinct content built in a StringBuilder. Lookups go through
 * a reused key that reads the builder directly, so a String is allocated only for new content.
 * Because that key is shared mutable state, one instance must not be used from several threads at
 * once.
 */
package GalraVio;

import java.util.HashMap;

/**
 * 字符串缓存
 */
class StringInterner {
	//用HashMap作为字符串缓存容器
	private final HashMap<CharSeqKey, String> cache = new HashMap<>();
	//用于缓存字符串键,避免调用内部类的构造器
	private final CharSeqKey lookupKey = new CharSeqKey();

	/**
	 * 缓存字符串
	 */
	public String intern(StringBuilder s) {
		// The reused key is pointed at the builder and its cached hash is cleared. It is never
		// stored in the map, because it holds the mutable builder.
		lookupKey.reset(s);
		// 在缓存中查找字符串
		String cachedStr = cache.get(lookupKey);
		if (cachedStr != null) {
			return cachedStr;
		} else {
			//缓存中没有,先生成字符串,然后加入缓存
			String str = s.toString();
			// A fresh key wrapping the new String is stored, because lookupKey is overwritten on
			// the next call.
			cache.put(new CharSeqKey(str), str);
			return str;
		}
	}

	class CharSeqKey {
		private CharSequence chars;
		private String str;
		private int length;

		void reset(CharSequence chars) {
			this.chars = chars;
			this.length = chars.length();
			this.str = null;
			this.hash = 0;
			this.hashed = false;
		}

		void resetToString(String str) {
			this.str = str;
			this.length = str.length();
			this.chars = null;
			this.hash = 0;
			this.hashed = false;
		}

		CharSeqKey() {

		}

		CharSeqKey(String str) {
			this.resetToString(str);
		}

		private int hash = 0;
		private boolean hashed = false;

		/**
		 * Uses 31*h + c over the chars and caches the result until the next reset. A
		 * builder-backed key and a string-backed key with equal text therefore hash the same.
		 */
		@Override
		public int hashCode() {
			// 计算hash值
			if (!hashed) {
				hash = 0;
				for (int i = 0; i < length; i++) {
					hash = 31 * hash + charAt(i);
				}
				hashed = true;
			}
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof CharSeqKey)) {
				return false;
			}
			CharSeqKey that = (CharSeqKey) obj;
			if (length != that.length) {
				return false;
			}
			for (int i = 0; i < length; i++) {
				if (charAt(i) != that.charAt(i)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Reads from str when it is set, otherwise from the wrapped CharSequence.
		 */
		private char charAt(int i) {
			if (str != null) {
				return str.charAt(i);
			}
			return chars.charAt(i);
		}
	}
}
