/*
 * Empty response object, used as the type of the meta field in TaskStatusData.
 */
package com.alvavia.lib.rest.tasks.model.response;

import com.alvavia.lib.rest.DataObject;

public class MetaData implements DataObject {

	// nothing here
	
}
