/*
 * Fills a SourceItemPandora from a SAX parse of one XML string, using the same record-buffer-store
 * scheme as the Douban handler. startElement records the open tag, characters appends text for
 * recognised tags, and endElement trims the buffer into the item and starts a new one. Name and
 * ListName both feed the item's Name field, and ListInfo text is never buffered. The parent's
 * parse2 runs the parse and returns the item.
 */
package org.teleal.cling.playqueue.parse;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.zentalia.wiimu.common.utils.log.Logger2;

public class PandoraQueueParseHandler extends SimpleTotalQueueParseHandler {

	public PandoraQueueParseHandler(String xml) {
		super(xml);
		// Installs the item that the instanceof-guarded casts in endElement expect and that parse2
		// returns.
		this.item=new SourceItemPandora();
	}

	/**
	 * Last opened tag. It is never reset at end tags, so trailing whitespace after a closing tag
	 * is buffered under that tag.
	 */
	String currentElement = null;
	StringBuffer textBuffer = null;

	
	public void characters(char[] arg0, int arg1, int arg2)
			throws SAXException {
		super.characters(arg0, arg1, arg2);
		if (currentElement == null) {
			return;}
			// content is built on every callback once a tag is known, even when the current tag
			// turns out to be unrecognised or ignored.
			String content = new String(arg0, arg1, arg2);
			if (currentElement.equals("Name")) {
				if (this.textBuffer == null) {
					this.textBuffer = new StringBuffer();
				}
				this.textBuffer.append(content);
			}else if (currentElement.equals("ListName")) {
				if (this.textBuffer == null) {
					this.textBuffer = new StringBuffer();
				}
				this.textBuffer.append(content);
	    } else if (currentElement.equals("ListInfo")) {
			 // ListInfo content is ignored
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
	    }
	    else if (currentElement.equals("Quality")) {
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("UpdateTime")) {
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
	    else if (currentElement.equals("Http_proxy")) {
	        // Http_proxy is buffered like the other tags and stored only on SourceItemPandora.
	        if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	        this.textBuffer.append(content);
	    }else if (currentElement.equals("Login_username")) {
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
	    else if (currentElement.equals("StationID")) {
	            if (this.textBuffer == null) {
	            this.textBuffer = new StringBuffer();
	        }
	            this.textBuffer.append(content);
	        }else if (currentElement.equals("MarkSearch")) {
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


	}
	public void startElement(String arg0, String arg1, String qName,
			Attributes arg3) throws SAXException {
		super.startElement(arg0, arg1, qName, arg3);
		// Text handling in characters depends on this value being updated at every start tag.
		currentElement = qName;

	}
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger2.debug("label", "parse ok----------" + item);
	}
	/**
	 * The parent's callback runs first. ListInfo matches a branch that does nothing, so whatever
	 * is in the buffer at its end tag carries into the next recognised field, where trim removes
	 * surrounding whitespace.
	 */
	public void endElement(String arg0, String arg1, String qName)
			throws SAXException {
		super.endElement(arg0, arg1, qName);
         if (qName == null) {
            return;
        }
	     
	    if (qName.equals("Name")) {
	        if (this.textBuffer != null) {
         this.item.Name= this.textBuffer.toString().trim();
         this.textBuffer = new StringBuffer();
		    }
	    }else if (qName.equals("ListName")) {
	        // Name and ListName write the same field, so whichever closes later wins:
	        // <Name>A</Name><ListName>B</ListName> leaves Name as "B".
	        if (this.textBuffer != null) {
	        this.item.Name=  this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("ListInfo")) {
	    // ListInfo content is ignored
	    }else if (qName.equals("Source")) {
	        if (this.textBuffer != null) {
            this.item.Source= this.textBuffer.toString().trim();
            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("SearchUrl")) {
	        if (this.textBuffer != null) {
        	    this.item.SearchUrl= this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("Quality")) {
	        if (this.textBuffer != null) {
	        	this.item.Quality= this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("UpdateTime")) {
	        if (this.textBuffer != null) {
        	    this.item.UpdateTime= this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("LastPlayIndex")) {
	        if (this.textBuffer != null) {
        	    this.item.LastPlayIndex= this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("TrackNumber")) {
	        if (this.textBuffer != null) {
        	    this.item.TrackNumber= this.textBuffer.toString().trim();
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("Http_proxy")) {
	        if (this.textBuffer != null) {
	        	 // Pandora-only fields go through an instanceof-guarded cast, and the buffer is
	        	 // reset whether or not the value was stored.
	        	 if(this.item instanceof SourceItemPandora){
	        		((SourceItemPandora) this.item).Http_proxy= this.textBuffer.toString().trim();
	        	 }
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("Login_username")) {
	        if (this.textBuffer != null) {
	    			 if(this.item instanceof SourceItemPandora){
	    		((SourceItemPandora) this.item).Login_username= this.textBuffer.toString().trim();
        	 }
	            this.textBuffer = new StringBuffer();
	        }
	    }
	    else if (qName.equals("Login_password")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemPandora){
	        		((SourceItemPandora) this.item).Login_password= this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }	
	    else if (qName.equals("StationID")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemPandora){
	        		((SourceItemPandora) this.item).StationID= this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("MarkSearch")) {
	        if (this.textBuffer != null) {
	        	if(this.item instanceof SourceItemPandora){
	        		((SourceItemPandora) this.item).MarkSearch= this.textBuffer.toString().trim();
	        	}
	        	// Logs the raw buffer before trimming, so surrounding whitespace appears in the
	        	// log but not in the stored MarkSearch.
	        	Logger2.info("Pandora", "-------MarkSearch=="+textBuffer.toString());
	            this.textBuffer = new StringBuffer();
	        }
	    }else if (qName.equals("PicUrl")) {
	        if (this.textBuffer != null) {
	        	// Unlike the common fields, PicUrl is set only on SourceItemPandora.
	        	if(this.item instanceof SourceItemPandora){
	        		((SourceItemPandora) this.item).PicUrl= this.textBuffer.toString().trim();
	        	}
	            this.textBuffer = new StringBuffer();
	        }
	    }
	 }
}
