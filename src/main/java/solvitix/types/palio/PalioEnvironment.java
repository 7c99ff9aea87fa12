package solvitix.types.palio;

import palio.application.session.OmeaEnvironment;

import solvitix.project.Session;

import torn.omea.framework.core.OmeaStore;

/**
 * A session's view of the portal's data: its contexts and the Palio types of its pools.
 */
public class PalioEnvironment extends OmeaEnvironment {
    public PalioEnvironment(Session session, OmeaStore store) {
        super(session, store);
    }
}
