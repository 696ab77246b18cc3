package com.alvavia.lib.rest;

/**
 * Marks the objects that the REST API reads from and writes to JSON.
 */
public interface DataObject {
}
