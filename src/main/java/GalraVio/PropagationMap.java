package GalraVio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class PropagationMap extends TreeMap<ColumnKey, PropagationInfo> {
	private AnalysisContext _context;

	public PropagationMap(ColumnKey r, PropagationInfo info, AnalysisContext context) {
		super(context.getComparator());
		put(r, info);
		this._context = context;
	}

	public PropagationMap forwardMerge(PropagationMap other, PropagationMode forwardMode, MergeScope scope) throws Exception {
		Assertions.check((forwardMode == PropagationMode.ValuePropagation || forwardMode == PropagationMode.Optimized));
		PropagationMap map = null;
		for (ColumnKey r : keySet()) {
			PropagationInfo info = get(r).mergeForward(other == null || !other.containsKey(r) ? null : other
					.get(r), forwardMode, scope, this._context);
			if (info == null)
				continue;
			if (map == null) {
				map = new PropagationMap(r, info, this._context);
				continue;
			}
			map.put(r, info);
		}
		if (other != null)
			for (ColumnKey r2 : other.keySet()) {
				if (containsKey(r2))
					continue;
				PropagationInfo info2 = other.get(r2).mergeForward(null, forwardMode, scope, this._context);
				if (info2 == null)
					continue;
				if (map == null) {
					map = new PropagationMap(r2, info2, this._context);
					continue;
				}
				map.put(r2, info2);
			}
		return map;
	}

	public PropagationMap backwardMerge(PropagationMap other, PropagationMode mode, MergeScope scope) throws Exception {
		Assertions.check((mode == PropagationMode.ValuePropagation || mode == PropagationMode.Optimized));
		PropagationMap map = null;
		for (ColumnKey r : keySet()) {
			PropagationInfo info = get(r).mergeBackward(other == null || !other.containsKey(r) ? null : other
					.get(r), mode, scope, this._context);
			if (info == null)
				continue;
			if (map == null) {
				map = new PropagationMap(r, info, this._context);
				continue;
			}
			map.put(r, info);
		}
		if (other != null)
			for (ColumnKey r2 : other.keySet()) {
				if (containsKey(r2))
					continue;
				PropagationInfo info2 = other.get(r2).mergeBackward(null, mode, scope, this._context);
				if (info2 == null)
					continue;
				if (map == null) {
					map = new PropagationMap(r2, info2, this._context);
					continue;
				}
				map.put(r2, info2);
			}
		return map;
	}

	public void updateColumnLength(TableRef table, int length) throws Exception {
		for (PropagationInfo info : values()) {
			ColumnKey key = info.getKey();
			if (NameUtils.sameName(key.getTable(), table.getQualifiedName()))
				key.setLength(length);
			Iterator iterator = info.iterator();
			while (iterator.hasNext()) {
				for (ChainLink fn : (PropagationChain) iterator.next()) {
					ColumnKey key2 = fn.getKey();
					if (NameUtils.sameName(key2.getTable(), table.getQualifiedName()))
						key2.setLength(length);
				}
			}
		}
	}

	public PropagationMap removeUnresolved(PropagationMode mode) {
		List<ColumnKey> toRemove = null;
		for (ColumnKey r : keySet()) {
			PropagationInfo info = get(r);
			if (info.size() > 0 && info.resolve(mode) == null) {
				if (toRemove == null)
					toRemove = new ArrayList();
				toRemove.add(r);
			}
		}
		if (toRemove == null)
			return this;
		if (toRemove.size() == size())
			return null;
		for (ColumnKey r : toRemove)
			remove(r);
		return this;
	}

	public AnalysisContext getContext() {
		return this._context;
	}
}
