/*
 * Abstract SAX DefaultHandler base that keeps the queue name given at construction and a
 * SourceItemBase item, left null for subclasses to set.
 */
package org.teleal.cling.playqueue.parse;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseQueueParseHandler extends DefaultHandler
{
    protected String queueName;
    protected SourceItemBase item = null;

    public BaseQueueParseHandler(String queueName)
    {
        this.queueName = queueName;
    }
}
