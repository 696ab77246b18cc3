/*
 * Common marker type for every task argument payload that ArgumentsDataDeserializer can return.
 */
package com.alvavia.lib.rest.tasks.model;

import com.alvavia.lib.rest.DataObject;

public interface ArgumentsData extends DataObject {
}
