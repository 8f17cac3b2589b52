package com.welvonex.siemens;

import com.welvonex.siemens.utility.Constants;

/** The server's event info page for the current event and user. */
public class EventInfoActivity extends PageActivity {

	public EventInfoActivity() {
		super(new Constants().EVENT_INFO_PAGE, "Event Info");
	}
}
