/*
 * Read-only help entry with a question, an answer and a highlighted flag that defaults to false.
 */
package com.evvato.tzg.models;

/**
 * 帮助问题
 */
public class HelpItem {

	private String question;
	private boolean highlighted;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public String getAnswer() {
		return answer;
	}
}
