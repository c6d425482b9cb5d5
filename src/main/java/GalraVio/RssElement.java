package GalraVio;

import java.util.Vector;

/**
 * An element of an RSS document (also called XmlNode by RssItem): a tag, a text value and child
 * elements reached by paths such as "image/title". write puts out the element with its value
 * XML-escaped, then its children.
 */
public class RssElement implements Cloneable {
   protected String name;
   protected String value;
   /** A container is written even when it has no value and no children. */
   protected boolean isContainer = false;
   /** Set by every change; write clears it. */
   protected boolean dirty = true;
   private Vector<Object> children = new Vector<>();

   public RssElement(String name, String value) {
      this.name = name;
      this.value = value == null ? "" : value;
   }

   /**
    * Drops the value and all children.
    */
   public void setDefaults() {
      this.value = "";
      this.children.clear();
      this.dirty = true;
   }

   public String getName() {
      return this.name;
   }

   /**
    * The value of the element at path below this one ("a/b"), or "" when there is none.
    */
   public String getValue(String path) throws PacketException {
      RssElement e = this.find(path, false);
      return e == null ? "" : e.value;
   }

   /**
    * Sets the value of the element at path below this one, adding the missing elements. An empty
    * value removes an element that has no children, as an empty element is not written.
    */
   public void setValue(String path, String value) throws PacketException {
      int slash = path == null ? -1 : path.lastIndexOf('/');
      RssElement parent = slash < 0 ? this : this.find(path.substring(0, slash), true);
      parent.setChild(path == null ? null : path.substring(slash + 1), value);
      this.dirty = true;
   }

   /**
    * Sets the value of the direct child named name, adding it when missing; an empty value removes
    * a child that has no children.
    */
   public void setChild(String name, String value) throws PacketException {
      if(name == null || name.length() == 0) {
         throw new PacketException("Empty RSS element path.");
      }
      RssElement child = this.child(name);
      if(value == null || value.length() == 0) {
         if(child != null && child.children.isEmpty()) {
            this.children.remove(child);
         } else if(child != null) {
            child.value = "";
         }
      } else if(child == null) {
         this.children.add(new RssElement(name, value));
      } else {
         child.value = value;
      }
      this.dirty = true;
   }

   public int size() {
      return this.children.size();
   }

   public Object elementAt(int index) {
      return this.children.elementAt(index);
   }

   public void add(Object child) {
      this.children.add(child);
      this.dirty = true;
   }

   public void removeAllElements() {
      this.children.clear();
      this.dirty = true;
   }

   /**
    * Appends the element: its tag, then writeContent, then the closing tag. An element without
    * value or children is left out unless it is a container.
    */
   public void write(StringBuffer sb) {
      if(this.isContainer || this.value.length() > 0 || this.children.size() > 0) {
         sb.append("<" + this.name + ">");
         if(this.children.size() > 0) {
            sb.append("\r\n");
         }
         this.writeContent(sb);
         sb.append("</" + this.name + ">\r\n");
      }
      this.dirty = false;
   }

   /**
    * Appends the escaped value and the children.
    */
   public void writeContent(StringBuffer sb) {
      sb.append(LookupUtils.escapeXml(this.value));
      for(Object child : this.children) {
         if(child instanceof RssElement) {
            ((RssElement)child).write(sb);
         } else {
            sb.append(LookupUtils.escapeXml(String.valueOf(child)));
         }
      }
   }

   /**
    * A copy with copies of the children that are elements; other children are shared.
    */
   @Override
   public Object clone() {
      RssElement copy = new RssElement(this.name, this.value);
      copy.isContainer = this.isContainer;
      for(Object child : this.children) {
         copy.children.add(child instanceof RssElement ? ((RssElement)child).clone() : child);
      }
      return copy;
   }

   private RssElement child(String name) {
      for(Object child : this.children) {
         if(child instanceof RssElement && ((RssElement)child).name.equals(name)) {
            return (RssElement)child;
         }
      }
      return null;
   }

   private RssElement find(String path, boolean create) throws PacketException {
      if(path == null || path.length() == 0) {
         throw new PacketException("Empty RSS element path.");
      }
      RssElement current = this;
      for(String step : path.split("/")) {
         RssElement next = current.child(step);
         if(next == null) {
            if(!create) {
               return null;
            }
            next = new RssElement(step, "");
            current.children.add(next);
         }
         current = next;
      }
      return current;
   }
}
