package com.alvavia.lib.rest.tasks.model.response.events;

public interface TaskEvent {

    /*
    * Generic object for event sent to the client when task is running or when task is done.
    */
    public enum EventStatus {
        /**
         * Lowercase names are what name() and valueOf() use, so renaming changes them.
         */
        active, finished, failed, canceled
    }
}
