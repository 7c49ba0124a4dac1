/*
 * Holds one questionnaire question from the server and the answer widget built for it, so the
 * answer can later be read back from that widget. The possible answers arrive as one comma
 * separated string and are kept split into an array.
 */
package com.belrivia.obretra.appointment;

/**
 * One question of the practice's questionnaire, as get_appointment_questions sends it, together
 * with the widget MakeAppointmet built to answer it.
 */
public class Question
{
	private String questionID;
	private String question;
	/**
	 * "radio", "select" or "text".
	 */
	private String answerType;
	private String[] possibleAnswer;
	/**
	 * The answer widget: an EditText, a Spinner or a SegmentedRadioGroupYesNo.
	 */
	private Object object;

	public String getQuestionID()
	{
		return questionID;
	}

	public void setQuestionID(String questionID)
	{
		this.questionID = questionID;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public String getAnswerType()
	{
		return answerType;
	}

	public void setAnswerType(String answerType)
	{
		this.answerType = answerType;
	}

	public String[] getPossibleAnswer()
	{
		return possibleAnswer;
	}

	/**
	 * The server sends the answers as one comma separated text: "Yes, No" gives ["Yes","No"].
	 */
	public void setPossibleAnswer(String possibleAnswer)
	{
		// Trimming first and splitting on commas with any spaces around them drops the outer
		// spaces. An empty string gives one empty answer, and a trailing comma adds no empty
		// answer, since split drops trailing empty strings.
		this.possibleAnswer = possibleAnswer.trim().split("\\s*,\\s*");
	}

	public Object getObject()
	{
		return object;
	}

	public void setObject(Object object)
	{
		this.object = object;
	}
}
