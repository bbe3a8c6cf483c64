package app.sdk;

import binding.ServerSession;

/**
 * It adds nothing to ServerSession and only names the binding type.
 */
interface ServiceBinding extends ServerSession {

}
