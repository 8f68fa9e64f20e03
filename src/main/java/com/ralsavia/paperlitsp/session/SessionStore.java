package com.ralsavia.paperlitsp.session;

/**
 * Store of the user's session; the home screen only holds it.
 */
public class SessionStore {
}
