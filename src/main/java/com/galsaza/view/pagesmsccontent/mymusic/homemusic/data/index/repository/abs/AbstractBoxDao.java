/*
 * Adds per-server find and bulk-remove operations to an ObjectBox DAO. Subclasses supply a
 * QueryCondition for a server, and buildQuery turns it into a Query through XBoxDao's query
 * method. Each operation closes its Query in a finally block, so the query is released even when
 * find or remove throws.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs;

import com.zentalia.wiimu.common.support.box.XBoxDao;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;

import io.objectbox.query.Query;
import io.objectbox.query.QueryCondition;

import java.util.Collection;
import java.util.Collections;

public abstract class AbstractBoxDao<T> extends XBoxDao<T> {
    public Collection<T> findAllForServer(NasServer server) {
        // A null server yields an empty list rather than null, and removeAllForServer returns
        // without removing anything in the same case.
        if (server == null) {
            return Collections.emptyList();
        }
        Query<T> query = buildQuery(server);
        try {
            return query.find();
        } finally {
            query.close();
        }
    }

    protected Query<T> buildQuery(NasServer server) {
        return super.query(buildCondition(server));
    }

    public void removeAllForServer(NasServer server) {
        if (server == null) {
            return;
        }
        Query<T> query = buildQuery(server);
        try {
            query.remove();
        } finally {
            query.close();
        }
    }

    protected abstract QueryCondition<T> buildCondition(NasServer server);
}
