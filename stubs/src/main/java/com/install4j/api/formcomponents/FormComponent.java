// Plain stand-in for the install4j host API (which can't be had): a component on an installer form.
package com.install4j.api.formcomponents;

public interface FormComponent {
}
