// Plain stand-in for the install4j host API (which can't be had): the form that holds a component.
package com.install4j.api.formcomponents;

public interface FormEnvironment {
}
