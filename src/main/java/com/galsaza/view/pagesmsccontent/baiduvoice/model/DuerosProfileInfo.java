package com.galsaza.view.pagesmsccontent.baiduvoice.model;

/**
 * The DuerOS client a speaker is registered with: its serial (dsn), the client's name, id and
 * secret, and url, the redirect address of the Baidu sign-in page.
 */
public class DuerosProfileInfo {
    public String dsn = "";
    public String name = "";
    public String client_id = "";
    public String client_secert = "";
    public String url = "";
}
