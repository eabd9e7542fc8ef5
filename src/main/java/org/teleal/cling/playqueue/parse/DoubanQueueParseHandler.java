/*
 * Fills a SourceItemDouban by running a SAX parse over one XML string. startElement records the
 * tag just opened. characters appends text into a shared buffer while that tag is one of the
 * recognised names. endElement trims the buffer into the matching item field and starts an empty
 * buffer. Unrecognised tags still reach the parent handler's callbacks but add nothing here. The
 * inherited parse2 drives the parse and returns the item, and endDocument logs it at debug level.
 */
package org.teleal.cling.playqueue.parse;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.zentalia.wiimu.common.utils.log.Logger2;

/**
 * Adds Douban tag handling on top of the total-queue handler; the parse entry point and parser
 * setup come from the parent.
 */
public class DoubanQueueParseHandler extends SimpleTotalQueueParseHandler {

    public DoubanQueueParseHandler(String xml) {
		super(xml);
		// Installs the SourceItemDouban that endElement fills and that parse2 returns. The
		// instanceof checks further down expect this type.
		this.item = new SourceItemDouban();
    }

	/**
	 * Tag name of the most recently opened element. Nothing clears it at an end tag, so text
	 * between a closing tag and the next opening tag is still credited to the element that just
	 * closed.
	 */
	String currentElement = null;
    /**
     * Shared text accumulator for the current recognised element. It is null until the first
     * recognised text arrives. After each stored field, endElement replaces it with an empty
     * buffer, not with null.
     */
    StringBuffer textBuffer = null;
    @Override
    public void characters(char[] arg0, int arg1, int arg2) throws SAXException {
    	super.characters(arg0, arg1, arg2);
    	// Text that arrives before any start tag has no element to belong to, so it is dropped.
    	if (currentElement == null) {
    		return;
    	}
		String content = new String(arg0, arg1, arg2);
		// Every recognised tag uses the same handling: create the buffer on first use, then
		// append. Tags not listed, such as wrapper elements, contribute no text.
		if (currentElement.equals("Name")) {
			if (this.textBuffer == null) {
				this.textBuffer = new StringBuffer();
			}
			this.textBuffer.append(content);
		}else if (currentElement.equals("Source")) {
			if (this.textBuffer == null) {
				this.textBuffer = new StringBuffer();
			}
			this.textBuffer.append(content);
        }else if (currentElement.equals("SearchUrl")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("PicUrl")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }
	    else if (currentElement.equals("Quality")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }	    
	    else if (currentElement.equals("UpdateTime")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }
	    else if (currentElement.equals("LastPlayIndex")) {
	        if (this.textBuffer == null) {
            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
        }else if (currentElement.equals("TrackNumber")) {
	        if (this.textBuffer == null) {
            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
        }
        else if (currentElement.equals("Login_username")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }
	    else if (currentElement.equals("Login_password")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }
	    else if (currentElement.equals("AutoGenerate")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }
	    else if (currentElement.equals("StationLimit")) {
	            if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	            this.textBuffer.append(content);
	        }else if (currentElement.equals("MarkSearch")) {
	    	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
            }
	            this.textBuffer.append(content);
        }else if (currentElement.equals("StationID")) {
        	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("Description")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("Group_name")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }	    
	    else if (currentElement.equals("Collected")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("MaxTrackNumber")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("CurrentPage")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
       }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("TotalPages")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    } 
	    else if (currentElement.equals("Tracks")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("Icon")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }  
	    else if (currentElement.equals("UserID")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
        }
	        this.textBuffer.append(content);
	    }
	    else if (currentElement.equals("LikeNum")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("BannedNum")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("PlayedNum")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("ProStatus")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }
	    else if (currentElement.equals("ProExprieDate")) {
	    	    if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }
    }

    /**
     * The parent's handling runs first, then qName is recorded. SAXParserFactory is not
     * namespace-aware by default, so qName is the tag exactly as written, and a prefixed tag such
     * as x:Name matches none of the branches.
     */
    public void startElement(String arg0, String arg1, String qName,
            Attributes arg3) throws SAXException {
    	super.startElement(arg0, arg1, qName, arg3);
        currentElement = qName;
	}

    /**
     * String concatenation calls the item's toString for the log line, or prints null if there is
     * no item.
     */
    public void endDocument() throws SAXException {
    	super.endDocument();
    	Logger2.debug("label", "parse ok----------" + item);
    }

    public void endElement(String arg0, String arg1, String qName)
            throws SAXException {
    	super.endElement(arg0, arg1, qName);
         // Stops before the equals calls below, which would throw on a null name; an empty name
         // simply matches no branch.
         if (qName == null) {
            return;
        }
	    // For each recognised tag, the trimmed buffer becomes the field value and a fresh buffer
	    // starts the next field. Trimming removes whitespace appended while currentElement still
	    // named the previous tag. For example, after <Name>Rock</Name>, a newline and
	    // <Source>abc</Source>, the buffer at </Source> holds the newline, the indentation and
	    // abc, and only abc is stored.
	    if (qName.equals("Name")) {
	        // The buffer is null only if no recognised text has arrived yet, so an empty first
	        // element such as <Name/> leaves the field unchanged. Once the buffer exists, a later
	        // empty element stores an empty string instead.
	        if (this.textBuffer != null) {
        this.item.Name = this.textBuffer.toString().trim();
        this.textBuffer = new StringBuffer();
		    }
	    }else if (qName.equals("Source")) {
	        if (this.textBuffer != null) {
            this.item.Source = this.textBuffer.toString().trim();
            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("SearchUrl")) {
	        if (this.textBuffer != null) {
        	    this.item.SearchUrl = this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("PicUrl")) {
	        // PicUrl is written through a cast guarded by instanceof. The buffer is reset even
	        // when the check fails, so this text cannot spill into the next field.
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).PicUrl = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("Quality")) {
	        if (this.textBuffer != null) {
        		this.item.Quality = this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("UpdateTime")) {
	        if (this.textBuffer != null) {
        	    this.item.UpdateTime = this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("LastPlayIndex")) {
	        if (this.textBuffer != null) {
        	    this.item.LastPlayIndex = this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("TrackNumber")) {
	        if (this.textBuffer != null) {
        	    this.item.TrackNumber = this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("Login_username")) {
	        if (this.textBuffer != null) {
	        	// Same guarded-cast pattern: the value is stored only when item is a
	        	// SourceItemDouban, and the buffer is renewed in either case.
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).Login_username = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("Login_password")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).Login_password = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("AutoGenerate")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).AutoGenerate = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("StationLimit")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).StationLimit = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("MarkSearch")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).MarkSearch = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("StationID")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).StationID = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("Description")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).Description = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("Group_name")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).Group_name = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("Collected")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).Collected = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("MaxTrackNumber")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).MaxTrackNumber = this.textBuffer.toString().trim();
	        	}
            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("CurrentPage")) {
	        // Page numbers are stored as trimmed text and never parsed. A value of " 3 " becomes
	        // "3", and a non-numeric value is kept unchanged.
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).CurrentPage = this.textBuffer.toString().trim();
	        	}
            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("TotalPages")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).TotalPages = this.textBuffer.toString().trim();
	        	}
            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("Tracks")) {
	        // A repeated tag overwrites the earlier value at its own end tag, so the last
	        // occurrence in the document wins.
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).Tracks = this.textBuffer.toString().trim();
	        	}
            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("Icon")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).Icon = this.textBuffer.toString().trim();
	        	}
            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("UserID")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).UserID = this.textBuffer.toString().trim();
	        	}
            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("LikeNum")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).LikeNum = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("BannedNum")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).BannedNum = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("PlayedNum")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).PlayedNum = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("ProStatus")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).ProStatus = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("ProExprieDate")) {
	        if (this.textBuffer != null) {
	        	// This is the last recognised tag. Any other end tag leaves both the item and the
	        	// buffer as they are.
	        	if(this.item instanceof SourceItemDouban){
	        		((SourceItemDouban) this.item).ProExprieDate = this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }
	 }
}
