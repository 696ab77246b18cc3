package com.alvavia.lib.rest.network.model;

// Common type for the members of a group in the JSON payload
public interface GroupMember {}
