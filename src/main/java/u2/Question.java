/*
 * Mutable holder: question and answer are set through setters, and choices through the list
 * getChoices returns, which is created with the object and never replaced, so callers add to it in
 * place.
 */
package u2;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of the review practice: the question text, its answer and the choices.
 */
public class Question {
    private String question;
    private String answer;
    private final List<String> choices = new ArrayList<String>();

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<String> getChoices() {
        return choices;
    }
}
