package org.teleal.cling.playqueue.parse;

import org.teleal.cling.model.action.ReplyActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * Invokes the UPnP "BrowseQueue" action of a service for the given
 * <code>queueName</code> and hands the returned "QueueContext" value to
 * <code>onQueueContext</code>. Errors while reading the result are reported
 * through <code>failure</code>.
 */
public abstract class CompletionCounter extends org.teleal.cling.controlpoint.DefaultActionCallback
{
    protected String queueName;

    /**
     * This constructor leaves queueName null, so onQueueContext receives null as the name.
     */
    public CompletionCounter(ReplyActionInvocation invocation)
    {
        super(invocation);
    }

    public CompletionCounter(Service service, String queueName)
    {
        this(new ReplyActionInvocation(service.a("BrowseQueue")));

        // The queue name becomes the QueueName input argument of the BrowseQueue invocation.
        getActionInvocation().k("QueueName", queueName);
        this.queueName = queueName;
    }

    /**
     * Called with the result of a successful BrowseQueue call.
     * 
     * @param queueName
     *            The <code>queueName</code> passed to the constructor.
     * @param queueContext
     *            The returned "QueueContext" value.
     */
    public abstract void onQueueContext(String queueName, Object queueContext);

    @Override
    public void success(ReplyActionInvocation invocation)
    {
        try
        {
            // Any exception, whether from reading the output or thrown inside onQueueContext, is
            // turned into a failure call with a null response. So a throwing handler gets failure
            // after success.
            onQueueContext(queueName, invocation.f("QueueContext").getValue());
        } catch (Exception e)
        {
            failure(invocation, null, e.toString());
        }
    }
}
