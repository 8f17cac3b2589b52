/*
 * Holds one workshop option as four text fields with plain getters and setters and no checks;
 * workshop_id and option_id are kept as given, and any unset field reads back as null.
 */
package com.welvonex.siemens.data;

/**
 * An option of a workshop.
 */
public class WorkshopOptionList {

	private String workshop_id;
	private String option_id;
	private String option;
	private String description;

	public String getWorkshop_id() {
		return workshop_id;
	}

	public void setWorkshop_id(String workshop_id) {
		this.workshop_id = workshop_id;
	}

	public String getOption_id() {
		return option_id;
	}

	public void setOption_id(String option_id) {
		this.option_id = option_id;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
