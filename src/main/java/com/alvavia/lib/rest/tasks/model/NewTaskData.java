/*
 * Request body for creating a task: a name plus an argument payload whose concrete type
 * ArgumentsDataDeserializer chooses.
 */
package com.alvavia.lib.rest.tasks.model;

import com.alvavia.lib.rest.DataObject;

public class NewTaskData implements DataObject {
    
    public String name;
    public ArgumentsData args;
    
    public NewTaskData() {
        
    }
    
}
