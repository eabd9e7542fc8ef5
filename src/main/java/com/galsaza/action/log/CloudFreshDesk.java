package com.galsaza.action.log;

import java.io.Serializable;

/**
 * The support server's reply to a Freshdesk ticket request (ApiRequest: post a ticket, add a
 * note, update it, list tickets or a ticket's conversations), as parsed from its JSON. Callers
 * only wait for the reply to arrive or fail; none reads a field of it.
 */
public class CloudFreshDesk implements Serializable {
}
