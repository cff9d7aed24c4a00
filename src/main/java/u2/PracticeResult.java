/*
 * All four values are fixed by the constructor and only read afterwards, so a result cannot change
 * once recorded; isCorrect is what separates right from wrong answers in a list of results.
 */
package u2;

/**
 * One answered practice question: the word, its meaning and example, and whether it was answered
 * correctly.
 */
public class PracticeResult {
    private final String word;
    private final String meaning;
    private final String example;
    private final boolean correct;

    public PracticeResult(String word, String meaning, String example, boolean correct) {
        this.word = word;
        this.meaning = meaning;
        this.example = example;
        this.correct = correct;
    }

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getExample() {
        return example;
    }

    public boolean isCorrect() {
        return correct;
    }
}
