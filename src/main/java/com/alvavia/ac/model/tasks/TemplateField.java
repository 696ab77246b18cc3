package com.alvavia.ac.model.tasks;

/**
 * A task setting that a template leaves to be filled in: its label, value, kind and index.
 */
public class TemplateField {
	public String name;
	public Object value;
	public int type;
	/**
	 * index is what applyTemplateFields matches on, e.g. 0 for the firmware field of
	 * UpdateFirmwareTask.
	 */
	public int index;
	public boolean required;

	public TemplateField(String name, Object value, int type, int index, boolean required) {
		this.name = name;
		this.value = value;
		this.type = type;
		this.index = index;
		this.required = required;
	}
}
