package GalraVio;

import java.util.Vector;

/**
 * XmlDocumentBase encapsulates the {@link XmlDocument} class.
 * It allows the manipulation of xPaths contained in the XML
 * of a CLOB, which are exposed through the "X" fields.
 */
public abstract class XmlDocumentBase extends PacketBase
{
    public XmlDocumentBase(Object pParent, Object pParam)
    {
        super(pParent, pParam);
        inputDoc = new XmlDocument(pParent, pParam);
        workingDoc = new XmlDocument(pParent, pParam);
        // resetState runs before preserveWhitespace is assigned, so the parser is set up with the
        // field's default value, which is false.
        resetState();
        preserveWhitespace = false;
    }

   /**
    * Reset both documents and the cached accumulator.
    */
    protected void resetState() {
        resetBuilder();
        resetParser();
        // The accumulator field is initialised before the constructor body runs, so it already
        // exists when this first call happens.
        accumulator.clear();
    }

    public Vector getChildren() {
        return workingDoc.getChildren();
    }

    public int getChildCount() {
        return workingDoc.getChildCount();
    }

    public String getElementName() {
        return workingDoc.getElement();
    }

    public String getParentPath() {
        return workingDoc.getParent();
    }

    public String getXPath() {
        return workingDoc.getXPath();
    }

    public void setXPath(String x) {
        workingDoc.setXPath(x);
    }

   /**
    * Return the XML sub tree at the current xPath.
    */
    public String getSubTree() {
        return workingDoc.getSubTree();
    }

    public String getText() {
        return workingDoc.getText();
    }

    /**
     * Clears cached contents and resets the documents.
     * <BR>{@inheritDoc}
     */
    @Override
    public void clearCache() {
        super.clearCache();
        resetState();
    }

    /**
     * Handle "X" fields
     * <BR>{@inheritDoc}
     */
    @Override
    protected String getXmlValue(FieldRequest pParser) throws PacketException {
        String lRC = "";
        if(pParser.is("XChildCount")) {
            if( pParser.isRead() ) {
                lRC = "" + getChildCount();  
            }
        }
        else if(pParser.is("XChildName")) {
            if( pParser.isRead() ) {
                int index = pParser.getIndex();
                // An index out of range yields an empty string rather than an exception.
                if(0 <= index && index < getChildCount()) {
                    lRC = ((XmlNode) getChildren().get(index)).getName();
                }
            }
        }
        else if(pParser.is("XChildXText")) {
            if( pParser.isRead() ) {
                int index = pParser.getIndex();
                if(0 <= index && index < this.getChildCount()) {
                    lRC = ((XmlNode) getChildren().get(index)).getXText();
                }
            }
        }
        else if(pParser.is("XElement")) {
            if( pParser.isRead() ) lRC = getElementName();
        }
        else if(pParser.is("XParent"))   {
            if( pParser.isRead() ) lRC = getParentPath();
        }
        else if(pParser.is("XPath"))   {
            // A write to XPath moves the current node, and every later X read depends on it.
            if( pParser.isRead() ) lRC = getXPath();
            else setXPath(pParser.getValue());
        }
        else if(pParser.is("XSubTree"))     {
            if( pParser.isRead() ) lRC = getSubTree();
        }
        else if(pParser.is("XText"))   {
            if( pParser.isRead() ) lRC = getText();
        }
        else if(pParser.is("XMLPreserveWhitespace"))   {
            if( pParser.isRead() ) lRC = preserveWhitespace ? "True" : "False";
            else        preserveWhitespace = pParser.getBooleanValue();
        }
        else if(pParser.is("ResetBuilderAndParser"))   {
            // This always returns an empty string, whether the field is read or written.
            resetState();
        }
        else
            lRC = super.getXmlValue(pParser);
        
        return lRC;
    }

    /**
     * Create the document tree representing the byteAccumulator's text.
     */
    @Override
    protected void setSubDocument(ByteAccumulator byteAccumulator) {
        // The parser is reset even when the input is empty, so no tree from the previous input
        // survives.
        resetParser(); 
        if( byteAccumulator.length() != 0 ) {
            workingDoc.setInput( byteAccumulator.getValue());
            workingDoc.parse();
        } 
	} 
    /**
     * Reset the input document.
     */
    void resetBuilder() {
        inputDoc.reset();
    	inputDoc.setBuildDom(true);
    }
    
    /**
     * Reset the Parser.
     */
    void resetParser() {
        workingDoc.reset();
        workingDoc.setBuildDom(true);
        // The parser is configured again after every reset, because reset() clears its settings.
        workingDoc.config("StringProcessingOptions=1");
        if(preserveWhitespace) {
            workingDoc.config("PreserveWhitespace=true");
        }
        else {
            workingDoc.config("PreserveWhitespace=false");
        }
        workingDoc.config("ResolveXPathOnSet=False");
    }

    boolean isTrueValue() {
        // This is true only when the current text equals "true", compared through compareText.
        return( compareText("true", getText()) == 0);
    }

    int getIntValue() {
        // The shared accumulator makes these methods non-reentrant.
        accumulator.setText(getText());
        return accumulator.toInt();
    }

    long getLongValue() {
        accumulator.setText(getText());
        return accumulator.toLong();
    }

    void setIndexedXPath(String root, int index, String tail) {
        // For example, root "/a", index 2 and tail "/b" give "/a/[2]/b".
        setXPath(root+"/["+index+"]"+tail );
    }

    /**
     * Given an xPath, return whether the workingDoc has it.
     * @param pXPath
     * @return the workingDoc's answer for that xPath.
     */
    boolean hasXPath(String pXPath) {
        return workingDoc.hasXPath(pXPath);
    }

    /**
     * Given an xPath, read the String value annotated by that xPath
     * and restore the previous xPath afterwards.
     * @param pXPath
     * @param pByteAccumulator destination of the value at the xPath.
     * @return true if the xPath matched so the value was 
     * retrieved. If false, no value was retrieved.
     */
    boolean readXPathInto(String pXPath, ByteAccumulator pByteAccumulator) {
        String oldxPath = workingDoc.getXPath();
        if(!matchesXPath(pXPath)) {
            // When the match fails, the current xPath is not restored here and may be left
            // wherever tryXPath put it.
            return false;
        }
        pByteAccumulator.setText(workingDoc.getText());
        workingDoc.setXPath(oldxPath);
        return true;
    }

    /**
     * Given a xPath and a node, return true if the xPath joined with the
     * node matches.
     * @param pXPath
     * @param pNode
     * @return the result of {@link #matchesXPath(String)} for the joined path.
     */
    boolean matchesXPathPart(String pXPath, String pNode) {
        return matchesXPath( pXPath + pNode );
	}

    /**
     * Given a xPath, return true if it matches in the working document.
     * @param pXPath
     * @return true if path matches and is a node in the working document.
     */
    boolean matchesXPath(String pXPath) {
        return workingDoc.tryXPath(pXPath);
	}

    protected boolean preserveWhitespace;
    protected XmlDocument inputDoc;
    protected XmlDocument workingDoc;

    // Reused for the number conversions
    private ByteAccumulator accumulator =  new ByteAccumulator();
}
