package com.welvonex.siemens;

import com.welvonex.siemens.utility.Constants;

/** The server's quiz page for the current event and user. */
public class QuizActivity extends PageActivity {

	public QuizActivity() {
		super(new Constants().QUIZ_PAGE, "Quiz");
	}
}
