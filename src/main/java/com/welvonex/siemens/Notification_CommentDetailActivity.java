package com.welvonex.siemens;

/**
 * The comment screen opened from a notification row or a wall comment count, which hand the post id
 * as "Noty_post_id".
 */
public class Notification_CommentDetailActivity extends CommentDetailActivity {

	@Override
	protected String getPostId() {
		return getIntent().getStringExtra("Noty_post_id");
	}
}
