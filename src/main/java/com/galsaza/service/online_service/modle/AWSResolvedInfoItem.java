package com.galsaza.service.online_service.modle;

/**
 * A speaker found through its cloud record: the record's index fields, whether it was found, and
 * the record itself (sourceInfoItem), whose address and port fill nsdTxtRecordItem.
 */
public class AWSResolvedInfoItem extends OnlineResolvedServiceInfoItem {

    public String _index = "";
    public String _type = "";
    public String _id = "";
    public String _version = "";
    public boolean found = false;
    public AWS_SourceInfoItem sourceInfoItem;
}
