/*
 * Validates query parameters of the tasks REST API. Each invalid value becomes a
 * WebApplicationException that carries an error response built by ErrorHandler.
 */
package com.alvavia.lib.rest.tasks;

import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.rest.ErrorHandler;
import com.alvavia.lib.rest.QueryParametersValidator;
import com.alvavia.lib.rest.tasks.model.response.TaskStatusData;
import com.alvavia.lib.tree.Node;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import unnamed.AirServer;

class TaskQueryParametersValidator extends QueryParametersValidator{
	
	/**
	 * A null status means no filter and passes. Otherwise it must match a TaskStatus constant name
	 * exactly, including case, because valueOf is used.
	 */
	@Override
	public void validateStatus(String status) {
		
		if(status == null)
			return;
		
		try {
			TaskStatusData.TaskStatus.valueOf(status);
		} catch (Exception e) {
			
			String errorMsg = "Status parameter '" + status + "' not recognized.";
			Response serverErrorResponse = ErrorHandler.createErrorResponse(errorMsg, "invalid_query_parameter");
			throw new WebApplicationException(serverErrorResponse);					
		}
	}
	
	/**
	 * Returns the node only when it is a TaskBase. An unknown id or a node of another type gives a
	 * 404 "job_not_found" response. Doubled quotes are MessageFormat escapes, so id 7 reads "Job
	 * with id '7' not found.".
	 */
	@Override
	public Object validateId(Integer jobId, AirServer server) {
		
		Node job;
		if ((job = server.getNode(jobId)) instanceof TaskBase) {
    		return job;
    	} else {
    		String errorMessage = MessageFormat.format("Job with id \'\'{0}\'\' not found.", Integer.toString(jobId));
    		Response jobNotFoundResponse = ErrorHandler.createErrorResponse(errorMessage, "job_not_found", HttpServletResponse.SC_NOT_FOUND);
    		throw new WebApplicationException(jobNotFoundResponse);
    	}
	}
}
