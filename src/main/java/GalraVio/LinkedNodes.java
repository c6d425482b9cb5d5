package GalraVio;

import java.util.Vector;

/**
 * Doubly linked list of nodes that callers hold on to; each node carries a value and a key the
 * caller may set.
 */
class LinkedNodes {

    static class Node {
        public Object key;
        public Object value;
        public Node next;
        public Node previous;

        Node(Object value) {
            this.value = value;
        }
    }

    private Node head;
    private Node tail;

    public Node first() {
        return head;
    }

    public Node last() {
        return tail;
    }

    public boolean isEmpty() {
        return head == null;
    }

    /** Appends value at the end. */
    public Node add(Object value) {
        Node n = new Node(value);
        if (tail == null) {
            head = tail = n;
        } else {
            linkAfter(tail, n);
        }
        return n;
    }

    public Node insertBefore(Node at, Object value) {
        Node n = new Node(value);
        linkBefore(at, n);
        return n;
    }

    public Node insertAfter(Node at, Object value) {
        Node n = new Node(value);
        linkAfter(at, n);
        return n;
    }

    public Object getValue(Node node) {
        return node == null ? null : node.value;
    }

    public void remove(Node n) {
        if (n.previous != null) {
            n.previous.next = n.next;
        } else {
            head = n.next;
        }
        if (n.next != null) {
            n.next.previous = n.previous;
        } else {
            tail = n.previous;
        }
        n.next = n.previous = null;
    }

    /** Exchanges the places of two nodes in the list; each keeps its key and value. */
    public void swap(Node a, Node b) {
        if (a == b) {
            return;
        }
        Node mark = new Node(null);
        linkBefore(a, mark);
        remove(a);
        linkBefore(b, a);
        remove(b);
        linkBefore(mark, b);
        remove(mark);
    }

    public void clear() {
        head = tail = null;
    }

    public Vector toVector() {
        Vector v = new Vector();
        for (Node n = head; n != null; n = n.next) {
            v.add(n.value);
        }
        return v;
    }

    private void linkBefore(Node at, Node n) {
        n.next = at;
        n.previous = at.previous;
        if (at.previous != null) {
            at.previous.next = n;
        } else {
            head = n;
        }
        at.previous = n;
    }

    private void linkAfter(Node at, Node n) {
        n.previous = at;
        n.next = at.next;
        if (at.next != null) {
            at.next.previous = n;
        } else {
            tail = n;
        }
        at.next = n;
    }
}
