/*
 * Alert checks: any status is accepted, and an id is validated only by fetching that alert from
 * the store. Nothing is thrown here, so the result for an unknown id is whatever getAlert returns.
 */
package com.alvavia.lib.rest.alerts;

import com.alvavia.lib.rest.QueryParametersValidator;

import unnamed.AirServer;

class AlertQueryParametersValidator extends QueryParametersValidator {

    @Override
    public void validateStatus(String status) {
        // nothing to validate
    }

    @Override
    public Object validateId(Integer alertId, AirServer ac2Server) {
        return ac2Server.getDatabase().getAlertStore().getAlert(alertId);
    }

}
