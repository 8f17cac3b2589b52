package com.welvonex.siemens;

import com.welvonex.siemens.utility.Constants;

/** The server's Q&A page for the current event and user. */
public class QuestionActivity extends PageActivity {

	public QuestionActivity() {
		super(new Constants().QUESTION_PAGE, "Q&A");
	}
}
