package com.welvonex.siemens;

import com.welvonex.siemens.utility.Constants;

/** The server's contact page for the current event. */
public class ContactUsActivity extends PageActivity {

	public ContactUsActivity() {
		super(new Constants().CONTACT_US_PAGE, "Contact Us");
	}
}
