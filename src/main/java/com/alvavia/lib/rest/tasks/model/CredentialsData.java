/*
 * One credential set: a login name, a password and a port, plus an id that may be null.
 */
package com.alvavia.lib.rest.tasks.model;

import com.alvavia.lib.rest.DataObject;

public class CredentialsData implements DataObject {

    public Integer id;

    public String username;
    public String password;
    public int port;

    public CredentialsData() {
    }

}
