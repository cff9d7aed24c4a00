/*
 * Mutable holder that quiz code fills through setters; getOptions hands out the list itself, so
 * callers add choices to it in place rather than through a setter.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One multiple-choice question of the quizzes: an idiom, its meaning, the question and answer
 * shown, and the choices.
 */
public class IdiomQuestion {
    private String question;
    private String answer;
    private String idiom;
    private String meaning;
    /**
     * Never null and never replaced; a new question starts with no options.
     */
    private final List<String> options = new ArrayList<String>();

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

    public String getIdiom() {
        return idiom;
    }

    public void setIdiom(String idiom) {
        this.idiom = idiom;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public List<String> getOptions() {
        return options;
    }
}
