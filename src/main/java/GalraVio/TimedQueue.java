package GalraVio;

import java.util.Vector;

/**
 * Keeps values in a LinkedNodes list sorted by a long timestamp stored as each node's key. It
 * returns the nodes so callers can later read, remove or swap them.
 */
class TimedQueue {

	private LinkedNodes tree;

	public TimedQueue() {

		this.tree = new LinkedNodes();
	}

	public LinkedNodes.Node head() {

		return this.tree.first();
	}

	public boolean isEmpty() {

		return this.tree.isEmpty();
	}

	public LinkedNodes.Node put(long ts, Object value) {

		// Searching from the tail keeps in-order inserts cheap. A node with an equal timestamp
		// stops the walk, so values with the same timestamp keep their insertion order.
		LinkedNodes.Node currentNode =
			this.tree.last();

		// walk back past all nodes whose timestamp is newer than ts
		for ( ; currentNode != null &&
			(((Long)currentNode.key).longValue() > ts);
			currentNode = currentNode.previous) {
		}

		LinkedNodes.Node theNode;

		// No node is older than or equal to ts, so the value goes first: ts 5 added to keys 7 and
		// 9 lands before 7.
		if (currentNode == null) {

			theNode =
				(this.tree.isEmpty() ? this.tree.add(value) : this.tree
					.insertBefore(this.tree.first(), value));
		}
		else {

			theNode =
				this.tree.insertAfter(currentNode, value);
		}

		theNode.key = Long.valueOf(ts);

		return theNode;
	}

	public Object getValue(LinkedNodes.Node node) {

		return this.tree.getValue(node);
	}

	public void removeNode(LinkedNodes.Node node) {

		this.tree.remove(node);
	}

	public void swapNodes(LinkedNodes.Node node1, LinkedNodes.Node node2) {

		this.tree.swap(node1, node2);
	}

	public void clear() {

		this.tree.clear();
	}

	public Vector entries() {

		return this.tree.toVector();
	}
}
