/*
 * Health response body: the launcher's version plus a MAC string that the endpoint fills in.
 */
package com.alvavia.lib.rest.key.model;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.lib.rest.DataObject;

public class HealthData implements DataObject {

    public String version = AirServerLauncher.version;
    public String mac_address = "";
}
