package com.sylefen.manager.service;

/**
 * Field names of the Q&A requests (params) and of the rows they return (keys). Each row key is
 * also the key of the row Map the adapters read.
 */
public class Interface {
	/** One question: [0] id (also the extra QADetailActivity reads as "Mindsid"), [1] text,
	 * [2] image path under /sm/ ("" for none), [3] time (also the paging cursor), [4] asker id,
	 * [5] answer count, [6] asker name. */
	public static final String[] questionKeys = { "Mindsid", "content", "imgurl", "datetime",
			"userid", "commentcount", "nickname" };

	/** QueryNewQuestion.action: [0] channel, [1] start ("0" newest), [2] type ("0" latest,
	 * "-1" unanswered, "2" hot); [2] also goes with QueryOldQuestion.action. */
	public static final String[] newQueryKeys = { "channelid", "start", "type" };
	public static final String[] newQuestionParams = newQueryKeys;
	public static final String[] newQueryFields = questionKeys;
	public static final String[] newQuestionReturns = questionKeys;

	/** QueryOldQuestion.action: [0] channel, [1] the time of the last question shown. */
	public static final String[] oldQueryKeys = { "channelid", "endtime" };
	public static final String[] oldQueryFields = questionKeys;

	/** QueryMindsForSearch.action: [0] channel, [1] keyword. */
	public static final String[] searchParams = { "channelid", "keyword" };
	public static final String[] searchReturns = questionKeys;

	/** QueryMindForUser_1.action: [0] user id, [1] "0" or the time of the last question shown. */
	public static final String[] userQuestionParams = { "userid", "endtime" };
	public static final String[] userQuestionReturns = questionKeys;

	/** QueryCommentForMind_1.action: [0] question id, [1] user id. */
	public static final String[] commentParams = { "mindid", "userid" };
	/** One answer: id, text, time, author id and name, anonymous "1"/"0", recommended course id
	 * ("0" for none) and its title. */
	public static final String[] commentKeys = { "commentid", "content", "datetime", "userid",
			"nickname", "anonymous", "maincontentid", "coursetitle" };

	/** QueryCommentForUser_1.action: [0] user id, [1] "0" or the time of the last answer shown. */
	public static final String[] userCommentParams = { "userid", "endtime" };
	/** One of the user's answers: [0] id, [1] time (the paging cursor), [2] text, then the
	 * question it answers under the question keys. */
	public static final String[] userCommentReturns = { "commentid", "commenttime",
			"commentcontent", "Mindsid", "content", "imgurl", "datetime", "userid",
			"commentcount", "nickname" };
}
